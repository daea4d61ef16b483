package com.lannenex.activity;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;
import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;

/**
 * An activity that reads and writes NFC tags holding one NDEF text record ("type:id"). While it is in front,
 * tags are delivered to onNewIntent by foreground dispatch; without an NFC adapter it works as a plain activity.
 */
public abstract class NfcFeedbackActivityAbs extends AppCompatActivity {
    public NfcAdapter nfcAdapter;
    public PendingIntent pendingIntent;

    /** The text to write to the next tag. */
    public abstract String getWriteText();

    /** Receives the text read from a tag. */
    public abstract void setReadText(String text);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    public void initData() {
        if (nfcAdapter == null) {
            nfcAdapter = NfcAdapter.getDefaultAdapter(this);
            pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), PendingIntent.FLAG_MUTABLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (nfcAdapter != null) nfcAdapter.enableForegroundDispatch(this, pendingIntent, null, null);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (nfcAdapter != null) nfcAdapter.disableForegroundDispatch(this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /** The text of the tag's first NDEF text record, or null when the intent carries no readable tag message. */
    public String readTag(Intent intent) {
        Parcelable[] messages = intent == null ? null : intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
        if (messages == null || messages.length == 0) return null;
        NdefRecord[] records = ((NdefMessage) messages[0]).getRecords();
        if (records.length == 0) return null;
        byte[] payload = records[0].getPayload();
        if (payload == null || payload.length == 0 || 1 + (payload[0] & 0x3f) > payload.length) return null;
        // text record: status byte (length of the language code in its low bits), language code, text
        int skip = 1 + (payload[0] & 0x3f);
        String text = new String(payload, skip, payload.length - skip, StandardCharsets.UTF_8);
        setReadText(text);
        return text;
    }

    /** Writes getWriteText() as an NDEF text record to the tag in the intent; true when it was written. */
    public boolean inner_writetotag(Intent intent) {
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        Ndef ndef = tag == null ? null : Ndef.get(tag);
        if (ndef == null) return false;
        try {
            ndef.connect();
            ndef.writeNdefMessage(new NdefMessage(NdefRecord.createTextRecord("en", getWriteText())));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                ndef.close();
            } catch (Exception ignored) {
            }
        }
    }

    public Activity getActvity() {
        return this;
    }

    public View getView(int id) {
        return findViewById(id);
    }

    public View getView(int rootId, int childId) {
        return findViewById(rootId).findViewById(childId);
    }

    public void setTextString(String text, int rootId, int childId) {
        ((TextView) getView(rootId, childId)).setText(text);
    }

    public String getTextString(int rootId, int childId) {
        return ((TextView) getView(rootId, childId)).getText().toString();
    }
}
