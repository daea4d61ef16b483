/*
 * Tells single taps from double taps on a view by counting ACTION_DOWN events and deciding once,
 * doubleClickInterval ms after the first press. The timer callback reads clickCount, calls
 * oneClick or doubleClick on the callback, then cancels every pending timer and resets the count,
 * so one decision is made per burst of taps.
 */
package app.auto.runner.base.utility;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

/**
 * 处理双击事件
 * 
 * 
 */
public class MyClickListener implements View.OnTouchListener {
	public interface MyClickCallBack {
		void oneClick(View v, MotionEvent event, MyClickListener listener);

		void doubleClick(View v, MotionEvent event, MyClickListener listener);
	}

	public int clickCount = 0;
	public MyClickCallBack callBack;
	public static int doubleClickInterval = 350; // 认为双击的触发时间间隔
	// handler事件处理
	public Handler handler;

	public MyClickListener(MyClickCallBack callBack) {
		this.callBack = callBack;
		// A Handler built with no Looper uses the constructing thread's Looper, so create the
		// listener on a thread that has one, such as the UI thread.
		handler = new Handler();
	}

	public MyClickCallBack getMyClickCallBack() {
		return this.callBack;
	}

	@Override
	public boolean onTouch(final View v, final MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			clickCount++;
			// The copy is taken because Android may recycle the original event after onTouch
			// returns; it is recycled once the timer has run.
			final MotionEvent eventCopy = MotionEvent.obtain(event);
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// Example: presses at 0 ms and 200 ms give clickCount 2 when the first timer
					// fires at 350 ms, so doubleClick runs; three presses in that window give 3,
					// and neither method runs.
					if (MyClickListener.this.clickCount == 1) { // 单击
						MyClickListener.this.callBack.oneClick(v, eventCopy,
								MyClickListener.this);
					} else if (MyClickListener.this.clickCount == 2) { // 双击
						MyClickListener.this.callBack.doubleClick(v, eventCopy,
								MyClickListener.this);
					}
					eventCopy.recycle();
					// Removes the later presses' pending timers so they cannot fire and decide
					// again for the same burst.
					handler.removeCallbacksAndMessages(null);
					MyClickListener.this.clickCount = 0;
				}
			}, doubleClickInterval);
		}
		// Returning false leaves the touch unconsumed, so the view still gets its normal touch
		// handling.
		return false;
	}
}
