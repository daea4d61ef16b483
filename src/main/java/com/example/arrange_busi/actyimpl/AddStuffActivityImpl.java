/*
 * Shows one stored item in a form so it can be added, edited, paged through or opened from an NFC
 * tag, and saves it to the stuff table. onCreate runs templ_set to label the fields and wire
 * pickers, watchers and buttons, then pagenav_set, then bindRecord, which picks the record and
 * copies it into the views through ifDataNotNull_Set_Impl. The record field is the state all
 * handlers share: they edit the form, and submit copies the form text back into record before an
 * update or insert, keeping the new row id so later saves become updates. The consumption type
 * switches between a consume-history list read from consume_history and a daily average price
 * line. Location answers and data changes travel as broadcasts, and location answers are filtered
 * by an actytoken so that each screen takes only the answers meant for it.
 */
package com.example.arrange_busi.actyimpl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;

import app.auto.AndroidInstance;
import app.auto.runner.base.BroadcastBuilder;
import app.auto.runner.base.DipUtil;
import app.auto.runner.base.RecycleViewAdapter;
import app.auto.runner.base.framework.CrashHandler;
import app.auto.runner.base.intf.FunCallback;
import app.auto.runner.base.intf.MapBuilder;
import app.auto.runner.base.utility.FileUtil;
import app.auto.runner.base.utility.MenuUtil;
import app.auto.runner.base.utility.ReadFileUtil;
import app.auto.runner.base.utility.ShareAlert;
import app.auto.runner.base.utility.StorageUtil;
import app.auto.runner.base.utility.ToastUtil;
import app.auto.runner.base.utility.WriteFileUtil;
import app.auto.runner.base.utility.pinyin.PinyinHelper;
import app.auto.runner.base.widget.DatePicker;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.example.arrange_busi.R;
import com.example.arrange_busi.data.Cate;
import com.example.arrange_busi.data.Const;
import com.example.arrange_busi.data.Map2Object;
import com.example.arrange_busi.data.Object2Map;
import com.example.arrange_busi.data.Var;
import com.example.arrange_busi.ds.SQLManager;
import com.example.arrange_busi.ds.data.Insert;
import com.example.arrange_busi.interact.ReadNfcUtil;
import com.example.arrange_busi.interact.TimeDiff;
import com.example.arrange_busi.interact.ZxingUtil;
import com.example.arrange_busi.interact.bean.Record;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.lannenex.activity.NfcFeedbackActivityAbs;

import java.io.File;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import picselect.PicSelector;

import transfer.Cursor2List;

/**
 * Extends the NFC feedback base, supplies the text to write to a tag through getWriteText, and
 * leaves setReadText empty, so incoming tags are handled in bindRecord and onNewIntent.
 */
public class AddStuffActivityImpl extends NfcFeedbackActivityAbs {
    /**
     * Item on screen: null until bindRecord picks one, then read and changed by every handler, and
     * filled from the form by submit.
     */
    public Record record;
    /**
     * A value of -1 means the position has not yet been read from the pageindex extra;
     * updatePageNav or the arrow clicks set it.
     */
    public int pageIndex = -1;
    public RecyclerView consuemList;
    /**
     * Maps with consume_amount and consume_time, newest first; the query sorts them descending and
     * new entries go in at index 0, which keeps that order.
     */
    public List consuemListItems = new ArrayList();
    public RecycleViewAdapter consuemListAdapter;

    /**
     * Joins the value to an empty string so non-strings can be shown, e.g. 1 becomes "1" and null
     * becomes "null".
     */
    private void setTextById(int viewId, int id, Object strId) {
        TextView view = findViewById(viewId).findViewById(id);
        view.setText("" + strId);
    }



    /**
     * Chooses the record from, in order, a page map, a "bean" extra, an "add" extra or an NFC tag
     * read, then fills the form and wires location updates.
     */
    private void bindRecord(Map page) {
        // Read from the launching intent before any branch, because only the NFC branch below uses
        // it, and that branch runs after the flag check.
        String nfcinfo = readTag(getIntent());
        // A set Var.enabled flag is reset to false and closes the screen before any record is
        // bound.
        if (Var.enabled) {
            Var.enabled = false;
            this.finish();
            return;
        }

        //页数据
        if (page != null) {
            // A non-null record, from this page map or from an earlier bind, skips the edit and
            // add branches below.
            record = Map2Object.transfer(page, Record.class);
        }
        //编辑
        if (record == null) {
            // Edit path; the copy action in the more menu also starts the screen this way, with an
            // empty id.
            record = (Record) this.getIntent().getSerializableExtra("bean");
        }


        //录入
        if (record == null) {
            String addmode = getIntent().getStringExtra("add");
            // Only the exact value "true" starts a blank item; a missing extra or any other value
            // falls through to the NFC read.
            if (!TextUtils.isEmpty(addmode) && addmode.equals("true")) {
                record = new Record();
                //录入默认数量1
                record.setAmount("1");
            } else {
                //nfc更新
                AndroidInstance.get(ReadNfcUtil.class, this).read(nfcinfo, null);
                // a tag of a container (or an unknown one) leaves no record to show
                if (record == null) {
                    finish();
                    return;
                }
                // Sent only on the NFC path: the record read from the tag is broadcast as a map
                // under "updateLocation".
                BroadcastBuilder.build().sendAction("updateLocation", "", getActvity(), MapBuilder.build().withMap(Object2Map.transfer(record)), BroadcastBuilder.Starttype.broadcast);
            }

        }



        // The menu is set up inside ifDataNotNull_Set_Impl before hideMenuForCopy runs, so the
        // copy check can hide it again.
        ifDataNotNull_Set_Impl(record);
        bindLocationReceiver();
        hideMenuForCopy();
    }


