/*
 * Drives the storage app's main screen under Robolectric as a user would: launching it from its
 * launcher entry, browsing containers, multi-selecting to move or delete, searching, scanning and
 * picking a location. Each test starts from a MainActivity built in launch, and every controller
 * made by open is kept in opened so that close can tear them all down. Rows go straight into the
 * app's SQLite database through SQLManager. The update broadcast then makes the screen show them,
 * and idle drains the main looper so posted work has run before each assertion.
 */
package com.example.arrange_busi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.auto.runner.base.BroadcastBuilder;
import app.auto.runner.base.MD5Util;
import app.auto.runner.base.PrefUtil;
import app.auto.runner.base.SPrefUtil;
import app.auto.runner.base.intf.FunCallback;
import app.auto.runner.base.intf.MapBuilder;
import app.auto.runner.base.utility.StorageUtil;
import app.auto.runner.base.utility.pinyin.PinyinHelper;

import com.example.arrange_busi.actyimpl.AddContainerActivityImpl;
import com.example.arrange_busi.actyimpl.AddStuffActivityImpl;
import com.example.arrange_busi.actyimpl.ContainerActyDialogImpl;
import com.example.arrange_busi.actyimpl.ContainerActyImpl;
import com.example.arrange_busi.ds.SQLManager;
import com.example.arrange_busi.ds.data.Insert;
import com.example.arrange_busi.interact.bean.Record;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.google.zxing.integration.android.IntentIntegrator;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;


