/*
 * Base activity that records itself in ActivityPool.currAty when created. It inflates layouts
 * through ViewInflater and keeps the root in contentView, and it offers casting shortcuts over
 * findViewById. On start, a long press on a view with id title shows the activity's class name.
 * The back key is first offered to the BackStack mapped to this activity.
 */
package app.auto.runner;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import app.auto.runner.base.ActivityPool;
import app.auto.runner.base.action.ViewInflater;
import app.auto.runner.base.utility.BackStack;

import com.aliang.auto.R;

public class ActivityBaseCompact extends AppCompatActivity {
    public View contentView;

    public View getContentView() {
        return contentView;
    }

    public Context getActvity() {
        return this;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs on every creation, so currAty points at the most recently created activity of this
        // kind. Nothing here clears it.
        ActivityPool.currAty = this;
    }

    @Override
    public void setContentView(int layoutResID) {
        // The root is inflated with no parent and stored before it is passed on, so getContentView
        // and getWorkview see it.
        super.setContentView(contentView = new ViewInflater(this).inflate(layoutResID, null));
    }

    /**
     * Bypasses ViewInflater and leaves contentView unchanged.
     */
    public void setOriContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }

    public ViewGroup getWorkview() {
        // Returns null if setContentView(int) was never called, and throws ClassCastException if
        // the root is not a ViewGroup.
        return ((ViewGroup) contentView);
    }

    public void setTextString(int resid, String text) {
        // The id must exist in the current layout. findViewById returns null otherwise, and
        // setText then throws.
        TextView tv = (TextView) findViewById(resid);
        tv.setText(text);
    }

    public void setTextString(View view, int resid, String text) {
        TextView tv = (TextView) view.findViewById(resid);
        tv.setText(text);
    }

    public View getView(int resid) {
        return this.findViewById(resid);
    }

    public String getTextString(int resid) {
        TextView textview = (TextView) this.findViewById(resid);
        return textview.getText().toString();
    }

    public TextView getTextView(int resid) {
        // Each of these getters casts without checking, so a view of another type throws
        // ClassCastException.
        return (TextView) this.findViewById(resid);
    }

    public ImageView getImageView(int resid) {
        return (ImageView) this.findViewById(resid);
    }

    public EditText getEditText(int resid) {
        return (EditText) this.findViewById(resid);
    }

    public RadioButton getRadioButton(int resid) {
        return (RadioButton) this.findViewById(resid);
    }

    public ViewGroup getGroup(int resid) {
        return (ViewGroup) this.findViewById(resid);
    }

    public void click(int resid, View.OnClickListener okl) {
        View v = getView(resid);
        v.setOnClickListener(okl);
    }

    public void touch(int resid, View.OnTouchListener okl) {
        View v = getView(resid);
        v.setOnTouchListener(okl);
    }

    public void settag(View v, String tag) {
        v.setTag(tag);
    }

    public void showToast(String toast) {
        Toast.makeText(this, toast, Toast.LENGTH_SHORT).show();
    }

    /**
     * One static listener is shared by all activities. It casts the view's context to Activity and
     * returns false, so the long click is not reported as consumed.
     */
    public static View.OnLongClickListener classNameToastListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            String name = ((Activity) view.getContext()).getClass().getSimpleName();
            Toast.makeText(view.getContext(), name, Toast.LENGTH_SHORT).show();
            return false;
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        // Wired in onStart, so it is reapplied each time the activity becomes visible, and only
        // when the layout has a title view.
        if (this.findViewById(R.id.title) != null)
            this.findViewById(R.id.title).setOnLongClickListener(classNameToastListener);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            BackStack backStack = BackStack.map(this);
            // When a BackStack exists and backPressed reports it handled the press,
            // super.onKeyDown is skipped and false is returned. Every other key, and an unhandled
            // back press, goes to the default handling.
            if (backStack != null && backStack.backPressed()) {
                return false;
            }
        }

        return super.onKeyDown(keyCode, event);
    }
}