    /**
     * Registers for the location picked in ContainerActyDialogImpl; the two action names are
     * removed again in onDestroy.
     */
    private void bindLocationReceiver() {
        // A name ending in 复制 listens on "selectLocation_copy"; any other name, null included,
        // listens on "selectLocation".
        if (record.getName() != null && record.getName().endsWith("复制")) {
            BroadcastBuilder.build().receive("selectLocation_copy", "", getActvity(), new FunCallback() {
                @Override
                public void onCallback(Object data, Object structure) {
                    super.onCallback(data, structure);
                    Intent intent = (Intent) structure;
                    Map map = (Map) intent.getSerializableExtra("params");
                    // A broadcast without a token is ignored, and the token must equal this
                    // activity's toString, the value sent as actytoken by the location click, so
                    // only the answer for this instance fills the field.
                    if (map.get("actytoken") == null) {
                        return;
                    }
                    if (!map.get("actytoken").equals(getActvity().toString()))
                        return;
                    String selectLocation = (String) map.get("selectLocation");
                    setTextById(R.id.location, R.id.edit, selectLocation);
                }
            });

        } else {
            BroadcastBuilder.build().receive("selectLocation", "", getActvity(), new FunCallback() {
                @Override
                public void onCallback(Object data, Object structure) {
                    super.onCallback(data, structure);
                    Intent intent = (Intent) structure;
                    Map map = (Map) intent.getSerializableExtra("params");
                    // Same token filter as the copy branch above.
                    if (map.get("actytoken") == null) {
                        return;
                    }
                    if (!map.get("actytoken").equals(getActvity().toString()))
                        return;
                    String selectLocation = (String) map.get("selectLocation");
                    setTextById(R.id.location, R.id.edit, selectLocation);
                }
            });

        }
    }
    /**
     * Wires the consume button and loads the history list for the current item from
     * consume_history.
     */
    private void bindConsumeHistory(){
        // The edit field holds a fixed label and acts as a button; it is not item data.
        setTextById(R.id.input_consuemhistory,R.id.edit,"消费一记");
        getView(R.id.input_consuemhistory,R.id.edit).invalidate();
        setOnclick(R.id.input_consuemhistory,R.id.edit, new FunCallback() {
            @Override
            public void onCallback(Object data, Object structure) {
                super.onCallback(data, structure);
                // The dialog opens only while the stored amount, parsed as an integer, is above
                // zero.
                if(Integer.parseInt(record.getAmount())>0){
                    // Number-only edit dialog with focus and a prefilled value of 1.
                    AndroidInstance.get(ShareAlert.class,getActvity()).setForNumber(true).setDefaultEditFocused(true).setCancelShare(true).shareEdit(false, "1", "确定", new FunCallback() {
                        @SuppressLint("NotifyDataSetChanged")
                        @Override
                        public void onCallback(Object data, Object structure) {
                            super.onCallback(data, structure);
                            EditText et= (EditText) structure;
                            // An empty entry is rejected and the dialog stays open.
                            if(et.getText().toString().isEmpty()){
                                ToastUtil.live(getActvity()).center("输入不能为空");
                                return;
                            }
                            int amount= Integer.parseInt(et.getText().toString());
                            int curamount=Integer.parseInt(record.getAmount());
                            // Consuming more than is held is refused, e.g. holding 5 and entering
                            // 6 shows the toast, while entering 2 goes on with 3 remaining.
                            if(curamount<amount){
                                ToastUtil.live(getActvity()).center("不能超过持有数量:"+record.getAmount());
                                return;
                            }
                            //更新物品库存量
                            int remained=curamount-amount;
                            // The amount field must change before submit runs, because submit
                            // reads amount from this field, e.g. 5 held and 2 consumed saves "3".
                            setTextById(R.id.amount,R.id.edit,""+remained);
                            //更新消费历史
                            String consumedate=new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
                            // A row id above zero marks a stored history entry; otherwise nothing
                            // on screen changes and the dialog stays open.
                            long row = SQLManager.quickInsert(SQLManager.table_consumehistory, new String[]{"consume_time","consume_amount","stuff_id"},consumedate,""+amount,record.get_id());
                            if (row > 0) {
                                // Put at the front so the list stays newest first without
                                // reloading it.
                                consuemListItems.add(0,MapBuilder.build().add("consume_amount",""+amount).add("consume_time",consumedate).get());
                                if (consuemListAdapter != null) consuemListAdapter.notifyDataSetChanged();
                                //更新
                                submit();
                                //关闭窗口
                                Dialog dialog = (Dialog) data;
                                // Closes the edit dialog only after the history row and the new
                                // amount are saved.
                                dialog.dismiss();
                                dialog.cancel();

                            }
                        }
                    }, "取消", new FunCallback() {
                        @Override
                        public void onCallback(Object data, Object structure) {
                            super.onCallback(data, structure);
                            // The cancel button only closes the dialog.
                            Dialog dialog = (Dialog) data;
                            dialog.dismiss();
                            dialog.cancel();
                        }
                    });
                }else{
                    // Shown when the stored amount is 0 or less.
                    ToastUtil.live(AddStuffActivityImpl.this.getActvity()).toast("库存已为0");
                }
            }
        });

        // An unsaved item has no id and so no history; the click handler above stays bound anyway.
        if(TextUtils.isEmpty(record.get_id())){
            return;
        }
        long stuffRowId;
        try {
            // Parsing to long means only a number is joined into the SQL text; an id that is not
            // numeric stops here with no list.
            stuffRowId = Long.parseLong(record.get_id().trim());
        } catch (NumberFormatException e) {
            return;
        }
        // Cleared before loading so repeated calls, such as choosing the type again, do not
        // duplicate rows.
        consuemListItems.clear();
        Cursor cursor = SQLManager.quickQuery("select stuff_id,consume_time,consume_amount from consume_history where stuff_id="+stuffRowId+" order by consume_time desc");
        if(cursor.getCount()!=0){
            List items = Cursor2List.transferCursor(cursor);
            consuemListItems.addAll(items);
        }
        // Closed after copying, whether or not any rows were found.
        cursor.close();
        consuemList=(RecyclerView)getView(R.id.input_consuemhistory,R.id.listview);
      // Binds consume_amount to R.id.name and consume_time to R.id.desc; the adapter is rebuilt on
      // every call over the same list.
      consuemListAdapter= RecycleViewAdapter.build(getActvity()).setViewIds(R.id.name,R.id.desc).setObjectFields("consume_amount","consume_time").setListviewItemLayoutId(R.layout.auto_string_left_right_nobg).setItemDataSrc(consuemListItems).setRecyclerView(consuemList).get();
    }

