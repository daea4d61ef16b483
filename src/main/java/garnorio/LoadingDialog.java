/*
 * Shows and hides one QMUI loading tip dialog held in a single field. A new show first dismisses
 * any earlier dialog, and dismiss does nothing before the first show.
 */
package garnorio;

import android.app.Dialog;
import android.view.ContextThemeWrapper;

import app.auto.AndroidInstance;

import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

public class LoadingDialog extends AndroidInstance
{

    public QMUITipDialog dialog;
    public void demo(){
        AndroidInstance.reservSin(LoadingDialog.class, this.getContext()).showLoadingDialog();
        AndroidInstance.reservSin(LoadingDialog.class, this.getContext()).dismissLoadingDialog();
    }

    public void showLoadingDialog() {
        // The field is overwritten next, so the old dialog is dismissed first to keep at most one
        // loading dialog from this object on screen.
        if (dialog != null) {
            dialog.dismiss();
        }
        // the tip dialog reads its sizes and colours from the QMUI theme
        dialog = new QMUITipDialog.Builder(new ContextThemeWrapper(getContext(), com.qmuiteam.qmui.R.style.QMUI))
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord("加载中...")
                .create(false);
        if (!dialog.isShowing())
            dialog.show();
    }

    public void dismissLoadingDialog(){
        if (dialog != null)
            dialog.dismiss();
    }

    /**
     * Returns no instance; the dialog is handled through the show and dismiss methods.
     */
    @Override
    public AndroidInstance use(Object t, Object... args)
    {
        return null;
    }
}
