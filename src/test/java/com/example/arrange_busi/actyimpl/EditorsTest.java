/*
 * Opens the item and container editors as the app does: from the main screen's add chooser, list
 * rows, container_info, tag intents and scan results. It then checks what the editors save in the
 * database. launch starts a MainActivity for each test. open records every controller and first
 * destroys those whose activities are finishing, and next opens whichever activity another one
 * last started, with that same intent and so its bean extra. Helpers read rows straight from
 * SQLite, type into the edit field of an editor row and click entries of the latest showing
 * dialog. For the NFC test, two shadow classes take the place of the tag connection.
 */
package com.example.arrange_busi.actyimpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.content.pm.ResolveInfo;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.os.Bundle;
import android.os.Looper;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.auto.runner.base.PrefUtil;
import app.auto.runner.base.utility.StorageUtil;
import app.auto.runner.base.utility.pinyin.PinyinHelper;

import com.example.arrange_busi.MainActivity;
import com.example.arrange_busi.R;
import com.example.arrange_busi.data.Cate;
import com.example.arrange_busi.ds.SQLManager;
import com.example.arrange_busi.ds.data.Insert;
import com.example.arrange_busi.interact.bean.Record;
import com.google.zxing.integration.android.IntentIntegrator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import picselect.PicSelector;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** The item and container editors, opened from the main screen as the app opens them. */
@RunWith(RobolectricTestRunner.class)
public class EditorsTest {
    /**
     * Controllers not yet torn down. open removes those already destroyed, and close ends the
     * rest.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private MainActivity main;

    @Before
    public void launch() {
        PrefUtil.preferenceCache.clear();
        // The launcher intent is built directly here, not resolved through the package manager.
        main = open(MainActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    @After
    public void close() {
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
    }

    private <T extends Activity> T open(Class<T> cls, Intent intent) {
        // Iterates over a copy because finishing controllers are removed from opened inside the
        // loop, and each is paused, stopped and destroyed before the new activity is built.
        for (ActivityController<?> c : new ArrayList<>(opened)) {
            if (c.get().isFinishing() && opened.remove(c)) c.pause().stop().destroy();
        }
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        opened.add(c);
        return c.get();
    }

    /** Opens the activity that the given one started last. */
    @SuppressWarnings("unchecked")
    private <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent started = shadowOf(from).getNextStartedActivity();
        // Fails at once if the last started activity has another class. Otherwise it opens that
        // activity with the very intent that was started, so its extras reach it.
        assertEquals(cls.getName(), started.getComponent().getClassName());
        return open(cls, started);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <V extends View> V find(View view, Class<V> cls) {
        if (cls.isInstance(view)) return cls.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            V found = find(((ViewGroup) view).getChildAt(i), cls);
            if (found != null) return found;
        }
        return null;
    }

    /** Clicks the entry with this text in the list of the latest dialog still showing. */
    private static void choose(String text) {
        idle();
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Walks back from the newest shown dialog past those already dismissed; if none is
        // showing, d drops below zero and get throws.
        int d = shown.size() - 1;
        while (!shown.get(d).isShowing()) d--;
        ListView list = find(shown.get(d).getWindow().getDecorView(), ListView.class);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View item = list.getAdapter().getView(i, null, list);
            TextView label = find(item, TextView.class);
            // performItemClick is the fallback for an entry view that handles no click itself.
            if (label != null && text.equals(label.getText().toString()) && !item.performClick()) list.performItemClick(item, i, i);
        }
        idle();
    }

    private static void click(View view) {
        view.performClick();
        idle();
    }

    private static EditText field(Activity editor, int row) {
        // Each editor row is a layout of its own with an EditText of id edit inside: row picks the
        // layout, edit the field within it.
        return editor.findViewById(row).findViewById(R.id.edit);
    }

    private static void type(Activity editor, int row, String text) {
        field(editor, row).setText(text);
    }

    private static String[] row(String table, String name, String columns) {
        // columns is a comma-separated list placed in the query, and the values come back as
        // strings in that order.
        Cursor c = SQLManager.getSdb().rawQuery("select " + columns + " from " + table + " where name=?", new String[]{name});
        // null means no row has that name, which the tests use to check a refused save or a
        // delete.
        if (!c.moveToNext()) return null;
        String[] values = new String[c.getColumnCount()];
        for (int i = 0; i < values.length; i++) values[i] = c.getString(i);
        return values;
    }

    private static String id(String table, String name) {
        // Throws a NullPointerException when row finds nothing.
        return row(table, name, "_id")[0];
    }

    private static List<String> names(RecyclerView list) {
        idle();
        // The 480 by 4000 layout gives every row of these short lists a child view to read.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) names.add(((TextView) list.getChildAt(i).findViewById(R.id.name)).getText().toString());
        return names;
    }

    private static void tap(RecyclerView list, String name) {
        // Clicks the first row with that name. If the name is not shown, indexOf gives -1,
        // getChildAt(-1) gives null and the click throws.
        int i = names(list).indexOf(name);
        list.getChildAt(i).performClick();
        idle();
    }

    private AddStuffActivityImpl newItem() {
        // The top plus button opens the add chooser for the place the browser shows now.
        main.findViewById(R.id.plustop).performClick();
        choose("物品");
        return next(main, AddStuffActivityImpl.class);
    }

    private AddContainerActivityImpl newContainer() {
        main.findViewById(R.id.plustop).performClick();
        choose("容器");
        return next(main, AddContainerActivityImpl.class);
    }

    private static void addStuff(String name, String location, String parent, String amount, String price, String consumetype) {
        // The first value is a time four days before now, which gives the per-day price its four
        // days. The rest follow Insert.getInsertColumns in order, with category 食品 and the name's
        // pinyin.
        SQLManager.quickInsert(SQLManager.table_stuff, Insert.getInsertColumns(), System.currentTimeMillis() - 4 * 86400000L + "", name, "食品", location, "", amount, price, PinyinHelper.transfer(name), "", parent, "", "", consumetype);
    }

    @Test
    public void addAnItemWithEveryField() {
        AddStuffActivityImpl editor = newItem();
        // A new, unsaved item shows no NFC button.
        assertEquals(View.GONE, editor.findViewById(R.id.nfc).getVisibility());
        click(editor.findViewById(R.id.submit));
        // Submit checks the name first and then the category, and stores nothing while either is
        // empty.
        assertEquals("名称不能为空", ShadowToast.getTextOfLatestToast());
        type(editor, R.id.name, "牛奶");
        click(editor.findViewById(R.id.submit));
        assertEquals("分类不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(row("stuff", "牛奶", "_id"));

        // a category of one's own, shown again the next time
        field(editor, R.id.label).performClick();
        idle();
        // footer2 of the category list opens an edit dialog. Its positive button adds the typed
        // label to the static Cate.labels, and the category list still open then offers it.
        ShadowDialog.getLatestDialog().findViewById(R.id.footer2).findViewById(R.id.name).performClick();
        idle();
        AlertDialog edit = (AlertDialog) ShadowDialog.getLatestDialog();
        find(edit.getWindow().getDecorView(), EditText.class).setText("零食");
        edit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(Arrays.asList(Cate.labels).contains("零食"));
        choose("零食");
        assertEquals("零食", field(editor, R.id.label).getText().toString());

        // The location row starts the container picker, and its ok writes the chosen path back
        // into the field.
        field(editor, R.id.location).performClick();
        ContainerActyDialogImpl picker = next(editor, ContainerActyDialogImpl.class);
        tap(picker.containerPage.recyclerView, "厨房");
        picker.findViewById(R.id.ok).performClick();
        idle();
        assertEquals("主页/厨房", field(editor, R.id.location).getText().toString());
        type(editor, R.id.recommendation, "冰箱里");
        type(editor, R.id.amount, "2");
        // A lone . in the price must not break the total. With 3.5 the total is amount times
        // price: 2 × 3.5 = 7.0.
        type(editor, R.id.price, ".");
        type(editor, R.id.price, "3.5");
        assertEquals("7.0", field(editor, R.id.input_allprice).getText().toString());
        // confirmed as it opens, the dialog gives the date it shows
        field(editor, R.id.input_baozhiqi).performClick();
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), field(editor, R.id.input_baozhiqi).getText().toString());
        field(editor, R.id.input_baozhiqi).performClick();
        AlertDialog date = (AlertDialog) ShadowDialog.getLatestDialog();
        ((android.widget.DatePicker) date.findViewById(R.id.dpPicker)).updateDate(2027, 0, 31);
        // Months in updateDate count from zero, so month 0 is January and the field reads
        // 2027-01-31.
        date.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        field(editor, R.id.input_consumetype).performClick();
        choose("快消品");
        // With camera and storage permissions granted, the barcode row starts the scanner
        // activity, and its answer is handed to onActivityResult.
        shadowOf(editor.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        field(editor, R.id.input_barcode).performClick();
        Intent scan = shadowOf(editor).getNextStartedActivity();
        assertEquals("com.journeyapps.barcodescanner.CaptureActivity", scan.getComponent().getClassName());
        editor.onActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "6920000000001"));
        click(editor.findViewById(R.id.submit));
        assertTrue(editor.isFinishing());

        // sort_key holds, for the name and then the category, each character with its pinyin, the
        // initials, the full pinyin and the text itself, then the remark's full pinyin and
        // initials.
        assertEquals(Arrays.asList("零食", "主页/厨房", "冰箱里", "2", "3.5", "2027-01-31", "快消品", "6920000000001", "n*niu*牛*nai*奶|nn|niunai|牛奶|l*ling*零*shi*食|ls|lingshi|零食|bingxiangli|bxl"),
                Arrays.asList(row("stuff", "牛奶", "cate,location,recom,amount,price,out_of_date,consumetype,barcode,sort_key")));
        idle();
        // The saved item shows inside 厨房 on the main screen.
        tap(main.containerPage.recyclerView, "厨房");
        assertEquals(Arrays.asList("牛奶"), names(main.containerPage.recyclerView));
        // a new item of the next start offers the category too
        Cate.labels = Cate.labelsBackup;
        // With the static labels reset to labelsBackup, a newly started MainActivity must bring 零食
        // back.
        open(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        assertTrue(Arrays.asList(Cate.labels).contains("零食"));
    }

    /** Runs the more-menu entry with this title. */
    private static void menu(AddStuffActivityImpl editor, String title) {
        // ivRight in the action bar shows the more popup. The popup's listener is then called
        // directly for each item whose title matches.
        click(editor.findViewById(R.id.actionbar).findViewById(R.id.ivRight));
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        for (int i = 0; i < popup.getMenu().size(); i++) {
            if (popup.getMenu().getItem(i).getTitle().toString().equals(title)) shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(i));
        }
        idle();
    }

    @Test
    public void editCopyDeleteAndPageThroughTheList() {
        String room = id("container", "客厅");
        // Three items in 客厅, each with amount 1 and price 2.
        for (String name : new String[]{"苹果", "香蕉", "橙子"}) addStuff(name, "主页/客厅", room, "1", "2", "");
        idle();
        tap(main.containerPage.recyclerView, "客厅");
        tap(main.containerPage.recyclerView, "香蕉");
        AddStuffActivityImpl editor = next(main, AddStuffActivityImpl.class);
        assertEquals("香蕉", field(editor, R.id.name).getText().toString());
        // Paging follows the list order. Right from 香蕉 reaches the last item, 橙子, where pageright
        // hides; two steps left reach 苹果, where pageleft hides.
        click(editor.findViewById(R.id.pageright));
        assertEquals("橙子", field(editor, R.id.name).getText().toString());
        assertEquals(View.GONE, editor.findViewById(R.id.pageright).getVisibility());
        click(editor.findViewById(R.id.pageleft));
        click(editor.findViewById(R.id.pageleft));
        assertEquals("苹果", field(editor, R.id.name).getText().toString());
        assertEquals(View.GONE, editor.findViewById(R.id.pageleft).getVisibility());
        type(editor, R.id.amount, "5");
        click(editor.findViewById(R.id.submit));
        // Submit saves the amount on the item reached by paging.
        assertEquals("5", row("stuff", "苹果", "amount")[0]);

        tap(main.containerPage.recyclerView, "苹果");
        editor = next(main, AddStuffActivityImpl.class);
        menu(editor, "复制");
        // 复制 starts another editor holding a copy whose name gets the suffix _复制.
        AddStuffActivityImpl copy = next(editor, AddStuffActivityImpl.class);
        assertEquals("苹果_复制", field(copy, R.id.name).getText().toString());
        // a consumption on the copy before it is saved
        field(copy, R.id.input_consumetype).performClick();
        // Only 快消品 items offer the consumption row used next.
        choose("快消品");
        click(field(copy, R.id.input_consuemhistory));
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        // Confirming the amount dialog unchanged takes 5 down to 4. The copy already has a row of
        // its own, though submit has not been pressed.
        assertEquals("4", row("stuff", "苹果_复制", "amount")[0]);
        click(copy.findViewById(R.id.submit));
        // After submit the copy follows the three originals in 客厅.
        assertEquals(Arrays.asList("苹果", "香蕉", "橙子", "苹果_复制"), names(main.containerPage.recyclerView));

        // back in the original's editor, 删除 deletes the original
        menu(editor, "删除");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        // The confirm dialog's neutral button deletes: the editor finishes and 苹果 leaves the list,
        // while its copy stays.
        assertTrue(editor.isFinishing());
        assertNull(row("stuff", "苹果", "_id"));
        assertEquals(Arrays.asList("香蕉", "橙子", "苹果_复制"), names(main.containerPage.recyclerView));
    }

    @Test
    public void consumptionLogOfAFastMovingItemAndPricePerDayOfADurableOne() {
        String room = id("container", "厨房");
        // 大米 is 快消品 with 10 in stock, and 冰箱 is 耐用品 priced 3000.
        addStuff("大米", "主页/厨房", room, "10", "5", "快消品");
        addStuff("冰箱", "主页/厨房", room, "1", "3000", "耐用品");
        idle();
        tap(main.containerPage.recyclerView, "厨房");
        tap(main.containerPage.recyclerView, "大米");
        AddStuffActivityImpl editor = next(main, AddStuffActivityImpl.class);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.input_consuemhistory).getVisibility());
        // Consuming 3 lowers the amount to 10 − 3 = 7. It also logs 3 in consume_history under the
        // item's _id and adds one entry to the list in the editor.
        click(field(editor, R.id.input_consuemhistory));
        AlertDialog amount = (AlertDialog) ShadowDialog.getLatestDialog();
        find(amount.getWindow().getDecorView(), EditText.class).setText("3");
        amount.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("7", row("stuff", "大米", "amount")[0]);
        Cursor log = SQLManager.quickQuery("select consume_amount from consume_history where stuff_id=" + id("stuff", "大米"));
        assertTrue(log.moveToNext());
        assertEquals("3", log.getString(0));
        assertEquals(1, ((RecyclerView) editor.findViewById(R.id.input_consuemhistory).findViewById(R.id.listview)).getAdapter().getItemCount());

        tap(main.containerPage.recyclerView, "冰箱");
        editor = next(main, AddStuffActivityImpl.class);
        // A 耐用品 item shows no consumption row. Its per-day price is 3000 / 4 = 750.0 over the four
        // days since the time stored by addStuff.
        assertEquals(View.GONE, editor.findViewById(R.id.input_consuemhistory).getVisibility());
        // 3000 bought four days ago
        assertEquals("750.0元，共4天", field(editor, R.id.input_avgprice).getText().toString());
    }

    @Test
    public void addAContainerThenRenameAndMoveItWithWhatIsInside() {
        AddContainerActivityImpl editor = newContainer();
        type(editor, R.id.name, "书柜");
        type(editor, R.id.recommendation, "木头");
        click(editor.findViewById(R.id.submit));
        // A container added at the root stores location 主页, its remark and parentid -1.
        assertEquals(Arrays.asList("主页", "木头", "-1"), Arrays.asList(row("container", "书柜", "location,recom,parentid")));
        assertTrue(names(main.containerPage.recyclerView).contains("书柜"));

        String shelf = id("container", "书柜");
        SQLManager.quickInsert(SQLManager.table_container, Insert.containerColumns, "盒子", "", "主页/书柜", "", "", "", "hezi", "", shelf);
        addStuff("相册", "主页/书柜", shelf, "1", "", "");
        addStuff("针", "主页/书柜/盒子", id("container", "盒子"), "1", "", "");
        // 主页/书柜里 begins with 主页/书柜 as text but is not inside it.
        addStuff("书柜里没有的", "主页/书柜里", "-1", "1", "", "");
        tap(main.containerPage.recyclerView, "书柜");
        // container_info of the open 书柜 starts its editor.
        click(main.findViewById(R.id.container_info));
        editor = next(main, AddContainerActivityImpl.class);
        assertEquals("书柜", field(editor, R.id.name).getText().toString());
        type(editor, R.id.name, "柜子");
        click(field(editor, R.id.location));
        ContainerActyDialogImpl picker = next(editor, ContainerActyDialogImpl.class);
        tap(picker.containerPage.recyclerView, "大房间");
        click(picker.findViewById(R.id.ok));
        // Renaming to 柜子 and moving it to 大房间 rewrites every path below it: the box 盒子 and the
        // items at each depth. The look-alike path stays, and the breadcrumb follows the renamed
        // container.
        click(editor.findViewById(R.id.submit));
        assertEquals("主页 / 大房间 / 柜子", ((TextView) main.findViewById(R.id.location)).getText().toString());
        assertEquals("主页/大房间", row("container", "柜子", "location")[0]);
        assertEquals("主页/大房间/柜子", row("container", "盒子", "location")[0]);
        assertEquals("主页/大房间/柜子", row("stuff", "相册", "location")[0]);
        assertEquals("主页/大房间/柜子/盒子", row("stuff", "针", "location")[0]);
        assertEquals("主页/书柜里", row("stuff", "书柜里没有的", "location")[0]);
    }

    @Test
    public void containersWithASpaceInTheirNamesHoldWhatIsPutInThem() {
        AddContainerActivityImpl editor = newContainer();
        // Container names holding a space, nested two deep, must still hold and list their
        // contents.
        type(editor, R.id.name, "雨具 柜");
        click(editor.findViewById(R.id.submit));
        tap(main.containerPage.recyclerView, "雨具 柜");
        editor = newContainer();
        type(editor, R.id.name, "小 盒");
        click(editor.findViewById(R.id.submit));
        tap(main.containerPage.recyclerView, "小 盒");
        AddStuffActivityImpl item = newItem();
        type(item, R.id.name, "伞");
        // The category is typed into its field rather than chosen from the list.
        type(item, R.id.label, "杂物");
        click(item.findViewById(R.id.submit));
        assertEquals(Arrays.asList("伞"), names(main.containerPage.recyclerView));
        // The breadcrumb dialog lists 雨具 柜 as a level, and choosing it goes up one.
        click(main.findViewById(R.id.location));
        choose("雨具 柜");
        assertEquals(Arrays.asList("小 盒"), names(main.containerPage.recyclerView));
        // deleted with what is inside
        main.onBackPressed();
        // Multi-select at the root, then opt_del with the negative button, removes 雨具 柜 with 伞 two
        // levels below it.
        main.onOptionsItemSelected(new RoboMenuItem());
        tap(main.containerPage.recyclerView, "雨具 柜");
        click(main.findViewById(R.id.opt_del));
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE));
        assertNull(row("stuff", "伞", "_id"));
    }

    /** Stand in for the tag's radio: what is written is kept. */
    @Implements(Ndef.class)
    public static class ShadowNdef extends ShadowTagTechnology {
        /**
         * Static, so the test can read the last written message after the writing dialog has
         * finished.
         */
        static NdefMessage written;

        @Implementation
        protected void writeNdefMessage(NdefMessage message) {
            written = message;
        }
    }

    /**
     * The class is named by string because it is not public. Connect and close do nothing, so tag
     * technologies run without a device, and ShadowNdef inherits both.
     */
    @Implements(className = "android.nfc.tech.BasicTagTechnology")
    public static class ShadowTagTechnology {
        @Implementation
        protected void connect() {
        }

        @Implementation
        protected void close() {
        }
    }

    /** The intent that the platform delivers for a tag holding this text. */
    private static Intent tag(String text) {
        // 6 = TagTechnology.NDEF
        Tag tag = ReflectionHelpers.callStaticMethod(Tag.class, "createMockTag", ClassParameter.from(byte[].class, new byte[]{1}),
                ClassParameter.from(int[].class, new int[]{6}), ClassParameter.from(Bundle[].class, new Bundle[]{new Bundle()}), ClassParameter.from(long.class, 0L));
        // Carries the tag in EXTRA_TAG and one NDEF message with a single English text record,
        // typed text/plain.
        return new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED).setType("text/plain").putExtra(NfcAdapter.EXTRA_TAG, tag)
                .putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[]{new NdefMessage(NdefRecord.createTextRecord("en", text))});
    }

    @Test
    @Config(shadows = {ShadowNdef.class, ShadowTagTechnology.class})
    public void writeAnItemsTagAndReadTagsOfItemsAndContainers() {
        String room = id("container", "客厅");
        addStuff("钥匙", "主页/客厅", room, "1", "", "");
        String key = id("stuff", "钥匙");
        tap(main.containerPage.recyclerView, "客厅");
        tap(main.containerPage.recyclerView, "钥匙");
        AddStuffActivityImpl editor = next(main, AddStuffActivityImpl.class);
        // A saved item's NFC button starts NfcDialog, which writes the item onto the tag that
        // arrives through onNewIntent.
        click(editor.findViewById(R.id.nfc));
        NfcDialog writer = next(editor, NfcDialog.class);
        writer.onNewIntent(tag(""));
        // A text record's payload starts with a status byte and the language code en, so
        // substring(3) leaves the text: 0: and the item's _id.
        assertEquals("0:" + key, new String(ShadowNdef.written.getRecords()[0].getPayload(), StandardCharsets.UTF_8).substring(3));
        assertTrue(writer.isFinishing());

        // the platform hands a tag to the filters of the manifest
        Intent read = tag("0:" + key);
        // Lists this package's activities that accept the tag intent, and NfcDialog must be among
        // them.
        List<String> receivers = new ArrayList<>();
        for (ResolveInfo info : main.getPackageManager().queryIntentActivities(new Intent(read).setPackage(main.getPackageName()), 0)) receivers.add(info.activityInfo.name);
        assertTrue(receivers.contains(NfcDialog.class.getName()));
        NfcDialog reader = open(NfcDialog.class, read);
        // Read by NfcDialog, an item tag starts the editor for that item.
        assertEquals("钥匙", ((Record) shadowOf(reader).getNextStartedActivity().getSerializableExtra("bean")).getName());
        AddStuffActivityImpl launched = open(AddStuffActivityImpl.class, read);
        assertEquals("钥匙", field(launched, R.id.name).getText().toString());

        Intent kitchen = tag("1:" + id("container", "厨房"));
        // A container tag carries 1: and the container's _id, and NfcDialog sends the main screen
        // into 厨房.
        open(NfcDialog.class, kitchen);
        idle();
        assertEquals("主页 / 厨房", ((TextView) main.findViewById(R.id.location)).getText().toString());
        // An item editor started with a container tag finishes at once, while an open editor
        // handed the same tag takes the container's path as its location.
        assertTrue(open(AddStuffActivityImpl.class, kitchen).isFinishing());
        editor.onNewIntent(kitchen);
        assertEquals("主页/厨房", field(editor, R.id.location).getText().toString());
        main.onNewIntent(tag("1:" + room));
        idle();
        assertEquals("主页 / 客厅", ((TextView) main.findViewById(R.id.location)).getText().toString());
        // a blank tag is passed over
        main.onNewIntent(new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED).putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[]{new NdefMessage(new NdefRecord(NdefRecord.TNF_EMPTY, null, null, null))}));
        idle();
        // The blank record leaves the browser where it was.
        assertEquals("主页 / 客厅", ((TextView) main.findViewById(R.id.location)).getText().toString());
        main.onNewIntent(read);
        // An item tag handed to the main screen starts that item's editor.
        assertFalse(next(main, AddStuffActivityImpl.class).isFinishing());
    }

    @Test
    public void aScanThatNothingMatchesStartsANewItemWithThatBarcode() {
        // No row has this barcode, so after the 500 ms a new item editor starts with the code
        // filled in and the current place, the root 主页.
        main.onActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "4006381333931"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        AddStuffActivityImpl editor = next(main, AddStuffActivityImpl.class);
        assertEquals("4006381333931", field(editor, R.id.input_barcode).getText().toString());
        assertEquals("主页", field(editor, R.id.location).getText().toString());
    }

    @Test
    public void aPickedPictureIsCopiedShownAndRemovedByALongPress() throws Exception {
        AddStuffActivityImpl editor = newItem();
        type(editor, R.id.name, "台灯");
        type(editor, R.id.label, "家电");
        shadowOf(editor.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(editor.findViewById(R.id.image));
        // The image view starts a pick for result with ACTION_GET_CONTENT, and the answer is fed
        // back below as the result for PicSelector.REQUEST_PICK.
        Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File picture = new File(editor.getCacheDir(), "lamp.png");
        // A 4 by 4 PNG in the cache becomes the picked file.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(picture));
        editor.onActivityResult(PicSelector.REQUEST_PICK, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        idle();
        File copy = new File(editor.record.getImage());
        // The picture is copied into image under the package directory at the same size, and
        // plus_hint hides once a picture shows.
        assertEquals(new File(StorageUtil.getPackageDir(editor), "image"), copy.getParentFile());
        assertEquals(picture.length(), copy.length());
        assertEquals(View.GONE, editor.findViewById(R.id.plus_hint).getVisibility());

        // The long press asks for confirmation. Its neutral button deletes the copied file and
        // clears the image column of 台灯's row, which exists though submit was never pressed.
        editor.findViewById(R.id.image).performLongClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        assertFalse(copy.exists());
        assertEquals("", row("stuff", "台灯", "image")[0]);
    }
}
