/*
 * Shows a message as a popup view with a banner, title, text and action button, and takes itself
 * out of the window manager on the close icon, the Back key, the action button or a tap outside
 * the card. bind fills the views from a MsgItem, loads the banner on a worker thread and stores
 * the ids that every later report reads, so it should run before user input. Each handled action
 * except a tap inside the card goes both to a_2.a through reportClick and to StatReporter through
 * reportPopClick, and the two use separate code numbering.
 */
package app.msgbox.popup;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.ysdk.module.icon.IBubbleCommand;
import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.shell.framework.d;
import com.tencent.ysdk.shell.framework.o.a_2;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import app.sdk.impl.core.base.res.lookup.ResourceUtils;
import app.stat.report.StatReporter;
import app.sdk.impl.core.base.util.StringUtils;

public class MsgPopWindow extends RelativeLayout implements View.OnClickListener {
    public ImageView bannerImage;
    public ImageView closeIcon;
    public TextView titleText;
    public TextView contentText;
    public Button actionButton;
    public RelativeLayout layout;

    /**
     * Set by bind; pushButtonUrl and bgPicUrl keep an earlier value when a new item leaves them
     * empty, while the ids are read by both report methods.
     */
    public String pushButtonUrl;
    public String bgPicUrl;
    public String messageId;
    public String bussinessId;

    /**
     * Run only from the close icon branch, after the view has been removed.
     */
    public IBubbleCommand bubbleCommand;

    public MsgPopWindow(Context context) {
        super(context);

        // The layout is inflated into this view, so initViews can find its children and must run
        // first; setListeners then relies on the fields initViews filled.
        LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId("com_tencent_ysdk_msgbox_popwindow_view"), this);
        initViews();
        setListeners();
    }

    private void setListeners() {
        closeIcon.setOnClickListener(this);
        actionButton.setOnClickListener(this);
        // Giving the card its own listener makes it consume taps, so they do not fall through to
        // the root handler below and dismiss the popup.
        layout.setOnClickListener(this);

        // The root listener gets only taps no child consumed, which is the area outside the card;
        // focus is requested so that the Back key can reach dispatchKeyEvent.
        setOnClickListener(this);
        requestFocus();
    }

    private void initViews() {
        closeIcon = (ImageView) findViewById(ResourceUtils.getId("com_tencent_ysdk_icon_forcepop_xx"));
        titleText = (TextView) findViewById(ResourceUtils.getId("com_tencent_ysdk_icon_forcepop_title"));
        contentText = (TextView) findViewById(ResourceUtils.getId("com_tencent_ysdk_icon_forcepop_content"));
        actionButton = (Button) findViewById(ResourceUtils.getId("com_tencent_ysdk_icon_forcepop_button"));
        layout = (RelativeLayout) findViewById(ResourceUtils.getId("com_tencent_ysdk_icon_forcepop_layout"));
        bannerImage = (ImageView) findViewById(ResourceUtils.getId("com_tencent_ysdk_icon_forcepop_banner"));
    }

    private void dismiss() {

        // Removal happens only while attached, so a second close, such as Back followed by a tap,
        // does not call removeView again.
        if (getParent() != null) {
            ((WindowManager) d.m().d().getSystemService(Context.WINDOW_SERVICE))
                    .removeView(this);
        }
    }

    private void reportClick(int clickType) {
        // The map is built from the banner URL and the ids stored by bind, and is passed on with
        // the click code and the tag "2".
        Map<String, String> vInfo = a_2.a(bgPicUrl, messageId, bussinessId);
        a_2.a(vInfo, clickType, "2");
    }

    public void bind(final MsgItem msgItem) {
        if (!StringUtils.isEmpty(msgItem.getTitle())) {
            titleText.setText(msgItem.getTitle());
        }

        if (!StringUtils.isEmpty(msgItem.getText())) {
            contentText.setText(msgItem.getText());
        }

        if (!StringUtils.isEmpty(msgItem.getPushButtonText())) {
            actionButton.setText(msgItem.getPushButtonText());
        }

        if (!StringUtils.isEmpty(msgItem.getPushButtonUrl())) {
            pushButtonUrl = msgItem.getPushButtonUrl();
        }

        if (!StringUtils.isEmpty(msgItem.getBgPicUrl())) {
            // Clears any earlier banner so it is not shown while the new image loads.
            bannerImage.setImageBitmap(null);
            bgPicUrl = msgItem.getBgPicUrl();

            // Opening the URL and decoding run off the UI thread; a failure is only printed and
            // leaves the banner empty.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Bitmap bmp = null;
                    URL myFileUrl = null;
                    InputStream in = null;
                    try {
                        myFileUrl = new URL(bgPicUrl);
                        long startLoad = SystemClock.elapsedRealtime();
                        in = myFileUrl.openStream();
                        bmp = BitmapFactory.decodeStream(in);
                        if (bmp != null) {
                            // Measured from before openStream to after decoding, e.g. starting at
                            // 1000 ms and ending at 1350 ms gives 350; nothing is passed on when
                            // decoding returns null.
                            long costTime = SystemClock.elapsedRealtime() - startLoad;
                            Map<String, String> vInfo = a_2.a(bgPicUrl, msgItem.getMessageId(), msgItem.getBussinessId());
                            a_2.a(costTime, vInfo, "2");
                            final Bitmap finalBmp = bmp;
                            // The bitmap is set through post because views may only be changed on
                            // the UI thread.
                            bannerImage.post(new Runnable() {
                                @Override
                                public void run() {
                                    bannerImage.setImageBitmap(finalBmp);
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (in != null) {
                            try {
                                in.close();
                            } catch (Exception ignored) {
                            }
                        }
                    }
                }
            }).start();
        }

        // Unlike the fields above, these are overwritten even when the item gives null or empty
        // values.
        this.messageId = msgItem.getMessageId();
        this.bussinessId = msgItem.getBussinessId();
        this.bubbleCommand = msgItem.getBubbleCommand();
    }

    public void reportPopClick(int clickType) {
        Map<String, String> params = new HashMap();
        params.put("click_type", String.valueOf(clickType));
        params.put("pushId", String.valueOf(messageId));
        // String.valueOf turns a null messageId into the text "null".
        StatReporter.report("YSDK_MsgBox_POP_CLICK", 0, "pop click", params);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-down is handled and consumed; the matching key-up and all other keys go to
        // the default dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            reportPopClick(4);
            reportClick(3);
            dismiss();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onClick(View v) {
        // The default 3 stays only for the tap outside the card.
        int clickType = 3;
        if (v.getId() == ResourceUtils.getId("com_tencent_ysdk_icon_forcepop_xx")) {
            clickType = 1;
            reportClick(1);
            dismiss();
            if (bubbleCommand != null) {
                bubbleCommand.execute();
            }
        } else if (v == actionButton) {
            clickType = 2;
            // The action button removes the view without running bubbleCommand, and it is still
            // removed when there is no link to open.
            reportClick(4);
            if (!StringUtils.isEmpty(pushButtonUrl)) {
                com.tencent.ysdk.shell.framework.o.c.a_2.a(d.m().g(), pushButtonUrl, 4);
            }
            if (getParent() != null) {
                ((WindowManager) d.m().d().getSystemService(Context.WINDOW_SERVICE))
                        .removeView(this);

            }
        } else if (v == layout) {
            // ignore
            return;
        } else {
            // A tap outside the card: code 2 here and 3 in reportPopClick.
            reportClick(2);
            dismiss();
        }
        // Reached by every branch except a tap inside the card, which returns early.
        reportPopClick(clickType);
    }
}
