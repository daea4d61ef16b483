package garnorio;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import app.auto.AndroidInstance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The QMUI loading dialog shows and goes. */
@RunWith(RobolectricTestRunner.class)
public class LoadingDialogTest {

    @Test
    public void showsAndDismissesQmuiTipDialog() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoadingDialog loading = AndroidInstance.get(LoadingDialog.class, activity);
        loading.showLoadingDialog();
        assertTrue(loading.dialog.isShowing());
        loading.dismissLoadingDialog();
        assertFalse(loading.dialog.isShowing());
    }
}
