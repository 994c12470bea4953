/*
 * Stores two strings, a dispatcher value and an expiry date, in an app-private SharedPreferences
 * file. Each getter returns null until its setter has run once, and each setter writes
 * synchronously with commit, so a value is saved before the setter returns.
 */
package com.soltebex.util;

import android.content.Context;
import android.content.SharedPreferences;

public class MNGSharedPreferences {

	//Shared preferences instance
	private SharedPreferences sharedPreferences;
        
    //Shared preferences file name
    private static final String PREF_FILE_NAME_FLAG = "mng_pref_file";
    private final String MNG_Dispatcher_FLAG ="mng_dispatcher";
    //Expires date
    private final String MNG_Expires_Date_FLAG = "mng_expire_date";
    
	public MNGSharedPreferences(Context context) {
		// MODE_PRIVATE keeps the preference file readable only by this app.
		this.sharedPreferences = context.getSharedPreferences(PREF_FILE_NAME_FLAG, Context.MODE_PRIVATE);
	}
	
    public  String getDispatcher() {
    	// null is the default when the key has never been written.
    	return sharedPreferences.getString(MNG_Dispatcher_FLAG, null);
    }


    public  void setDispatcher(String dispatcher) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(MNG_Dispatcher_FLAG, dispatcher);
        // commit blocks until the write finishes and returns a success flag, which is ignored
        // here.
        editor.commit();
    }
    
    public String getExpiresDate()
    {
    	return sharedPreferences.getString(MNG_Expires_Date_FLAG, null);
    }
    
    public  void setExpiresDate(String expiresdate)
    {

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(MNG_Expires_Date_FLAG, expiresdate);
        editor.commit();
    }

}
