/*
 * A fluent builder for TextViews. Each setter only records a value and returns the same builder.
 * get() creates a new TextView from the current fields on every call, so settings carry over
 * between calls. Unset fields give the text "+", size 20, full width, a height of 55 pixels and
 * centered gravity.
 */
package app.auto.runner.base.ui;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.auto.AndroidInstance;
import app.auto.runner.base.intf.FunCallback;

public class TextViewBuilder extends AndroidInstance {
    public int textColorRes;
    public String textColor;
    public TextView textView;
    public String text = "+";
    public int textSize = 20;
    public int width = ViewGroup.LayoutParams.MATCH_PARENT;
    public int height = 55;
    public int gravity;
    public int padding;
    public FunCallback onClickCallback;


    /**
     * Context.getColor needs API 23, and this annotation silences the lint check for it.
     */
    @SuppressLint("NewApi")
    public TextView get() {
        textView = new TextView(getContext());
        textView.setText(text);
        // A nonzero color resource takes precedence over the string color, which goes through
        // Color.parseColor.
        if (textColorRes != 0) {
            textView.setTextColor(getContext().getColor(textColorRes));
        } else if (textColor != null) {
            textView.setTextColor(Color.parseColor(textColor));
        }
        textView.setTextSize(textSize);
        // A gravity of 0 falls back to Gravity.CENTER.
        textView.setGravity(gravity == 0 ? Gravity.CENTER : gravity);
        textView.setLayoutParams(new ViewGroup.MarginLayoutParams(width, height));
        textView.setPadding(padding, padding, padding, padding);
        if (onClickCallback != null) {
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The callback receives the clicked view and null as its second argument.
                    onClickCallback.onCallback(v, null);
                }
            });
        }
        return textView;
    }

    @Override
    public AndroidInstance use(Object object, Object... args) {
        return null;
    }

    public TextViewBuilder setPadding(int padding) {
        this.padding = padding;
        return this;
    }

    public TextViewBuilder setOnClick(FunCallback callback) {
        onClickCallback = callback;
        return this;
    }

    /**
     * This returns the same instance rather than a fresh builder, so earlier settings remain.
     */
    public TextViewBuilder newTextBuilder() {
        return this;
    }

    public TextViewBuilder setResTextcolor(int resColor) {
        textColorRes = resColor;
        return this;
    }

    public TextViewBuilder setResTextcolor(String textColor) {
        this.textColor = textColor;
        return this;
    }

    public TextViewBuilder setSizeValue(int sizeValue) {
        textSize = sizeValue;
        return this;
    }

    public TextViewBuilder setText(String label) {
        text = label;
        return this;
    }

    public TextViewBuilder setWidth(int w) {
        width = w;
        return this;
    }

    public TextViewBuilder setHeight(int h) {
        height = h;
        return this;
    }

    public TextViewBuilder setGravity(int g) {
        gravity = g;
        return this;
    }

}
