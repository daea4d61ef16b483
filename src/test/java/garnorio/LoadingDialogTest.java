/*
 * Checks the loading dialog helper obtained through AndroidInstance. Showing it opens a QMUI tip
 * dialog whose text and icon are laid out with non-zero sizes and a non-transparent text colour,
 * and dismissing it closes the dialog.
 */
package garnorio;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.auto.AndroidInstance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The QMUI loading dialog shows, readable on the app's theme, and goes. */
@RunWith(RobolectricTestRunner.class)
public class LoadingDialogTest {

    @Test
    public void showsAndDismissesQmuiTipDialog() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoadingDialog loading = AndroidInstance.get(LoadingDialog.class, activity);
        loading.showLoadingDialog();
        assertTrue(loading.dialog.isShowing());
        // Idle so layout passes run; widths read before layout would be zero.
        shadowOf(Looper.getMainLooper()).idle();
        TextView text = loading.dialog.findViewById(com.qmuiteam.qmui.R.id.qmui_tip_content_id);
        // The icon is taken as the first child of the text's parent container.
        View icon = ((ViewGroup) text.getParent()).getChildAt(0);
        assertTrue(text.getWidth() > 0 && text.getTextSize() > 0 && icon.getWidth() > 0);
        // A colour of 0 is fully transparent, so a non-zero value means the theme gave the text a
        // colour.
        assertNotEquals(0, text.getCurrentTextColor());
        loading.dismissLoadingDialog();
        assertFalse(loading.dialog.isShowing());
    }
}
