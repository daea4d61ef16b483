/*
 * A Dialog with the screenshot and five share buttons. Every button goes through one click
 * handler, which first dismisses the dialog and then calls the matching SharePanelListener method.
 * setListener must be called before any button is pressed. The community button can be hidden.
 */
package app.share.module;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.example.arrange_busi.R;

/** The share panel: the image to share and one button per place to share it to. */
public class SharePanelView extends Dialog {
    public interface SharePanelListener {
        void onWxClick();

        void onWxTimeLineClick();

        void onQqClick();

        void onQzoneClick();

        void onBbsClick();
    }

    private SharePanelListener listener;

    public SharePanelView(Context context) {
        super(context);
        setContentView(R.layout.com_tencent_ysdk_share_panel);
        // Only the ids in this array get a click handler; a button added to the layout but not
        // here does nothing.
        int[] buttons = {R.id.ysdk_share_wx, R.id.ysdk_share_wx_timeline, R.id.ysdk_share_qq, R.id.ysdk_share_qzone,
                R.id.ysdk_share_bbs};
        for (int id : buttons) {
            findViewById(id).setOnClickListener(this::onButton);
        }
    }

    private void onButton(View button) {
        dismiss();
        int id = button.getId();
        if (id == R.id.ysdk_share_wx) {
            listener.onWxClick();
        } else if (id == R.id.ysdk_share_wx_timeline) {
            listener.onWxTimeLineClick();
        } else if (id == R.id.ysdk_share_qq) {
            listener.onQqClick();
        } else if (id == R.id.ysdk_share_qzone) {
            listener.onQzoneClick();
        } else {
            listener.onBbsClick();
        }
    }

    public void setBbsButtonVisible(boolean visible) {
        // GONE rather than INVISIBLE, so the hidden button takes no space in the panel.
        findViewById(R.id.ysdk_share_bbs).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void showScreenshot(Bitmap bitmap) {
        ((ImageView) findViewById(R.id.ysdk_share_screenshot)).setImageBitmap(bitmap);
    }

    public void setListener(SharePanelListener listener) {
        this.listener = listener;
    }

    /**
     * Same as show(); it adds nothing.
     */
    public void show2() {
        show();
    }
}
