/*
 * Shows the container page as a dialog-styled activity. onCreate builds the page in container-only
 * mode and places its view at index 0 of the layout's RelativeLayout. Pressing ok broadcasts the
 * page's current location under three action names, each carrying the starting intent's
 * "actytoken" extra, and then finishes. Back either closes the activity or asks the page to
 * resume, depending on its location stack.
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

public class ContainerActyDialogImpl extends AppCompatActivity {
    public ContainerPageImpl containerPage;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The page is bound to this activity and must exist before init, the ok handler or
        // onKeyDown touch containerPage.
        containerPage = AndroidInstance.get(ContainerPageImpl.class, this);
        View view = containerPage.setOnlyContainer(true).init();

        View dialogBuilder = LayoutInflater.from(this).inflate(R.layout.dialog_container, null);
        setContentView(dialogBuilder);

        RelativeLayout frameLayout = (RelativeLayout) dialogBuilder.findViewById(R.id.fl);
        // At index 0 the page view comes before the layout's existing children, so they draw over
        // it.
        frameLayout.addView(view, 0);

        dialogBuilder.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // updateLocationBar(null, true) runs once per broadcast, so each of the three
                // messages reads the location afresh. The token is copied from the starting intent
                // and is null when that extra is absent.
                BroadcastBuilder.build().sendAction("selectLocation", "", getBaseContext(), MapBuilder.build()
                        .add("selectLocation", containerPage.updateLocationBar(null, true))
                        .add("actytoken", getIntent().getStringExtra("actytoken")), BroadcastBuilder.Starttype.broadcast);
                BroadcastBuilder.build().sendAction("selectLocation_copy", "", getBaseContext(), MapBuilder.build()
                        .add("selectLocation", containerPage.updateLocationBar(null, true))
                        .add("actytoken", getIntent().getStringExtra("actytoken")), BroadcastBuilder.Starttype.broadcast);
                BroadcastBuilder.build().sendAction("selectLocation_containerimpl_opt_mov", "", getBaseContext(), MapBuilder.build()
                        .add("selectLocation", containerPage.updateLocationBar(null, true))
                        .add("actytoken", getIntent().getStringExtra("actytoken")), BroadcastBuilder.Starttype.broadcast);
                finish();
            }
        });
    }

    /**
     * Handles back only; other keys go to super.onKeyDown. For back, super.onKeyDown is not called,
     * so Activity's default back handling never runs here.
     */
    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) return super.onKeyDown(keyCode, event);
        // A stack size of exactly 1 closes the activity; any other size, including 0, calls
        // resume(true) instead.
        if(containerPage.getLocationStack().size() == 1) finish();
        else containerPage.resume(true);
        // False reports the back key as unhandled, even though super was not called.
        return false;
    }
}
