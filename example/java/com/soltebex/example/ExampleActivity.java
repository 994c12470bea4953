/*
 * Starts the library with this app's id, then inflates the layout, whose two banner views load
 * their ads.
 */
package com.soltebex.example;

import android.app.Activity;
import android.os.Bundle;

import com.soltebex.SolteBexFactory;

/**
 * Shows a banner at the top and one at the bottom of the screen, both declared in its layout.
 */
public class ExampleActivity extends Activity {

	/**
	 * The id the dispatcher server knows this app by.
	 */
	public static final String APP_ID = "example-app";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before setContentView, so the library already has the app id when the layout's
		// banner views are created.
		SolteBexFactory.initialize(getApplicationContext(), APP_ID);
		setContentView(R.layout.example);
	}
}
