/*
 * A full-screen debug dialog that shows the plugin version, SDK version, whether OkHttp and Okio
 * are present, and the fields of a CgDebugInfo. Its buttons exit the process, close the dialog,
 * open a debug ball, send a test game event and load OkHttp. onCreate sets up the window before
 * inflating the layout, applies the full-screen flags after setContentView, and only then fills
 * the views. Layout and view ids are looked up by name through ResourceUtils.
 */
package app.user.extra.debug;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tencent.ysdk.framework.dynamic.manager.PluginManager;

import app.sdk.impl.core.base.log.Logger2;
import app.sdk.impl.core.base.res.lookup.ResourceUtils;
import app.sdk.impl.core.module.ball.DebugBallManager;
import app.dravebex.login.model.FreeLoginManager;

public class CgDebugDialog extends Dialog {

    public CgDebugInfo cgDebugInfo;

    public CgDebugDialog(@NonNull Context context, CgDebugInfo cgDebugInfo) {
        super(context);
        // Only an Activity context becomes the owner activity; any other context leaves the owner
        // unset.
        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }
        // May be null; initViews then skips the four info labels.
        this.cgDebugInfo = cgDebugInfo;
    }

    private void setupWindow() {
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FFAAAAAA")));
            // Android requires requestFeature to be called before content is added. That is why
            // onCreate calls setupWindow ahead of setContentView.
            dialogWindow.requestFeature(Window.FEATURE_NO_TITLE);
            dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            dialogWindow.setAttributes(lp);
            dialogWindow.setGravity(Gravity.CENTER);
        }
    }

    private void setupFullscreen() {
        // Any exception here is swallowed, so a failure leaves the dialog showing without the
        // full-screen settings.
        try {
            Window dialogWindow = getWindow();
            if (dialogWindow != null) {
                dialogWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                View decoView = dialogWindow.getDecorView();
                // Clears the decor view's padding so the content can reach the window edges.
                decoView.setPadding(0, 0, 0, 0);
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                // From API 28 on, content may extend into the short-edge cutout and lay out behind
                // the system bars. Older versions get only FLAG_FULLSCREEN and the zero padding.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) { //刘海屏适配
                    WindowManager.LayoutParams cutoutLp = dialogWindow.getAttributes();
                    cutoutLp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                    dialogWindow.setAttributes(cutoutLp);
                    int updateVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                    dialogWindow.getDecorView().setSystemUiVisibility(updateVisibility);
                }
            }
        } catch (Exception e) {
        }
    }

    private void initViews() {
        // Everything runs inside one try block. If any lookup returns null or throws, the views
        // after it stay unfilled and the later buttons get no listener. Only the exception message
        // is logged.
        try {
            TextView pluginVersionText = findViewById(ResourceUtils.getId("com_tencent_ysdk_plugin_version"));
            // Each label appends its value to the text already in the layout, so that text acts as
            // the prefix. Running initViews a second time would append the value again.
            pluginVersionText.setText(pluginVersionText.getText().toString() + PluginManager.getInstance().getLoadedPluginVersion());
            TextView guidText = findViewById(ResourceUtils.getId("com_tencent_ysdk_yyb_guid"));
            TextView deviceIdText = findViewById(ResourceUtils.getId("com_tencent_ysdk_device_id"));
            TextView openIdText = findViewById(ResourceUtils.getId("com_tencent_ysdk_open_id"));
            TextView extraDataText = findViewById(ResourceUtils.getId("com_tencent_ysdk_extra_data"));
            TextView version = findViewById(ResourceUtils.getId("com_tencent_ysdk_version"));
            version.setText(version.getText().toString() + com.tencent.ysdk.shell.framework.d.m().s());

            // Called before the okhttpExists and okioExists flags are read and shown as text
            // below.
            OkHttpLoader.checkOkhttp();
            TextView okHttpText = findViewById(ResourceUtils.getId("com_tencent_game_okhttp"));
            okHttpText.setText(okHttpText.getText().toString() + OkHttpLoader.okhttpExists);

            TextView okHttpIOText = findViewById(ResourceUtils.getId("com_tencent_game_okio"));
            okHttpIOText.setText(okHttpIOText.getText().toString() + OkHttpLoader.okioExists);

            // With a null cgDebugInfo, the guid, device id, open id and extra data labels keep
            // only their layout text.
            if (cgDebugInfo != null) {
                guidText.setText(guidText.getText().toString() + cgDebugInfo.getGuid());
                deviceIdText.setText(deviceIdText.getText().toString() + cgDebugInfo.getDeviceId());
                openIdText.setText(openIdText.getText().toString() + cgDebugInfo.getOpenId());
                extraDataText.setText(extraDataText.getText().toString() + cgDebugInfo.getExtraData());
            }

            findViewById(ResourceUtils.getId("com_tencent_ysdk_exit_game")).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ends the whole process with status 0, not just the dialog.
                    System.exit(0);
                }
            });
            findViewById(ResourceUtils.getId("com_tencent_ysdk_icon_confirm_close")).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            findViewById(ResourceUtils.getId("com_tencent_ysdk_open_debug_ball")).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DebugBallManager.getInstance().openDebugBall();
                }
            });
            findViewById(ResourceUtils.getId("com_tencent_send_msg_2_yyb")).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FreeLoginManager.getInstance().sendGameEvent("testGameEvent");
                }
            });
            findViewById(ResourceUtils.getId("com_tencent_dynamic_load_okhhtp")).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OkHttpLoader.prepareOkhttp();
                }
            });

        } catch (Exception e) {
            Logger2.error("YSDK", e.getMessage());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupWindow();
        LayoutInflater inflater = LayoutInflater.from(com.tencent.ysdk.shell.framework.d.m().p());
        // Inflating with a null parent means the root's XML layout params are not applied. The
        // centred WRAP_CONTENT params below are used instead.
        View view = inflater.inflate(ResourceUtils.getLayout("com_tencent_ysdk_cg_debug_view"), null); // 加载自定义的布局文件
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        setContentView(view, params);
        // Full-screen settings are applied after setContentView. The views are filled only after
        // that, because findViewById needs the inflated layout.
        setupFullscreen();
        initViews();

    }
}
