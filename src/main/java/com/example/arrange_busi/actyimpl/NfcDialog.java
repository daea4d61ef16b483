/*
 * Uses NfcFeedbackActivityAbs to write or read an NFC tag. With an "nfctxt" extra, the activity
 * stays open and tries to write that text on each new tag intent, then toasts and closes after the
 * first success. Without the extra, it reads the tag from the starting intent, passes the text to
 * ReadNfcUtil and closes.
 */
package com.example.arrange_busi.actyimpl;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import app.auto.AndroidInstance;
import app.auto.runner.base.utility.ToastUtil;

import com.example.arrange_busi.R;
import com.example.arrange_busi.interact.ReadNfcUtil;
import com.lannenex.activity.NfcFeedbackActivityAbs;

public class NfcDialog extends NfcFeedbackActivityAbs {
    public String writeText;
    /**
     * Set true once a write succeeds, so later tag intents are ignored.
     */
    public boolean writeDone = false;

    @NonNull
    @Override
    public String getWriteText() {
        return writeText;
    }

    @Override
    public void setReadText(String txt) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_nfc_dialog);
        writeDone = false;
        initData();

        // Write mode is chosen by the presence of this extra; a null value means read mode.
        writeText = getIntent().getStringExtra("nfctxt");
        if(writeText == null){
            String txt = readTag(getIntent());
            if(txt == null) finish();
            AndroidInstance.get(ReadNfcUtil.class, getActvity()).read(txt, null);
            finish();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // After a successful write, further tag intents do nothing.
        if(writeDone) return;
        writeDone = inner_writetotag(intent);
        if(writeDone) {
            ToastUtil.live(getActvity()).center("写入成功");
            finish();
        }
    }

}
