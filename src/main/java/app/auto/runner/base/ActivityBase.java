/*
 * Base activity that keeps the root view it inflates in setContentView(int) and offers typed
 * lookups of child views by id. On every start it attaches a shared long-press handler to a view
 * with id title, if the layout has one. That handler toasts the activity's simple class name.
 */
package app.auto.runner.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import app.auto.runner.base.action.ViewInflater;

import com.aliang.auto.R;

public class ActivityBase extends PermissionActiivty {
    public View contentView;

    /**
     * Shared by every activity. It requires the view's context to be an Activity itself. Returning
     * false leaves the long press unconsumed, so other long-press handling can still run.
     */
    public static View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            Toast.makeText(v.getContext(), ((Activity) v.getContext()).getClass().getSimpleName(), Toast.LENGTH_SHORT).show();
            return false;
        }
    };

    /**
     * The id must exist in the current layout, because getView returns null when it is missing and
     * the listener call would then throw.
     */
    public void click(int ac, View.OnClickListener clickListener) {
        getView(ac).setOnClickListener(clickListener);
    }

    public View getContentView() {
        return contentView;
    }

    public EditText getEditText(int ac) {
        return (EditText) findViewById(ac);
    }

    public ViewGroup getGroup(int ac) {
        return (ViewGroup) findViewById(ac);
    }

    public ImageView getImageView(int ac) {
        return (ImageView) findViewById(ac);
    }

    public RadioButton getRadioButton(int ac) {
        return (RadioButton) findViewById(ac);
    }

    /**
     * The view for this id must be a TextView or a subclass, such as EditText.
     */
    public String getTextString(int ac) {
        return ((TextView) findViewById(ac)).getText().toString();
    }

    public TextView getTextView(int ac) {
        return (TextView) findViewById(ac);
    }

    public View getView(int ac) {
        return findViewById(ac);
    }

    /**
     * Returns the stored root view, which is null until setContentView(int) has run. The View
     * overloads of setContentView do not update it.
     */
    public ViewGroup getWorkview() {
        return (ViewGroup) contentView;
    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override public void onStart() {
        super.onStart();
        // This runs on every onStart, so the listener is attached again after each restart.
        // Setting it again simply replaces the same shared listener.
        if (findViewById(R.id.title) != null)
            findViewById(R.id.title).setOnLongClickListener(longClickListener);
    }

    @Override
    public void setContentView(int ac) {
        // The layout is inflated through ViewInflater with no parent and stored before being set,
        // so getContentView and getWorkview return this exact root.
        super.setContentView(contentView = new ViewInflater(this).inflate(ac, null));
    }

    public void settag(View findView, String p2) {
        findView.setTag(p2);
    }

    public void showToast(String txt) {
        Toast.makeText(this, txt, Toast.LENGTH_SHORT).show();
    }


    public Activity getActvity() {
        return this;
    }

}
