/*
 * Shows a small tip with an icon, title, message and action button that takes itself out of the
 * window manager when the button is pressed with a link set, or after the item's show delay. bind
 * fills the views, loads the icon on a worker thread and schedules the timed removal. dismiss runs
 * the item's bubble command after removal and returns whether it removed anything: the timer
 * reports only when it did, while the button reports every time.
 */
package app.msgbox.popup;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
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

public class MsgTipsView extends RelativeLayout implements View.OnClickListener {
    public ImageView iconImage;
    public Button actionButton;
    public TextView msgText;
    public TextView titleText;

    /**
     * Set by bind; an empty URL in a later item leaves the earlier value in place, and reportEvent
     * reads pushButtonUrl rather than the icon URL.
     */
    public String pushButtonUrl;
    public String bgPicUrl;
    public String messageId;
    public String bussinessId;

    public IBubbleCommand bubbleCommand;

    public MsgTipsView(Context context) {
        super(context);

        LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId("com_tencent_ysdk_msgbox_tips_view"), this);
        initViews();
        setListeners();
    }

    private void reportEvent(int clickType) {
        // The map is built from the button link and the stored ids, and is passed on with the code
        // and the tag "4".
        Map<String, String> vInfo = a_2.a(pushButtonUrl, messageId, bussinessId);
        a_2.a(vInfo, clickType, "4");
    }

    /** @return true iff message tips was truly dismissed. */
    private boolean dismiss() {
        if (getParent() != null) {
            ((WindowManager) d.m().d().getSystemService(Context.WINDOW_SERVICE)).removeView(this);
            // Runs only on an actual removal, so a second call neither runs the command again nor
            // calls removeView.
            if (bubbleCommand != null) {
                bubbleCommand.execute();
            }
            return true;
        }
        return false;
    }

    private void setListeners() {
        // Only the button has a listener, so taps elsewhere on the tip do nothing.
        actionButton.setOnClickListener(this);
    }

    private void initViews() {
        iconImage = (ImageView) findViewById(ResourceUtils.getId("ysdk_msg_box_tips_icon"));
        titleText = (TextView) findViewById(ResourceUtils.getId("ysdk_msg_box_tips_title"));
        msgText = (TextView) findViewById(ResourceUtils.getId("ysdk_msg_box_tips_msg"));
        actionButton = (Button) findViewById(ResourceUtils.getId("ysdk_msg_box_tips_button"));
    }

    public void bind(final MsgItem msgItem) {
        if (!StringUtils.isEmpty(msgItem.getTitle())) {
            titleText.setText(msgItem.getTitle());
        }

        if (!StringUtils.isEmpty(msgItem.getText())) {
            msgText.setText(msgItem.getText());
        }

        if (!StringUtils.isEmpty(msgItem.getPushButtonText())) {
            actionButton.setText(msgItem.getPushButtonText());
        }

        if (!StringUtils.isEmpty(msgItem.getPushButtonUrl())) {
            pushButtonUrl = msgItem.getPushButtonUrl();
        }

        if (!StringUtils.isEmpty(msgItem.getBgPicUrl())) {
            bgPicUrl = msgItem.getBgPicUrl();

            new Thread(new Runnable() {
                @Override
                public void run() {
                    Bitmap bmp = null;
                    URL myFileUrl = null;
                    try {
                        myFileUrl = new URL(bgPicUrl);
                        long startLoad = SystemClock.elapsedRealtime();
                        // The inner finally closes the stream even when decoding throws; any
                        // exception is then printed and the icon stays unset.
                        InputStream in = myFileUrl.openStream();
                        try {
                            bmp = BitmapFactory.decodeStream(in);
                        } finally {
                            in.close();
                        }
                        if (bmp != null) {
                            // Only a successfully decoded image is timed, e.g. a start at 2000 ms
                            // and an end at 2400 ms gives 400.
                            long costTime = SystemClock.elapsedRealtime() - startLoad;
                            Map<String, String> vInfo = a_2.a(bgPicUrl, msgItem.getMessageId(), msgItem.getBussinessId());
                            a_2.a(costTime, vInfo, "4");
                            final Bitmap finalBmp = bmp;
                            // Posted so that the image is set on the UI thread.
                            iconImage.post(new Runnable() {
                                @Override
                                public void run() {
                                    iconImage.setImageBitmap(finalBmp);
                                }
                            });

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }

        // A delay of 0 or less schedules nothing, and the tip stays until the button closes it; a
        // delay of 5 removes it after 5000 ms.
        if (msgItem.getShowDelaySec() > 0) {
            postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // If the button has already removed the tip, dismiss returns false
                                // and nothing is reported a second time.
                                if (dismiss()) {
                                    reportEvent(4);
                                    reportTipsClick(1);
                                }
                            }
                        },
                    msgItem.getShowDelaySec() * 1000);
        }

        // Stored last and overwritten even when empty; the delayed runnable reads messageId when
        // it fires.
        this.messageId = msgItem.getMessageId();
        this.bussinessId = msgItem.getBussinessId();
        this.bubbleCommand = msgItem.getBubbleCommand();
    }

    public void reportTipsClick(int clickType) {
        Map<String, String> params = new HashMap();
        params.put("click_type", String.valueOf(clickType));
        params.put("pushId", String.valueOf(messageId));
        StatReporter.report("YSDK_MsgBox_TIP_CLICK", 0, "tips click", params);
    }

    @Override
    public void onClick(View v) {
        if (v == actionButton) {
            // With no link the button does nothing at all: no removal and no report.
            if (!StringUtils.isEmpty(pushButtonUrl)) {
                // The link is opened before removal, and both reports follow whether or not
                // dismiss removed anything.
                com.tencent.ysdk.shell.framework.o.c.a_2.a(d.m().g(), pushButtonUrl, 8);
                dismiss();
                reportEvent(1);
                reportTipsClick(2);
            }
        }
    }
}
