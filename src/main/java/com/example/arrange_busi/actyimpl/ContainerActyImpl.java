/*
 * Shows the container page inside the dialog layout, like ContainerActyDialogImpl, with a simpler
 * ok handler: it broadcasts only the "selectLocation" action with the page's current location and
 * no token, then finishes.
 */
package com.example.arrange_busi.actyimpl;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import app.auto.AndroidInstance;
import app.auto.runner.base.BroadcastBuilder;
import app.auto.runner.base.intf.MapBuilder;

import com.example.arrange_busi.R;
import com.example.arrange_busi.pageimpl.ContainerPageImpl;

public class ContainerActyImpl extends AppCompatActivity {
    public ContainerPageImpl containerPage;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        containerPage = AndroidInstance.get(ContainerPageImpl.class, this);
        // setOnlyContainer(true) returns the page so init can be chained; init yields the view
        // that goes into the layout below.
        View view = containerPage.setOnlyContainer(true).init();

        View dialogBuilder = LayoutInflater.from(this).inflate(R.layout.dialog_container, null);
        setContentView(dialogBuilder);

        RelativeLayout frameLayout = (RelativeLayout) dialogBuilder.findViewById(R.id.fl);
        // At index 0 the page view comes before the layout's other children, so they draw over it.
        frameLayout.addView(view, 0);

        dialogBuilder.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Receivers get a map holding only the "selectLocation" key; unlike the dialog
                // variant, no actytoken is sent.
                BroadcastBuilder.build().sendAction("selectLocation", "", getBaseContext(), MapBuilder.build()
                        .add("selectLocation", containerPage.updateLocationBar(null, true)), BroadcastBuilder.Starttype.broadcast);
                finish();
            }
        });
    }

    /**
     * Handles back without calling super; other keys go to super.onKeyDown. Back always calls
     * resume(true) and never finishes, whatever the stack size.
     */
    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) return super.onKeyDown(keyCode, event);
        containerPage.resume(true);
        return false;
    }
}
