package standin;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in helper, not an ad SDK: how the ad SDK stand-ins in stubs/ answer their next loads, and
 * what they record. Every load fills unless a test's own call sets the switch of its SDK.
 */
public class StandIn {

	public enum Answer {
		FILL, NO_FILL, SILENT
	}

	/**
	 * One switch per stand-in ad SDK: NO_FILL answers with the SDK's own error callback, SILENT
	 * never answers.
	 */
	public static Answer dfp = Answer.FILL, fb = Answer.FILL, smartAdServer = Answer.FILL,
			mngperf = Answer.FILL, norviNex = Answer.FILL;

	/**
	 * Interstitials shown and native ads clicked, counted as the stand-ins see them.
	 */
	public static int shows, clicks;

	/**
	 * Runs fill or noFill on the main thread, as the SDKs answer; SILENT runs neither.
	 */
	public static void answer(Answer answer, Runnable fill, Runnable noFill) {
		if (answer != Answer.SILENT) {
			later(answer == Answer.FILL ? fill : noFill);
		}
	}

	/**
	 * Runs the action on the main thread after what is already queued there.
	 */
	private static void later(Runnable action) {
		new Handler(Looper.getMainLooper()).post(action);
	}

	/**
	 * An interstitial shown: recorded, then closed at once by its user.
	 */
	public static void show(Runnable close) {
		shows++;
		later(close);
	}
}