    /**
     * A copy gets the id "" rather than null, so ifDataNotNull_Set_Impl still shows the more menu;
     * this hides it for names ending in _复制.
     */
    private void hideMenuForCopy() {
        if (getRecord().getName() != null && getRecord().getName().endsWith("_复制")) {
            getView(R.id.actionbar, R.id.ivRight).setVisibility(View.GONE);
        }
    }

    private String stuffId() {
        return record.get_id();
    }

    /**
     * Removes every later entry equal to name after trimming, e.g. old "A,B, C" with name "C"
     * gives "A,B".
     */
    private static String removeCateName(String old, String name) {
        // A limit of -1 keeps trailing empty parts, so "A,B," with name "B" gives "A,".
        String[] parts = old.split(",", -1);
        // The first part is always kept, even when it equals name.
        StringBuilder sb = new StringBuilder(parts[0]);
        for (int i = 1; i < parts.length; i++) {
            if (!parts[i].trim().equals(name.trim())) {
                sb.append(",").append(parts[i]);
            }
        }
        return sb.toString();
    }


    /**
     * Shows the page arrows only when a pageindex extra exists, and each arrow only if the
     * neighbouring page has type "0".
     */
    private void updatePageNav() {
        if (getIntent().hasExtra("pageindex")) {
            findViewById(R.id.pageleft).setVisibility(View.VISIBLE);
            findViewById(R.id.pageright).setVisibility(View.VISIBLE);
            if (pageIndex == -1) {
                String str = getIntent().getStringExtra("pageindex");
                // A missing extra or the text "null" starts at page 0.
                if (str == null || str.equals("null")) {
                    str = "0";
                }
                this.pageIndex = Integer.parseInt(str);
            }
            if (pageIndex == 0) {
                findViewById(R.id.pageleft).setVisibility(View.GONE);
            } else {
                // The left arrow shows only when the previous page map has type "0", e.g. at index
                // 2 it checks pageList item 1.
                if (((Map) pageList.get(pageIndex - 1)).get("type").equals("0")) {
                    findViewById(R.id.pageleft).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.pageleft).setVisibility(View.GONE);
                }
            }

            // An empty list or the last index hides the right arrow, e.g. with 3 pages, index 2
            // hides it.
            if (pageIndex == pageList.size() - 1 || pageList.size() == 0) {
                findViewById(R.id.pageright).setVisibility(View.GONE);
            } else {
                if (((Map) pageList.get(pageIndex + 1)).get("type").equals("0")) {
                    findViewById(R.id.pageright).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.pageright).setVisibility(View.GONE);
                }
            }
        } else {
            findViewById(R.id.pageleft).setVisibility(View.GONE);
            findViewById(R.id.pageright).setVisibility(View.GONE);
        }
    }


    /**
     * Static, so every instance shares it; this class only reads it, by pageIndex.
     */
    public static List pageList = new ArrayList();

    /**
     * Allows digits and one decimal point, for the price and total fields.
     */
    private void setDecimalInputType(int viewId, int inputId) {
        EditText view = findViewById(viewId).findViewById(inputId);
        view.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
    }

    private void setImageResourceById(int viewId, int inputId, int defaultpic) {
        ImageView view = findViewById(viewId).findViewById(inputId);
        view.setImageResource(defaultpic);
    }
    /**
     * Shows total price divided by days since creation, rounded half up to two places, e.g. total
     * "90" over "30" days shows "3.0元，共30天".
     */
    private void updateAvgPrice() {

        // createtime is parsed as a long, and TimeDiff returns the day count as text.
        String days = TimeDiff.getTimeDiff(Long.parseLong(record.getCreatetime()));
        String amount= getTextString(R.id.input_allprice,R.id.edit);
        // A zero-day span skips the division, which would give an infinite float that BigDecimal
        // cannot take, and shows the total unchanged.
        if(!days.equals("0")){
            float result = new BigDecimal(Float.parseFloat(amount)/ Float.parseFloat(days)).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
            amount=result+"";
        }
        String info=amount+"元，共"+days+"天";
        setTextString(info,R.id.input_avgprice,R.id.edit);
    }
    /**
     * Switches between the history list for "快消品" and the average price for "耐用品"; any other text,
     * or null, changes nothing.
     */
    private void onConsumeTypeChanged(Object obj){
        if(obj==null) return;
        if(obj.toString().equals("快消品")){
            getView(R.id.input_consuemhistory).setVisibility(View.VISIBLE);
            getView(R.id.input_avgprice).setVisibility(View.GONE);
            bindConsumeHistory();
            // The history is bound first, then hidden for an item with a null id, which has no
            // saved history.
            if(record.get_id()==null){
                getView(R.id.input_consuemhistory).setVisibility(View.GONE);
            }
        }else if(obj.toString().equals("耐用品")){
            getView(R.id.input_consuemhistory).setVisibility(View.GONE);
            getView(R.id.input_avgprice).setVisibility(View.VISIBLE);
            updateAvgPrice();
            // An unsaved item has no creation time in the database, so the average line is hidden.
            if(record.get_id()==null){
                getView(R.id.input_avgprice).setVisibility(View.GONE);
            }

        }
    }


    public Record getRecord() {
        return record;
    }

    /**
     * Tag text is "0:" followed by the id, e.g. id "12" writes "0:12".
     */
    @Override
    public String getWriteText() {
        return "0:" + stuffId();
    }

    /**
     * Copies every record field into its view, then sets up the image, the NFC button and the more
     * menu; a null record changes nothing.
     */
    public void ifDataNotNull_Set_Impl(Record record) {
        if (record == null) return;
        this.setTextString(record.getName(), R.id.name, R.id.edit);
        this.setTextString(record.getCate(), R.id.label, R.id.edit);
        this.setTextString(record.getLocation(), R.id.location, R.id.edit);
        this.setTextString(record.getRecom(), R.id.recommendation, R.id.edit);
        this.setTextString(record.getAmount(), R.id.amount, R.id.edit);
        this.setTextString(record.getPrice(), R.id.price, R.id.edit);
        this.setTextString(record.getBarcode(),R.id.input_barcode,R.id.edit);
        this.setTextString(record.getOut_of_date(),R.id.input_baozhiqi,R.id.edit);
        this.setTextString(record.getConsumetype(),R.id.input_consumetype,R.id.edit);
        // Run after the text is set, so the matching history or average section is shown for the
        // loaded type.
        onConsumeTypeChanged(record.getConsumetype());
        if (record.getImage() != null) {
            // Loaded centre-cropped with 8 dp rounded corners, the same as a newly picked picture.
            Glide.with(getActvity()).load(record.getImage()).transform(new CenterCrop(), new RoundedCorners(DipUtil.fromDip(8))).into((ImageView) findViewById(R.id.image));
        }

        // only a saved item has an id to write to a tag
        getView(R.id.nfc).setVisibility(TextUtils.isEmpty(record.get_id()) ? View.GONE : View.VISIBLE);
        // Checks null, not empty, so a copy's "" id still gets this menu until hideMenuForCopy
        // hides it.
        if (record.get_id() != null) {
            setImageResourceById(R.id.actionbar, R.id.ivRight, R.drawable.more);
            setOnclick(R.id.actionbar, R.id.ivRight, new FunCallback() {
                @Override
                public void onCallback(Object data, Object structure) {
                    super.onCallback(data, structure);
                    MenuUtil.showPopupMenu(findViewById(R.id.actionbar).findViewById(R.id.ivRight), new FunCallback() {
                        @Override
                        public void onCallback(Object data, Object structure) {
                            super.onCallback(data, structure);
                            if (data.toString().equals("删除")) {
                                ShareAlert.delAlert(getActvity(), new FunCallback() {
                                    @Override
                                    public void onCallback(Object data, Object structure) {
                                        super.onCallback(data, structure);
                                        // A result above zero means rows were deleted; the
                                        // "update" broadcast is sent and the screen closes only
                                        // then.
                                        int result = SQLManager.quickDel(SQLManager.table_stuff, record.get_id());
                                        if (result > 0) {
                                            BroadcastBuilder.build().sendAction("update", "", getActvity(), null, BroadcastBuilder.Starttype.broadcast);
                                            AddStuffActivityImpl.this.finish();
                                        } else {
                                            // The failing result number is shown in front of the
                                            // message.
                                            ToastUtil.live(getActvity()).center(result + "删除失败");
                                        }

                                    }
                                });
                            } else if (data.toString().equals("复制")) {
                                // Round-tripping through a map and back gives a separate Record
                                // whose id is cleared and whose name ends in _复制; the new screen
                                // takes the edit path, and its empty id makes submit insert a new
                                // row.
                                getActvity().startActivity(new Intent(getActvity(), AddStuffActivityImpl.class).putExtra("bean", Map2Object.transfer(Object2Map.transfer(record), Record.class).set_id("").setName(record.getName() + "_复制")));

                            }
                        }
                    });
                }
            });
            // Made visible after wiring, so the button appears only for items with a non-null id.
            getView(R.id.actionbar).findViewById(R.id.ivRight).setVisibility(View.VISIBLE);
        }


    }

    /**
     * Routes results first to the barcode scanner and then, if the scanner does not take them, to
     * the picture picker.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When ZxingUtil handles the result, the scanned code goes into the barcode field and the
        // picture branch is skipped.
        if (!ZxingUtil.onResult(requestCode, resultCode, data, new FunCallback() {
            @Override
            public void onCallback(Object data, Object structure) {
                super.onCallback(data, structure);
                setTextById(R.id.input_barcode,R.id.edit,data);
            }
        })) {
            AndroidInstance.get(PicSelector.class,getActvity()).onActivityResultInner(requestCode, resultCode, data, new FunCallback<String>() {
                @Override
                public void onCallback(String data, Object structure) {
                    super.onCallback(data, structure);
                    // The plus hint is hidden before the copy, so it stays hidden even if the copy
                    // fails.
                    findViewById(R.id.plus_hint).setVisibility(View.GONE);
                    // The picked file is copied into the app's image directory, and the copy's
                    // path is the one kept.
                    File dst = new File(StorageUtil.getPackageDirImage_File(getActvity(), data));
                    File file = FileUtil.copy(new File(data), dst);
                    // A failed copy leaves the image and record unchanged.
                    if (file == null) return;
                    Glide.with(getActvity()).load(file.getAbsolutePath()).transform(new CenterCrop(), new RoundedCorners(DipUtil.fromDip(8))).into((ImageView) findViewById(R.id.image));
                    // Only held in record; the path reaches the database on the next submit.
                    record.setImage(file.getAbsolutePath());
                }
            });


            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * templ_set runs first so its defaults and listeners exist before bindRecord replaces the
     * defaults with the record's values.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newstuff);
        templ_set();
        pagenav_set();
        bindRecord(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //单独用activity,使用receive,手动remove
        BroadcastBuilder.remove("selectLocation", getActvity());
        // Both names are removed because bindLocationReceiver registers only one of them, chosen
        // by the item's name.
        BroadcastBuilder.remove("selectLocation_copy", getActvity());
    }

    /**
     * A tag read while this screen is open goes to ReadNfcUtil without rebinding the form here.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String info = readTag(intent);
        AndroidInstance.get(ReadNfcUtil.class, getActvity()).read(info, null);
    }

    /**
     * Left empty; tag text is taken through readTag in bindRecord and onNewIntent.
     */
    @Override
    public void setReadText(String nfcinfo) {

    }

    /**
     * Sets arrow visibility, then makes each arrow move pageIndex by one and rebind the form from
     * that page map.
     */
    public void pagenav_set() {
        updatePageNav();

        findViewById(R.id.pageleft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If pageIndex was never set, the click starts from the extra's page rather than
                // moving.
                if (pageIndex == -1) {
                    String str = getIntent().getStringExtra("pageindex");
                    AddStuffActivityImpl.this.pageIndex = Integer.parseInt(str);
                } else {
                    AddStuffActivityImpl.this.pageIndex -= 1;
                }
                // The page map goes to bindRecord, where it replaces the current record.
                Map page = (Map) pageList.get(pageIndex);
                bindRecord(page);
                updatePageNav();
            }
        });
        findViewById(R.id.pageright).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (pageIndex == -1) {
                    String str = getIntent().getStringExtra("pageindex");
                    AddStuffActivityImpl.this.pageIndex = Integer.parseInt(str);
                } else {
                    AddStuffActivityImpl.this.pageIndex += 1;
                }
                Map page = (Map) pageList.get(pageIndex);
                bindRecord(page);
                updatePageNav();
            }
        });
    }

    /**
     * Integer-only input, since the watchers and the consume dialog parse the amount with
     * Integer.parseInt.
     */
    public void setAmount(int viewId, int inputId) {
        EditText view = findViewById(viewId).findViewById(inputId);
        view.setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    /**
     * Stops the keyboard and cursor, so a tap only runs the field's click handler, such as a
     * picker.
     */
    public void setEditPerformClick(int viewId, int editId) {
        if (findViewById(viewId).findViewById(editId) instanceof EditText) {
            EditText edit = findViewById(viewId).findViewById(editId);
            edit.setFocusable(false);
            edit.setFocusableInTouchMode(false);
            edit.setCursorVisible(false);
        }
    }

    /**
     * Returning false leaves the touch unconsumed, so releasing can still count as a click;
     * callers disable the view for a moment to stop that click.
     */
    public void setOnLongclick(int rootId, int editId, FunCallback callback) {
        final View target = findViewById(rootId).findViewById(editId);
        target.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (callback != null) {
                    callback.onCallback(target, null);
                }
                return false;
            }
        });
    }

    /**
     * The callback receives the target view as data, which the category handler uses as the field
     * to fill.
     */
    public void setOnclick(int rootId, int editId, FunCallback callback) {
        final View target = findViewById(rootId).findViewById(editId);
        target.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.onCallback(target, null);
                }
            }
        });
    }

    public void setRecord(Record record) {
        this.record = record;
    }


    /**
     * Sets a row's title and shows its required-field star only when isNeed is true.
     */
    public void setTempl_Info(int rootId, String name, boolean isNeed) {
        TextView nametv = findViewById(rootId).findViewById(R.id.title);
        nametv.setText(name);
        TextView xing = findViewById(rootId).findViewById(R.id.title_xing);
        xing.setVisibility(isNeed ? View.VISIBLE : View.GONE);
    }

    /**
     * Saves and closes the screen only when submit succeeds; toggle plays no part.
     */
    public void submit(boolean toggle) {
        boolean result = submit();
        if (result) {
            finish();
        }
    }

    /**
     * Labels each form row, sets defaults and hints, and wires every picker, watcher and button;
     * onCreate runs it before bindRecord.
     */
    public void templ_set() {
        setTempl_Info(R.id.label, "分类", true);
        setTempl_Info(R.id.location, "位置", false);
        setTempl_Info(R.id.recommendation, "备注", false);
        setTempl_Info(R.id.amount, "数量", false);
        setTempl_Info(R.id.price, "单价 (CNY)", false);
        setTempl_Info(R.id.input_allprice,"总价 (CNY)",false);
        setTempl_Info(R.id.input_avgprice,"今日折合均价 (CNY)",false);
        setTempl_Info(R.id.input_baozhiqi,"保质期",false);
        setTempl_Info(R.id.input_consuemhistory,"消费记录",false);
        setTempl_Info(R.id.input_consumetype,"消费类型",false);
        setTempl_Info(R.id.input_barcode,"条形码",false);
        getView(R.id.input_avgprice,R.id.edit).setBackgroundResource(R.color.transparent);
        TextView  view= (TextView) getView(R.id.input_avgprice,R.id.edit);
        view.setText("暂无");
        getView(R.id.input_avgprice).setVisibility(View.GONE);
        getView(R.id.input_consuemhistory).setVisibility(View.GONE);
        // Defaults are set before the price and amount watchers are added below, so they do not
        // yet compute a total.
        setTextById(R.id.amount,R.id.edit,1);
        setTextById(R.id.price,R.id.edit,0);
        // placeholders as hints, so that they are not saved as data
        ((TextView) getView(R.id.input_baozhiqi, R.id.edit)).setHint("暂无");
        ((TextView) getView(R.id.recommendation, R.id.edit)).setHint("无");
        ((TextView) getView(R.id.input_barcode, R.id.edit)).setHint("暂无");
        this.setOnclick(R.id.input_barcode, R.id.edit, new FunCallback() {
            @Override
            public void onCallback(Object data, Object structure) {
                super.onCallback(data, structure);
                // Scanning starts only when camera and both storage permissions are all granted.
                XXPermissions.with(getActvity()).permission(Permission.CAMERA).permission(Permission.WRITE_EXTERNAL_STORAGE).permission(Permission.READ_EXTERNAL_STORAGE).request(new OnPermissionCallback() {

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        if (never) {
                            // 如果是被永久拒绝就跳转到应用权限系统设置页面
                            ToastUtil.live(getActvity()).center("被永久拒绝授权，请手动授予录音和日历权限");
                            XXPermissions.startPermissionActivity(getActvity(), permissions);
                        } else {
                            ToastUtil.live(getActvity()).center("获取权限失败");
                        }
                    }

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (all) {
                            ZxingUtil.reqBarcode(getActvity());
                        } else {
                            ToastUtil.live(getActvity()).center("获取部分权限成功，但部分权限未正常授予");
                        }
                    }
                });

            }
        });

        EditText price= (EditText) this.getView(R.id.price, R.id.edit);
        price.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty or lone "." price cannot be parsed, so the total is left as it is.
                if(s.toString().isEmpty() || s.toString().equals(".")) return;
                Float price=Float.parseFloat(s.toString());
                String amountText = ((TextView)getView(R.id.amount,R.id.edit)).getText().toString();
                // no total while the amount field is empty
                if(amountText.isEmpty()) return;
                int amount= Integer.parseInt(amountText);
                EditText totaltv= (EditText) getView(R.id.input_allprice,R.id.edit);
                // The float price is widened to BigDecimal and rounded half up to two places, e.g.
                // price 0.1 and amount 3 give about 0.3000000045 and show "0.3".
                totaltv.setText(""+new BigDecimal(price).multiply(new BigDecimal( amount)).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue());
            }
        });
        EditText amount= (EditText) this.getView(R.id.amount, R.id.edit);
        amount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same total as the price watcher, run from the other field; an empty amount
                // leaves the total as it is.
                if(s.toString().isEmpty()) return;
                String priceText = ((TextView)getView(R.id.price,R.id.edit)).getText().toString();
                // no total while the price field is empty
                if(priceText.isEmpty() || priceText.equals(".")) return;
                Float price=Float.parseFloat(priceText);
                int amount= Integer.parseInt(s.toString());
                EditText totaltv= (EditText) getView(R.id.input_allprice,R.id.edit);
                totaltv.setText(""+new BigDecimal(price).multiply(new BigDecimal( amount)).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue());

            }
        });
        this.setOnclick(R.id.input_baozhiqi, R.id.edit, new FunCallback() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.M)
            public void onCallback(Object data, Object structure) {
                super.onCallback(data, structure);
                AndroidInstance.get(DatePicker.class, AddStuffActivityImpl.this.getActvity()).pick(new FunCallback() {
                    @Override
                    public void onCallback(Object data, Object structure) {
                        super.onCallback(data, structure);
                        Date time = (Date) data;
                        // Expiry dates are stored as "yyyy-MM-dd" text.
                        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
                        String format = sdf.format(time);
                        AddStuffActivityImpl.this.setTextById(R.id.input_baozhiqi,R.id.edit,format);
                    }
                });
            }
        });
        this.setOnLongclick(R.id.input_baozhiqi, R.id.edit, new FunCallback() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.M)
            public void onCallback(Object data, Object structure) {
                super.onCallback(data, structure);
                // The field is disabled for 1200 ms so the click that follows the unconsumed long
                // press does not open the date picker on the field just cleared.
                AddStuffActivityImpl.this.getView(R.id.input_baozhiqi,R.id.edit).setEnabled(false);
                AddStuffActivityImpl.this.setTextString("",R.id.input_baozhiqi, R.id.edit);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AddStuffActivityImpl.this.getView(R.id.input_baozhiqi,R.id.edit).setEnabled(true);
                    }
                }, 1200);
            }
        });
        this.setOnLongclick(R.id.input_barcode, R.id.edit, new FunCallback() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.M)
            public void onCallback(Object data, Object structure) {
                super.onCallback(data, structure);
                // Same clear-and-disable as the expiry field, here so the scanner does not open.
                AddStuffActivityImpl.this.getView(R.id.input_barcode,R.id.edit).setEnabled(false);
                AddStuffActivityImpl.this.setTextString("",R.id.input_barcode, R.id.edit);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AddStuffActivityImpl.this.getView(R.id.input_barcode,R.id.edit).setEnabled(true);
                    }
                }, 1200);
            }
        });

        this.setOnclick(R.id.input_consumetype, R.id.edit, new FunCallback() {
            public ShareAlert alert;
            @Override
            @RequiresApi(api = Build.VERSION_CODES.M)
            public void onCallback(Object data, Object structure) {
                super.onCallback(data, structure);
                // Two fixed options; picking one updates the sections first and then the field
                // text.
                alert = AndroidInstance.get(ShareAlert.class, AddStuffActivityImpl.this.getActvity()).setListsearchEditEnabled(false)
                        .listAlert(Arrays.asList(new String[]{"快消品", "耐用品"}), new FunCallback() {
                            @Override
                            public void onCallback(Object data, Object structure) {
                                super.onCallback(data, structure);
                                AddStuffActivityImpl.this.onConsumeTypeChanged(data);
                                AddStuffActivityImpl.this.setTextById(R.id.input_consumetype,R.id.edit,data.toString());
                                // The list dialog comes from getParam, not from the callback
                                // arguments.
                                Dialog dialog = (Dialog) getParam();
                                dialog.dismiss();
                                dialog.cancel();
                            }
                        });
            }
        });


        this.setOnclick(R.id.label, R.id.edit, new FunCallback() {
            public ShareAlert alert;

            @Override
            @RequiresApi(api = Build.VERSION_CODES.M)
            public void onCallback(Object data, Object structure) {
                super.onCallback(data, structure);
                final Object obj = data;
                // setDefaultClose(false) keeps the list open on selection; each branch below
                // closes it itself.
                alert = AndroidInstance.get(ShareAlert.class, AddStuffActivityImpl.this.getActvity()).setDefaultClose(false)
                        .setSearchEditHint("输入字母，拼音或中文")
                        .setListsearchEditEnabled(true).addClick2Run("+ 添加分类", new FunCallback() {
                            @Override
                            public void onCallback(Object data, Object structure) {
                                super.onCallback(data, structure);
                                // The add dialog is prefilled with the current search text, or
                                // with a prompt when the search is empty.
                                AndroidInstance.get(ShareAlert.class, AddStuffActivityImpl.this.getActvity()).setDefaultEditFocused(true).shareEdit(data.toString().isEmpty(), data.toString().isEmpty() ? "输入新名字" : data.toString(), "ok", new FunCallback() {
                                    @Override
                                    public void onCallback(Object data, Object structure) {
                                        super.onCallback(data, structure);
                                        //从界面中获取输入框内容
                                        EditText et = (EditText) structure;
                                        String text = et.getText().toString();

                                        //从文本读取，追加写入
                                        String ATdir = StorageUtil.getPackageDir(getActvity());
                                        // User categories are stored as one comma-separated line
                                        // in this file under the app's package directory.
                                        String dir = ATdir + "/cate/cat";
                                        String old = ReadFileUtil.readsd(getActvity(), dir);
                                        AndroidInstance.get(WriteFileUtil.class, getActvity());
                                        // Appends with a comma, e.g. "A,B" plus "C" writes
                                        // "A,B,C".
                                        WriteFileUtil.writeTxtToFile(old + "," + text, dir);

                                        // The name goes into both list models, and the list
                                        // scrolls to the last row, where it was added.
                                        alert.getVarmodel().add(text);
                                        alert.getRawmodel().add(text);
                                        BroadcastBuilder.build().sendAction("updateLabels", "", AddStuffActivityImpl.this.getActvity(), null, BroadcastBuilder.Starttype.broadcast);
                                        alert.getOneListView().getAdapter().notifyDataSetChanged();
                                        alert.getOneListView().getListview().setSelection(alert.getOneListView().getListview().getCount() - 1);


                                        //关闭输入框
                                        Dialog dialog = (Dialog) data;
                                        dialog.dismiss();
                                        dialog.cancel();

                                    }
                                }, null, null);
                            }
                        }).listAlert(Arrays.asList(Cate.labels), new FunCallback() {
                            @Override
                            public void onCallback(Object data, Object structure) {
                                super.onCallback(data, structure);
                                // The outer list dialog, closed by either branch below.
                                Dialog dialog = (Dialog) getParam();

                                // The "标准分类" entry opens a second list from Cate.labelsBackup;
                                // choosing there fills the field and closes the outer dialog.
                                if (data.toString().equals("标准分类")) {
                                    AndroidInstance.get(ShareAlert.class, getActvity()).setDefaultClose(true).setListsearchEditEnabled(false).listAlert(Arrays.asList(Cate.labelsBackup), new FunCallback() {
                                        @Override
                                        public void onCallback(Object data, Object structure) {
                                            super.onCallback(data, structure);
                                            if (dialog != null) {
                                                dialog.dismiss();
                                                dialog.cancel();
                                            }
                                            ((EditText) obj).setText((CharSequence) data);
                                        }
                                    });

                                } else {
                                    ((EditText) obj).setText((CharSequence) data);
                                    dialog.dismiss();
                                    dialog.cancel();
                                }
                            }
                        });


                // The long-press handler is attached to the alert's list view after 1000 ms, so a
                // long press before then shows no delete prompt.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        alert.getOneListView().getListview().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                            @Override
                            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                                String record = (String) adapterView.getItemAtPosition(i);
                                String ATdir = StorageUtil.getPackageDir(getActvity());
                                String dir = ATdir + "/cate/cat";
                                String old = ReadFileUtil.readsd(getActvity(), dir);
                                // Only names found in the user file can be deleted; others get a
                                // toast and the press is consumed.
                                if (old.contains(record)) {
                                    ShareAlert.delAlert(getActvity(), new FunCallback() {
                                        @Override
                                        public void onCallback(Object data, Object structure) {
                                            super.onCallback(data, structure);
                                            AndroidInstance.get(WriteFileUtil.class, getActvity());
                                            // Writes the file without the name, then removes it
                                            // from both models and refreshes.
                                            WriteFileUtil.writeTxtToFile(removeCateName(old, record), dir);
                                            alert.getVarmodel().remove(record);
                                            alert.getRawmodel().remove(record);

                                            BroadcastBuilder.build().sendAction("updateLabels", "", getActvity(), null, BroadcastBuilder.Starttype.broadcast);
                                            alert.getOneListView().getAdapter().notifyDataSetChanged();
                                        }
                                    });
                                } else {
                                    ToastUtil.live(getActvity()).center("系统分类,请勿操作");
                                    return true;
                                }
                                return false;
                            }
                        });
                    }
                }, 1000);

            }
        });
        this.setOnclick(R.id.location, R.id.edit, new FunCallback() {

            @Override
            public void onCallback(Object data, Object structure) {
                super.onCallback(data, structure);
                // A negative request code returns no result to onActivityResult; the chosen
                // location comes back by broadcast, matched by the actytoken sent here.
                startActivityForResult(new Intent(getActvity(), ContainerActyDialogImpl.class).putExtra("actytoken", getActvity().toString()), -2);

            }
        });

        // Category and location are filled only by their pickers, never typed.
        this.setEditPerformClick(R.id.label, R.id.edit);
        this.setEditPerformClick(R.id.location, R.id.edit);
        this.setAmount(R.id.amount, R.id.edit);
        this.setDecimalInputType(R.id.price, R.id.edit);
        this.setDecimalInputType(R.id.input_allprice,R.id.edit);
        this.setTextById(R.id.actionbar, R.id.tvTitle, "物品");
        this.setOnclick(R.id.actionbar, R.id.iv_back, new FunCallback() {
            @Override
            public void onCallback(Object data, Object structure) {
                super.onCallback(data, structure);
                AddStuffActivityImpl.this.finish();
            }
        });
        // Closes the screen only when submit succeeds; a failed check leaves it open with a toast.
        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean result = AddStuffActivityImpl.this.submit();
                if (result) {
                    AddStuffActivityImpl.this.finish();
                }

            }
        });
        findViewById(R.id.image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //图片选择
                XXPermissions.with(getActvity()).permission(Permission.CAMERA).permission(Permission.WRITE_EXTERNAL_STORAGE).permission(Permission.READ_EXTERNAL_STORAGE).request(new OnPermissionCallback() {

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        if (never) {
                            // 如果是被永久拒绝就跳转到应用权限系统设置页面
                            ToastUtil.live(getActvity()).center("被永久拒绝授权，请手动授予录音和日历权限");
                            XXPermissions.startPermissionActivity(getActvity(), permissions);
                        } else {
                            ToastUtil.live(getActvity()).center("获取权限失败");
                        }
                    }

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (all) {
                            AndroidInstance.get(PicSelector.class, getActvity()).choosePicture();
                        } else {
                            ToastUtil.live(getActvity()).center("获取部分权限成功，但部分权限未正常授予");
                        }
                    }
                });
            }
        });
        // After confirmation, deletes the image file, clears the path and saves at once.
        findViewById(R.id.image).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                ShareAlert.delAlert((Activity) view.getContext(), new FunCallback() {
                    @Override
                    public void onCallback(Object data, Object structure) {
                        super.onCallback(data, structure);
                        // A null path becomes "", which exists() does not match, so no file is
                        // deleted.
                        File f = new File(record.getImage() == null ? "" : record.getImage());
                        if (f.exists()) {
                            f.delete();
                        }
                        record.setImage("");
                        // Saves the empty path right away rather than waiting for the submit
                        // button.
                        AddStuffActivityImpl.this.submit();
                        ((ImageView) findViewById(R.id.image)).setImageResource(R.color.transparent);
                    }
                });
                return false;
            }
        });
        // Opens NfcDialog with the "0:" plus id text from getWriteText.
        getView(R.id.nfc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddStuffActivityImpl.this.startActivity(new Intent(view.getContext(), NfcDialog.class).putExtra("nfctxt" ,getWriteText()));

            }
        });
    }

    /**
     * Refreshes the location field from the record, not from the form.
     */
    public void updateLocation() {
        setTextString(record.getLocation(), R.id.location, R.id.edit);
    }


    /**
     * Requires a name and a category, copies every field from the form into record, and updates or
     * inserts the stuff row.
     */
    private boolean submit() {
        if (TextUtils.isEmpty(getTextString(R.id.name, R.id.edit))) {
            ToastUtil.live(getActvity()).toast("名称不能为空");
            return false;
        }
        if (TextUtils.isEmpty(getTextString(R.id.label, R.id.edit))) {
            ToastUtil.live(getActvity()).toast("分类不能为空");
            return false;
        }
        try {
            record.setConsumetype(getTextString(R.id.input_consumetype,R.id.edit));
            record.setOut_of_date(getTextString(R.id.input_baozhiqi,R.id.edit));
            record.setBarcode(getTextString(R.id.input_barcode,R.id.edit));
            record.setName(getTextString(R.id.name, R.id.edit));
            record.setCate(getTextString(R.id.label, R.id.edit));
            // The separators' spaces are removed after the HOME transfer, so "A / B 1" is saved as
            // "A/B 1".
            record.setLocation(Const.transferDBFieldHOME(getTextString(R.id.location, R.id.edit)));
            record.setLocation(record.getLocation().replace(" / ", "/"));
            record.setRecom(getTextString(R.id.recommendation, R.id.edit));
            record.setAmount(getTextString(R.id.amount, R.id.edit));
            record.setPrice(getTextString(R.id.price, R.id.edit));
            // The search key joins four pinyin forms with "|": name, category, raw recommendation
            // and its shuangpin form.
            record.setSort_key(PinyinHelper.transfer(getTextString(R.id.name, R.id.edit)) + "|" + PinyinHelper.transfer(getTextString(R.id.label, R.id.edit)) + "|" + PinyinHelper.rawTransfer(getTextString(R.id.recommendation, R.id.edit)) + "|" + PinyinHelper.shuangpinTransfer(getTextString(R.id.recommendation, R.id.edit)));
            // A non-empty id updates that row; an empty or null id, as for new items and copies,
            // inserts a new one.
            if (!TextUtils.isEmpty(record.get_id())) {
                SQLManager.quickUpdate(SQLManager.table_stuff, record.get_id(), Insert.stuffColumns, record.getName(), record.getCate(), record.getLocation(), record.getRecom(), record.getAmount(), record.getPrice(), record.getSort_key(), record.getImage(), record.getParentid(), record.getBarcode(), record.getOut_of_date(), record.getConsumetype());
            } else {
                // The insert passes the current time in milliseconds as its first value, ahead of
                // the item fields.
                long rowid = SQLManager.quickInsert(SQLManager.table_stuff, Insert.getInsertColumns(), System.currentTimeMillis() + "", record.getName(), record.getCate(), record.getLocation(), record.getRecom(), record.getAmount(), record.getPrice(), record.getSort_key(), record.getImage(), record.getParentid(), record.getBarcode(), record.getOut_of_date(), record.getConsumetype());
                // Storing the new row id makes later saves on this screen, such as after a
                // consume, update this row.
                record.set_id(rowid + "");

            }
            // Sent after both updates and inserts, with no data attached.
            BroadcastBuilder.build().sendAction("update", "", getActvity(), null, BroadcastBuilder.Starttype.broadcast);
            return true;
        } catch (Exception ex) {
            // Any exception while saving is shown in an error dialog, and the screen stays open.
            CrashHandler.errorDialog(ex);
            return false;
        }

    }

}
