package com.smartadserver.android.library.ui;

import android.content.Context;
import android.location.Location;
import android.view.View;

import com.smartadserver.android.library.model.SASAdElement;

import java.util.ArrayList;

import standin.StandIn;

/**
 * Stand-in for the Smart AdServer SDK (not the real SDK): an ad is this plain view, which keeps the
 * location it was given.
 */
public class SASAdView extends View {

	/**
	 * The states reported to an OnStateChangeListener.
	 */
	public static final int VIEW_DEFAULT = 0;
	public static final int VIEW_HIDDEN = 2;

	public Location location;
	private final ArrayList<OnStateChangeListener> stateChangeListeners = new ArrayList<OnStateChangeListener>();

	public SASAdView(Context context) {
		super(context);
	}

	public void setLocation(Location location) {
		this.location = location;
	}

	/**
	 * IDs, target and timeout are all ignored, so with SILENT no answer ever comes; Smart's view
	 * fails the load when the timeout runs out.
	 */
	public void loadAd(int siteId, String pageId, int formatId, boolean master, String target,
			AdResponseHandler handler, int timeout) {
		StandIn.answer(StandIn.smartAdServer, () -> {
			loaded();
			handler.adLoadingCompleted(new SASAdElement());
		}, () -> handler.adLoadingFailed(new Exception("No ad")));
	}

	/**
	 * Called when an ad has loaded, before its handler hears of it.
	 */
	protected void loaded() {
	}

	public void addStateChangeListener(OnStateChangeListener listener) {
		stateChangeListeners.add(listener);
	}

	protected void changeState(int type) {
		for (OnStateChangeListener listener : stateChangeListeners) {
			listener.onStateChanged(new StateChangeEvent(type));
		}
	}

	public void onDestroy() {
		stateChangeListeners.clear();
	}

	public interface AdResponseHandler {
		void adLoadingCompleted(SASAdElement adElement);

		void adLoadingFailed(Exception exception);
	}

	public interface OnStateChangeListener {
		void onStateChanged(StateChangeEvent stateChangeEvent);
	}

	public static class StateChangeEvent {
		private final int type;

		StateChangeEvent(int type) {
			this.type = type;
		}

		public int getType() {
			return type;
		}
	}
}
