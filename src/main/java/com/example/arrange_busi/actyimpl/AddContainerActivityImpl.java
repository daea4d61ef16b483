/*
 * Reuses the item editor's layout to create or edit a container: item-only rows are hidden, the
 * name, location and remark rows are relabelled and filled from the "bean" Record. The location
 * comes from ContainerActyDialogImpl through a "selectLocation" broadcast matched to this screen.
 * submit() checks the name, then either updates the row and rewrites the paths of everything
 * inside it or inserts a new row, and broadcasts "update" before closing.
 */
package com.example.arrange_busi.actyimpl;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import app.auto.AndroidInstance;
import app.auto.runner.base.BroadcastBuilder;
import app.auto.runner.base.intf.FunCallback;
import app.auto.runner.base.intf.MapBuilder;
import app.auto.runner.base.utility.ToastUtil;
import app.auto.runner.base.utility.pinyin.PinyinHelper;

import com.example.arrange_busi.R;
import com.example.arrange_busi.data.Const;
import com.example.arrange_busi.ds.SQLManager;
import com.example.arrange_busi.ds.data.Insert;
import com.example.arrange_busi.interact.ReadNfcUtil;
import com.example.arrange_busi.interact.bean.Record;
import com.lannenex.activity.NfcFeedbackActivityAbs;

import java.util.Map;

/**
 * Edits a row of table container (extra "bean"; "add" = "true" for a new one) on the item editor's layout,
 * showing only the name, location and remark rows.
 */
public class AddContainerActivityImpl extends NfcFeedbackActivityAbs {
    public Record record;
    /** The saved container's path when the screen opened. */
    public String oldPath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newstuff);
        record = (Record) getIntent().getSerializableExtra("bean");
        // No bean gives a blank Record, which submit treats as new because its id is empty.
        if (record == null) record = new Record();
        for (int id : new int[]{R.id.label, R.id.amount, R.id.price, R.id.input_allprice, R.id.input_avgprice, R.id.input_baozhiqi,
                R.id.input_consuemhistory, R.id.input_consumetype, R.id.input_barcode, R.id.pageleft, R.id.pageright, R.id.ivRight}) {
            findViewById(id).setVisibility(View.GONE);
        }
        setTextString("容器", R.id.actionbar, R.id.tvTitle);
        setTextString("名称", R.id.name, R.id.title);
        setTextString("位置", R.id.location, R.id.title);
        setTextString("备注", R.id.recommendation, R.id.title);
        setTextString(record.getName(), R.id.name, R.id.edit);
        setTextString(record.getRecom(), R.id.recommendation, R.id.edit);
        updateLocation();
        findViewById(R.id.submit).setOnClickListener(v -> submit(true));
        findViewById(R.id.actionbar).findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        // Only a saved container has an old path; submit uses it to move what is inside.
        if (!TextUtils.isEmpty(record.get_id())) oldPath = record.getLocation() + "/" + record.getName();
        findViewById(R.id.image).setVisibility(View.GONE);
        findViewById(R.id.plus_hint).setVisibility(View.GONE);
        // The tag button shows only for a saved container, since the tag text carries its id.
        findViewById(R.id.nfc).setVisibility(TextUtils.isEmpty(record.get_id()) ? View.GONE : View.VISIBLE);
        findViewById(R.id.nfc).setOnClickListener(v -> startActivity(new Intent(this, NfcDialog.class).putExtra("nfctxt", getWriteText())));
        // the location picker, as in the item editor
        getView(R.id.location, R.id.edit).setFocusable(false);
        getView(R.id.location, R.id.edit).setOnClickListener(v -> startActivityForResult(new Intent(this, ContainerActyDialogImpl.class).putExtra("actytoken", toString()), -2));
        BroadcastBuilder.build().receive("selectLocation", "", this, new FunCallback() {
            @Override
            public void onCallback(Object data, Object intent) {
                Map map = (Map) ((Intent) intent).getSerializableExtra("params");
                // Each editor tags its picker request with its own toString(), so a location
                // chosen for another open editor is ignored here.
                if (AddContainerActivityImpl.this.toString().equals(map.get("actytoken"))) {
                    setTextString((String) map.get("selectLocation"), R.id.location, R.id.edit);
                }
            }
        });
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        AndroidInstance.get(ReadNfcUtil.class, this).read(readTag(intent), null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BroadcastBuilder.remove("selectLocation", this);
    }

    public Record getRecord() {
        return record;
    }

    public void updateLocation() {
        setTextString(record.getLocation(), R.id.location, R.id.edit);
    }

    /** Saves the container; the screen closes when it was saved. */
    public void submit(boolean toggle) {
        String name = getTextString(R.id.name, R.id.edit);
        if (TextUtils.isEmpty(name)) {
            ToastUtil.live(getActvity()).toast("名称不能为空");
            return;
        }
        record.setName(name);
        // Spaced separators are collapsed, e.g. "home / box" becomes "home/box", so stored paths
        // match the prefixes compared below.
        record.setLocation(Const.transferDBFieldHOME(getTextString(R.id.location, R.id.edit)).replace(" / ", "/"));
        record.setRecom(getTextString(R.id.recommendation, R.id.edit));
        record.setSort_key(PinyinHelper.transfer(name));
        // The order must match Insert.containerColumns and, shifted by one for the id, the insert
        // columns below.
        String[] values = {record.getName(), record.getCate(), record.getLocation(), record.getRecom(), record.getAmount(), record.getPrice(), record.getSort_key(), record.getImage(), record.getParentid()};
        if (!TextUtils.isEmpty(record.get_id())) {
            SQLManager.quickUpdate(SQLManager.table_container, record.get_id(), Insert.containerColumns, values);
            // what is inside a renamed or moved container follows it to its new path
            String newPath = record.getLocation() + "/" + record.getName();
            for (String table : new String[]{SQLManager.table_container, SQLManager.table_stuff}) {
                // Moves everything inside, in both tables: with oldPath "home/box" and newPath
                // "home/shelf", a row at "home/box" becomes "home/shelf" || substr(location, 9) =
                // "home/shelf", one at "home/box/bag" matches the "home/box/" prefix and becomes
                // "home/shelf/bag", and "home/boxes" matches neither test.
                SQLManager.getSdb().execSQL("update " + table + " set location = ? || substr(location, ?) where location = ? or substr(location, 1, ?) = ?",
                        new Object[]{newPath, oldPath.length() + 1, oldPath, oldPath.length() + 1, oldPath + "/"});
            }
            // a browser showing it, or what is inside it, moves to the new path
            if (!newPath.equals(oldPath)) BroadcastBuilder.build().sendAction("updateLocation", "", getActvity(), MapBuilder.build().add("path", newPath).add("oldPath", oldPath), BroadcastBuilder.Starttype.broadcast);
        } else {
            String[] row = new String[values.length + 1];
            // A new row's first column is the current time in milliseconds as text; its id then
            // comes back from quickInsert.
            row[0] = System.currentTimeMillis() + "";
            System.arraycopy(values, 0, row, 1, values.length);
            record.set_id(SQLManager.quickInsert(SQLManager.table_container, Insert.getInsertContainerColumns(), row) + "");
        }
        // Sent after either branch, so the main screen reloads both pages.
        BroadcastBuilder.build().sendAction("update", "", getActvity(), null, BroadcastBuilder.Starttype.broadcast);
        finish();
    }

    @Override
    public String getWriteText() {
        // "1:" followed by the id is the text written to a tag for this container.
        return "1:" + record.get_id();
    }

    @Override
    public void setReadText(String text) {
    }
}
