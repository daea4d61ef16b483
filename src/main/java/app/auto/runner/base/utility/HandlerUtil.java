/*
 * Runs a FunCallback on the main thread by posting a message to a Handler bound to the main
 * Looper, either at once or after a delay in milliseconds. A new Handler is made for each call, so
 * each call runs its callback once.
 */
package app.auto.runner.base.utility;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.auto.runner.base.intf.FunCallback;

public class HandlerUtil {
	/**
	 * 无延迟执行
	 * 
	 * @param context
	 * @param callback
	 */
	public static void sendEmptymessage(final Context context,
			final FunCallback callback) {
		final Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				callback.setParam(context);
				callback.simpleRun(context);
				callback.onCallback(context, null);
				// Returning false also lets the Handler's own handleMessage run, and that method
				// is not overridden here.
				return false;
			}
		});
		handler.sendEmptyMessage(0);
	}

	/**
	 * 线程延迟执行
	 * 
	 * @param activity
	 * @param duration
	 *            毫秒 milliSeconds
	 * @param callback
	 */
	public static void sendEmptymessageDelayed(final Activity activity,
			long duration, final FunCallback callback) {
		// Unlike sendEmptymessage, only setParam and simpleRun are invoked here; onCallback is
		// never called.
		final Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				callback.setParam(activity);
				callback.simpleRun(activity);
				return false;
			}
		});
		handler.sendEmptyMessageDelayed(0, duration);
	}
}
