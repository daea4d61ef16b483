/*
 * A click listener that alternates two actions: clicks call toogle then showCloseText, and the
 * next click calls untoogle then showOpenText.
 */
package app.auto.runner.base.utility;

import android.view.View;

public abstract class ToogleClicker implements View.OnClickListener {
    public boolean toggled;

    @Override
    public void onClick(View v) {
        if (toggled) {
            untoogle(v);
            showOpenText(v);
        } else {
            toogle(v);
            showCloseText(v);
        }
        // The flag flips after the calls, so it still holds the previous state while they run.
        toggled = !toggled;
    }

    public abstract void showCloseText(View v);

    public abstract void showOpenText(View v);

    public abstract void untoogle(View v);

    public abstract void toogle(View v);

}
