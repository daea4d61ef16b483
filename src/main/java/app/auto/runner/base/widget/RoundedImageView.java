/*
 * Shows a bitmap resource clipped to a circle: the view picks a resource (android:src or a
 * default), and each measure pass wraps its bitmap in a RoundImageDrawable built with the view's
 * current radius. The radius comes from the constructor (half the width for a square layout), from
 * setRadius, or from markRadius, which reads a static per-key table shared by every instance. A
 * radius change shows only once setImageResource runs again, because the drawable copies the
 * radius when it is created.
 */
package app.auto.runner.base.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import app.auto.runner.base.DipUtil;

import com.aliang.auto.R;

import java.util.Map;
import java.util.TreeMap;

/**
 * ImageView whose drawable is painted as a circle by RoundImageDrawable, of the radius field.
 */
@SuppressLint("AppCompatCustomView")
public class RoundedImageView extends ImageView {

	public static final String NS_ANDROID = "http://schemas.android.com/apk/res/android";
	/**
	 * Default radius in pixels, converted from 20 dip. It is truncated to an int when handed to
	 * the drawable, so 15.7 draws as 15.
	 */
	public float radius = DipUtil.fromDip(20.0F);
	public boolean bottomRadius = false;
	public Path clipPath = new Path();
	public int srcResId;
	public BitmapDrawable imageDrawable;
	public int layoutWidth;
	public int layoutHeight;

	public RoundedImageView(Context context) {
		this(context, null);
	}

	/**
	 * Shared by all instances. TreeMap compares keys with each other, so every key must be
	 * comparable with the String class-name key stored below.
	 */
	public static Map<Object, Float> radiusByKey = new TreeMap<>();

	/**
	 * Uses the radius registered for key. It falls back to the class-name entry (15) when key is
	 * null or unregistered.
	 */
	public RoundedImageView markRadius(Object key) {
		if (key != null && radiusByKey.containsKey(key)) {
			setRadius(radiusByKey.get(key));
		} else {
			setRadius(radiusByKey.get(RoundedImageView.class.getName()));
		}
		return this;
	}

	static {
		radiusByKey.put(RoundedImageView.class.getName(), 15f);
	}

	/**
	 * Registers a radius only the first time a key is seen, and later values for that key are
	 * ignored. It does not change this view's radius; markRadius must follow.
	 */
	public RoundedImageView markRadiusIfNot(Object key, float radius) {
		if (key != null && !radiusByKey.containsKey(key)) {
			radiusByKey.put(key, radius);
		}
		return this;
	}

	/**
	 * The image is rebuilt on every measure so the circle follows the current radius; with no
	 * android:src the desktop_icon resource is used.
	 */
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (getLayoutParams() != null) {
			layoutWidth = getLayoutParams().width;
			layoutHeight = getLayoutParams().height;
			if (srcResId == 0) {
				srcResId = R.drawable.desktop_icon;
			}
			setImageResource(srcResId);
		}
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// 宽高相等时，半径取宽度的一半
		if (getLayoutParams() != null) {
			// A square layout of width 120 gives radius 60, a circle filling the view. Non-square
			// sizes, and wrap or match sizes (negative constants), keep the default.
			if (getLayoutParams().width > 0 && getLayoutParams().width == getLayoutParams().height) {
				radius = getLayoutParams().width / 2.0F;
			}
		}
		if (attrs != null) {
			// Resource id of android:src, or 0 when absent, which onMeasure replaces with the
			// default icon.
			srcResId = attrs.getAttributeResourceValue(NS_ANDROID, "src", 0);
		}
	}

	public void setRadius(float radius) {
		this.radius = radius;
	}

	public void setBottomRadius(boolean bottomRadius) {
		this.bottomRadius = bottomRadius;
	}

	@Override
	public void setImageResource(int resId) {
		// The resource must be a BitmapDrawable or the cast throws.
		super.setImageDrawable(new RoundImageDrawable(((BitmapDrawable) getResources().getDrawable(resId)).getBitmap())
				.setRadius((int) radius));
	}

	public static class RoundImageDrawable extends Drawable {
		public int radius;
		public int round;
		public Paint paint;
		public RectF bounds;
		public Bitmap bitmap;

		public RoundImageDrawable(Bitmap bitmap) {
			this.bitmap = bitmap;
			paint = new Paint();
			paint.setAntiAlias(true);
			// CLAMP repeats the edge pixels outward, so a radius larger than half the bitmap
			// paints edge colours instead of leaving gaps.
			BitmapShader shader = new BitmapShader(this.bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
			paint.setShader(shader);
		}

		public RoundImageDrawable setRadius(int radius) {
			this.radius = radius;
			invalidateSelf();
			return this;
		}

		public RoundImageDrawable setRound(int round) {
			this.round = round;
			invalidateSelf();
			return this;
		}

		@Override
		public void draw(Canvas canvas) {
			// The circle is centred on the bitmap's intrinsic size, not on the bounds. A 100x80
			// bitmap with radius 20 draws a 40-pixel disc around (50, 40), and integer division
			// rounds odd sizes down.
			canvas.drawCircle(getIntrinsicWidth() / 2, getIntrinsicHeight() / 2, this.radius, paint);
		}

		@Override
		public int getIntrinsicHeight() {
			return bitmap.getHeight();
		}

		@Override
		public int getIntrinsicWidth() {
			return bitmap.getWidth();
		}

		@Override
		public int getOpacity() {
			return PixelFormat.TRANSLUCENT;
		}

		@Override
		public void setAlpha(int alpha) {
			paint.setAlpha(alpha);
		}

		@Override
		public void setBounds(int left, int top, int right, int bottom) {
			bounds = new RectF(left, top, right, bottom);
			super.setBounds(left, top, right, bottom);
		}

		@Override
		public void setColorFilter(ColorFilter cf) {
			paint.setColorFilter(cf);
		}
	}
}
