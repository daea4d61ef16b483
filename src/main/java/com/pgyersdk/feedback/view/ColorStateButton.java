/*
 * Image button whose background is transparent normally and filled with a solid dark color while
 * pressed or focused; its image is centered inside without being scaled up.
 */
package com.pgyersdk.feedback.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.ImageButton;

/**
 * 有色按钮
 *
 */
public class ColorStateButton extends ImageButton {

	public ColorDrawable transparentDrawable;

	public ColorDrawable tintDrawable;

	public Context context;

	public String highlightColor = "#ffffff";
	/**
	 * Static and read when each button is constructed, so changing it affects only buttons created
	 * afterward.
	 */
	public static String backgroundColor = "#383737";

	public ColorStateButton(Context context) {
		super(context);
		this.setScaleType(ScaleType.CENTER_INSIDE);
		init();
	}

	private void init() {

		transparentDrawable = new ColorDrawable(Color.TRANSPARENT);
		tintDrawable = new ColorDrawable(Color.parseColor(backgroundColor));

		StateListDrawable drawable = buildStateDrawable(context,
				transparentDrawable, tintDrawable, tintDrawable, transparentDrawable);
		setBackgroundDrawable(drawable);
	}

	/**
	 * Uses the same state order as the other buttons' builders: the first matching state set wins,
	 * and the final empty set makes normal the fallback for any state that matches nothing else.
	 */
	public static StateListDrawable buildStateDrawable(Context context,
														Drawable normal, Drawable pressed, Drawable focused,
														Drawable def) {
		StateListDrawable result = new StateListDrawable();

		result.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, pressed);
		result.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_focused}, focused);
		result.addState(new int[]{android.R.attr.state_enabled}, normal);
		result.addState(new int[]{android.R.attr.state_focused}, focused);
		result.addState(new int[]{android.R.attr
				.state_window_focused}, def);
		result.addState(new int[]{}, normal);
		return result;

	}

}