/** The storage app from its launcher: start, browse, search and the location picker. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The seven root containers the app creates on first start, in the order the browser lists
     * them at 主页.
     */
    private static final List<String> SEEDS = Arrays.asList("客厅", "大房间", "小房间", "厨房", "卫生间", "阳台", "公司");
    /**
     * Every controller made by open, including editors and pickers, so close can end each one.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private MainActivity main;

    @Before
    public void launch() {
        // preferenceCache is static, so without clearing it values such as the list style would
        // carry over from one test to the next.
        PrefUtil.preferenceCache.clear();
        Application app = RuntimeEnvironment.getApplication();
        // Resolves the launcher intent through the package manager, so MainActivity is started
        // with the action, category and class name the manifest entry gives.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        Intent launch = null;
        for (ResolveInfo info : app.getPackageManager().queryIntentActivities(intent, 0)) {
            if (info.activityInfo.name.equals(MainActivity.class.getName())) launch = new Intent(intent).setClassName(app, info.activityInfo.name);
        }
        main = open(MainActivity.class, launch);
    }

    @After
    public void close() {
        // Pauses, stops and destroys each controller in the order it was opened.
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
    }

    private <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        opened.add(c);
        return c.get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String id(String table, String name) {
        // With several rows of that name the first _id is used, and with none get(0) throws, so
        // the name must exist.
        return SQLManager.transferCursor(SQLManager.getSdb().rawQuery("select _id from " + table + " where name=?", new String[]{name})).get(0).get("_id").toString();
    }

    private static void add(String table, String name, String location, String parent, String recom, String barcode) {
        // Values follow the column order of Insert.stuffColumns and serve the container table as
        // well. The stored pinyin of the name lets search match it, and recom and barcode feed the
        // remark and barcode searches.
        SQLManager.quickInsert(table, Insert.stuffColumns, name, "", location, recom, "1", "", PinyinHelper.transfer(name), "", parent, barcode, "", "");
    }

    /** 抽屉 (a container in 客厅) holding 剪刀, and 钥匙 lying in 客厅. */
    private void fill() {
        add(SQLManager.table_container, "抽屉", "主页/客厅", id("container", "客厅"), "", "");
        add(SQLManager.table_stuff, "剪刀", "主页/客厅/抽屉", id("container", "抽屉"), "红色", "6901234");
        add(SQLManager.table_stuff, "钥匙", "主页/客厅", id("container", "客厅"), "", "");
        // The rows were written directly to the database, so this broadcast makes the main screen
        // reload, and idle lets the reload run.
        BroadcastBuilder.build().sendAction("update", "", main, null, BroadcastBuilder.Starttype.broadcast);
        idle();
    }

    private static List<View> rows(RecyclerView list) {
        idle();
        // Lays the list out at 480 by 4000 pixels so that every row of these short lists has a
        // child view to read.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<View> rows = new ArrayList<>();
        // A list that is not visible gives no rows, so names of a hidden result list is empty.
        for (int i = 0; list.getVisibility() == View.VISIBLE && i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        return rows;
    }

    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (View row : rows(list)) names.add(((TextView) row.findViewById(R.id.name)).getText().toString());
        return names;
    }

    private static void tap(RecyclerView list, String name) {
        for (View row : rows(list)) {
            // Clicks every row with that name, not only the first.
            if (((TextView) row.findViewById(R.id.name)).getText().toString().equals(name)) row.performClick();
        }
        idle();
    }

    private RecyclerView browser() {
        return main.containerPage.recyclerView;
    }

    /** Clicks the entry with this text in the list of the latest dialog. */
    private static void choose(String text) {
        idle();
        // Only the first ListView found in the latest dialog is searched.
        ListView list = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View item = list.getAdapter().getView(i, null, list);
            TextView label = find(item, TextView.class);
            if (label != null && text.equals(label.getText().toString())) {
                // An entry built by the adapter may handle no click itself. When performClick
                // returns false, the list's item-click listener is invoked instead, as a tap on a
                // ListView row would do.
                if (!item.performClick()) list.performItemClick(item, i, i);
            }
        }
        idle();
    }

    private static <V extends View> V find(View view, Class<V> cls) {
        // Depth-first: returns the view itself if it matches, else the first match among its
        // descendants, else null.
        if (cls.isInstance(view)) return cls.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            V found = find(((ViewGroup) view).getChildAt(i), cls);
            if (found != null) return found;
        }
        return null;
    }

    private static String location(String table, String name) {
        Cursor c = SQLManager.getSdb().rawQuery("select location from " + table + " where name=?", new String[]{name});
        // Gives null when no row has that name, which the delete checks rely on.
        return c.moveToNext() ? c.getString(0) : null;
    }

    @Test
    public void startCreatesTheDatabaseWithItsSeedContainersAndListsThem() {
        // The database file sits in cache/ under the package directory and is named by the MD5 of
        // stuff.db.
        File db = new File(StorageUtil.getPackageDir(main) + "/cache/" + MD5Util.encrypt("stuff.db"));
        assertTrue(db.exists());
        assertEquals(db.getAbsolutePath(), SQLManager.getSdb().getPath());
        assertEquals(3, SQLManager.quickQuery("select name from sqlite_master where type='table' and name in ('stuff','container','consume_history')").getCount());
        // Seed containers sit at 主页 with parentid -1, the value used for the root.
        assertEquals(7, SQLManager.quickQuery("select _id from container where location='主页' and parentid='-1'").getCount());
        assertEquals(SEEDS, names(browser()));
        View row = browser().getChildAt(0);
        // The first row, 客厅, shows the default container image on the pink frame background.
        assertEquals(R.drawable.default_container, shadowOf(((android.widget.ImageView) row.findViewById(R.id.image)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.pink_frame_solid, shadowOf(row.findViewById(R.id.itemlayout).getBackground()).getCreatedFromResId());
        // Creating the database again keeps the same file and adds no seeds, so the table still
        // holds seven containers in all.
        new SQLManager().createDB(main);
        assertEquals(db.getAbsolutePath(), SQLManager.getSdb().getPath());
        assertEquals(7, SQLManager.quickQuery("select _id from container").getCount());

        // The account tab hides the container page. The slide broadcast with pos 1 brings it back
        // and hides the account page.
        main.findViewById(R.id.tab_account).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.page_container).getVisibility());
        BroadcastBuilder.build().sendAction("slide", "", main, MapBuilder.build().add("pos", "1"), BroadcastBuilder.Starttype.broadcast);
        idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.page_container).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.page_account).getVisibility());
    }

    @Test
    public void browseIntoContainersBreadcrumbBackAndListStyle() {
        fill();
        tap(browser(), "客厅");
        // Inside 客厅 the container 抽屉 is listed before the item 钥匙.
        assertEquals(Arrays.asList("抽屉", "钥匙"), names(browser()));
        tap(browser(), "抽屉");
        // The breadcrumb joins the levels of the path with " / ".
        assertEquals("主页 / 客厅 / 抽屉", ((TextView) main.findViewById(R.id.location)).getText().toString());
        assertEquals(Arrays.asList("剪刀"), names(browser()));
        // Back pops one level of the location stack, from 抽屉 to 客厅.
        main.onBackPressed();
        idle();
        assertEquals(Arrays.asList("抽屉", "钥匙"), names(browser()));
        ((Map) main.containerPage.getLocationStack().peek()).put("pos", 0);
        // The top entry of the location stack gets pos 0 first. container_info must then start an
        // editor whose bean is the current container 客厅.
        main.findViewById(R.id.container_info).performClick();
        assertEquals("客厅", ((Record) shadowOf(main).getNextStartedActivity().getSerializableExtra("bean")).getName());
        tap(browser(), "抽屉");
        // Tapping the breadcrumb opens a dialog of the path's levels, and choosing 主页 jumps
        // straight to the root.
        main.findViewById(R.id.location).performClick();
        choose("主页");
        assertEquals(SEEDS, names(browser()));

        TextView style = main.findViewById(R.id.liststyle);
        // The button reads grid while a GridLayoutManager is in use. One click stores list under
        // liststyle and swaps in another layout manager, and the rows stay the same.
        assertEquals("grid", style.getText().toString());
        assertTrue(browser().getLayoutManager() instanceof GridLayoutManager);
        style.performClick();
        assertEquals("list", SPrefUtil.getValue("liststyle"));
        assertFalse(browser().getLayoutManager() instanceof GridLayoutManager);
        assertEquals(SEEDS, names(browser()));
        // at the root Back closes an open search header first, then the screen
        for (int i = 0; i < 2 && !main.isFinishing(); i++) {
            main.onBackPressed();
            idle();
        }
        assertTrue(main.isFinishing());
    }

    @Test
    public void addChooserOpensTheEditorForTheCurrentPlace() {
        // At the root, 物品 in the add chooser starts the item editor with a bean placed at 主页 with
        // parentid -1.
        main.findViewById(R.id.plustop).performClick();
        choose("物品");
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(AddStuffActivityImpl.class.getName(), started.getComponent().getClassName());
        assertEquals("主页", ((Record) started.getSerializableExtra("bean")).getLocation());
        assertEquals("-1", ((Record) started.getSerializableExtra("bean")).getParentid());
        AddStuffActivityImpl editor = open(AddStuffActivityImpl.class, started);
        // The editor shows the bean's location in the edit field of its location row.
        assertEquals("主页", editor.getTextString(R.id.location, R.id.edit));

        // 公司 holds nothing, so its empty_add button opens the same chooser. 容器 starts the
        // container editor at 主页/公司, with 公司's _id as parent.
        tap(browser(), "公司");
        main.findViewById(R.id.empty_add).performClick();
        choose("容器");
        started = shadowOf(main).getNextStartedActivity();
        assertEquals(AddContainerActivityImpl.class.getName(), started.getComponent().getClassName());
        assertEquals("主页/公司", ((Record) started.getSerializableExtra("bean")).getLocation());
        assertEquals(id("container", "公司"), ((Record) started.getSerializableExtra("bean")).getParentid());
        AddContainerActivityImpl containerEditor = open(AddContainerActivityImpl.class, started);
        assertEquals("主页/公司", containerEditor.getTextString(R.id.location, R.id.edit));
    }

    @Test
    public void selectMoveThroughThePickerAndDeleteWithWhatIsInside() {
        fill();
        // 抽, whose name 抽屉 starts with, holding 针
        add(SQLManager.table_container, "抽", "主页/客厅", id("container", "客厅"), "", "");
        // The path of 抽屉, 主页/客厅/抽屉, begins with 主页/客厅/抽 as text.
        add(SQLManager.table_stuff, "针", "主页/客厅/抽", id("container", "抽"), "", "");
        tap(browser(), "客厅");
        // Any menu item turns multi-select on. Back then leaves multi-select but stays in 客厅, so
        // the stack still holds 主页 and 客厅.
        main.onOptionsItemSelected(new RoboMenuItem());
        main.onBackPressed();
        assertFalse(main.containerPage.isInMultiMode());
        assertEquals(2, main.containerPage.getLocationStack().size());
        main.onOptionsItemSelected(new RoboMenuItem());
        // Selects the item 钥匙 and the container 抽, then opt_mov starts the container picker.
        tap(browser(), "钥匙");
        tap(browser(), "抽");
        main.findViewById(R.id.opt_mov).performClick();
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(ContainerActyDialogImpl.class.getName(), pick.getComponent().getClassName());
        ContainerActyDialogImpl picker = open(ContainerActyDialogImpl.class, pick);
        tap(picker.containerPage.recyclerView, "厨房");
        // Moving 抽 to 厨房 also rewrites the path of 针 inside it, but not the path of 剪刀 in 抽屉.
        // Afterwards 客厅 lists only 抽屉 and multi-select has ended.
        picker.findViewById(R.id.ok).performClick();
        idle();
        assertEquals("主页/厨房", location("stuff", "钥匙"));
        assertEquals("主页/厨房/抽", location("stuff", "针"));
        assertEquals("主页/客厅/抽屉", location("stuff", "剪刀"));
        assertEquals(Arrays.asList("抽屉"), names(browser()));
        assertFalse(main.containerPage.isInMultiMode());

        // 盒_ with its underscore, beside what lies in 盒子
        add(SQLManager.table_container, "盒_", "主页/客厅", id("container", "客厅"), "", "");
        // 扣子's path runs through 盒子, which 盒_ would match as a SQL LIKE pattern, where _ stands
        // for any one character. Deleting 盒_ must leave 扣子 alone.
        add(SQLManager.table_stuff, "扣子", "主页/客厅/盒子/袋", "", "", "");
        BroadcastBuilder.build().sendAction("update", "", main, null, BroadcastBuilder.Starttype.broadcast);
        main.onOptionsItemSelected(new RoboMenuItem());
        tap(browser(), "抽屉");
        tap(browser(), "盒_");
        // opt_del asks for confirmation. Its negative button deletes the chosen containers with
        // what is inside them, so 抽屉 and its 剪刀 go and 钥匙, moved earlier, stays.
        main.findViewById(R.id.opt_del).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(null, location("container", "抽屉"));
        assertEquals(null, location("stuff", "剪刀"));
        assertEquals("主页/厨房", location("stuff", "钥匙"));
        assertEquals("主页/客厅/盒子/袋", location("stuff", "扣子"));
        // the deleted rows are no longer chosen
        main.onOptionsItemSelected(new RoboMenuItem());
        // With the deleted rows gone from the selection, opt_del finds nothing chosen and only
        // shows a toast.
        main.findViewById(R.id.opt_del).performClick();
        idle();
        assertEquals("至少选择一件东西", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void searchByNamePinyinRemarkAndBarcodeJumpsToAContainer() {
        fill();
        EditText box = main.searchPage.getSearchBox();
        RecyclerView results = main.searchPage.resultList;
        // jiandao is the pinyin of 剪刀 that add stored, so it alone finds the item.
        box.setText("jiandao");
        idle();
        assertEquals(View.VISIBLE, main.searchPage.getV().getVisibility());
        assertEquals(Arrays.asList("剪刀"), names(results));
        // the results show below the search header; Back slides them out and keeps the screen
        int[] at = new int[2], header = new int[2];
        // The results panel's top must lie at or below the bottom of the search header, so the
        // header is not covered.
        main.searchPage.getV().getLocationOnScreen(at);
        main.searchPage.getHeader().getView().getLocationOnScreen(header);
        assertTrue(at[1] >= header[1] + main.searchPage.getHeader().getView().getHeight());
        main.onBackPressed();
        idle();
        assertEquals(View.GONE, main.searchPage.getV().getVisibility());
        assertFalse(main.isFinishing());
        // The remark 红色 finds 剪刀, and so do the first six digits of its barcode 6901234.
        box.setText("红色");
        idle();
        assertEquals(Arrays.asList("剪刀"), names(results));
        box.setText("690123");
        idle();
        assertEquals(Arrays.asList("剪刀"), names(results));
        box.setText("没有的东西");
        idle();
        // With no match, emptyText shows instead of rows.
        assertEquals(View.VISIBLE, main.searchPage.emptyText.getVisibility());
        assertEquals("搜不到内容哦", main.searchPage.emptyText.getText().toString());
        box.setText("chouti");
        idle();
        // Tapping a container in the results opens it in the browser, with its full breadcrumb.
        tap(results, "抽屉");
        assertEquals("主页 / 客厅 / 抽屉", ((TextView) main.findViewById(R.id.location)).getText().toString());
        assertEquals(Arrays.asList("剪刀"), names(browser()));

        // A scan comes back as the result for IntentIntegrator.REQUEST_CODE with the code in
        // SCAN_RESULT. The looper is advanced 500 ms so the delayed work after it runs, and a code
        // equal to 剪刀's barcode opens that item's editor.
        main.onActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "6901234"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(AddStuffActivityImpl.class.getName(), opened.getComponent().getClassName());
        assertEquals("剪刀", ((Record) opened.getSerializableExtra("bean")).getName());
        // a box whose remark holds the scanned code opens in the container editor
        add(SQLManager.table_container, "箱子", "主页", "-1", "6905555", "");
        // add's fifth argument is recom, so 箱子 holds 6905555 as its remark with an empty barcode.
        main.onActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "6905555"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(AddContainerActivityImpl.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void locationPickersShowContainersOnlyAndBroadcastThePath() {
        fill();
        // The test expects actytoken back in the params of each broadcast the picker sends.
        Intent pick = new Intent(main, ContainerActyDialogImpl.class).putExtra("actytoken", "caller");
        List<Map> got = new ArrayList<>();
        for (String action : new String[]{"selectLocation", "selectLocation_copy"}) {
            // Each callback adds the params map carried by the received intent to got.
            BroadcastBuilder.build().receive(action, "", main, new FunCallback() {
                @Override
                public void onCallback(Object context, Object intent) {
                    got.add((Map) ((Intent) intent).getSerializableExtra("params"));
                }
            });
        }
        ContainerActyDialogImpl picker = open(ContainerActyDialogImpl.class, pick);
        tap(picker.containerPage.recyclerView, "客厅");
        // The picker lists containers only: inside 客厅 it shows 抽屉 but not the item 钥匙.
        assertEquals(Arrays.asList("抽屉"), names(picker.containerPage.recyclerView));
        picker.findViewById(R.id.ok).performClick();
        idle();
        assertTrue(picker.isFinishing());
        // One ok gives two maps, one from each action, and the first holds the chosen path and the
        // caller's token.
        assertEquals(2, got.size());
        assertEquals("主页/客厅", got.get(0).get("selectLocation"));
        assertEquals("caller", got.get(0).get("actytoken"));

        ContainerActyImpl full = open(ContainerActyImpl.class, new Intent(main, ContainerActyImpl.class));
        assertEquals(SEEDS, names(full.containerPage.recyclerView));
        full.findViewById(R.id.ok).performClick();
        idle();
        // Given no actytoken, ContainerActyImpl's ok at the root adds a single map with 主页 and no
        // actytoken key.
        assertEquals(3, got.size());
        assertEquals("主页", got.get(2).get("selectLocation"));
        assertFalse(got.get(2).containsKey("actytoken"));
        // Unregisters both receivers so they do not outlive the test on main.
        BroadcastBuilder.remove("selectLocation", main);
        BroadcastBuilder.remove("selectLocation_copy", main);
    }
}
