/*
 * Subclasses the project's ImageView with only an XML constructor, adding no drawing or state.
 */
package app.auto.runner.base.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

public class CircleImageView extends ImageView {


    public CircleImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }


}
