/*
 * Drives the main activity under Robolectric to check the accounts pages: the category grid and
 * its per-category list, the expiring-goods, average-price and recent-consumption lists, and the
 * jump from a row to its place in the browser. Each test seeds the stuff table through item(),
 * which also sends the same "update" broadcast the editor sends, then clicks a tab or sample
 * button and reads the rows back. rows() measures and lays out a list at a fixed size before
 * reading its children, so the adapters bind their rows. idle() runs queued main-looper work so
 * that broadcasts and clicks take effect before the assertions.
 */
package com.example.arrange_busi.pageimpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.auto.AndroidInstance;
import app.auto.runner.base.BroadcastBuilder;
import app.auto.runner.base.PrefUtil;
import app.auto.runner.base.utility.pinyin.PinyinHelper;

import com.example.arrange_busi.MainActivity;
import com.example.arrange_busi.R;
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
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import se.emilsjolander.stickylistheaders.WrapperView;

/** The accounts page of the main screen and the lists it opens. */
@RunWith(RobolectricTestRunner.class)
public class AccountPagesTest {
    /**
     * One day in milliseconds (86,400,000), a long so that daysAgo * DAY and daysFromNow * DAY are
     * computed in long arithmetic.
     */
    private static final long DAY = 24 * 3600 * 1000L;
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    /**
     * The place path stored with each item; a test may change it midway, and JUnit builds a fresh
     * instance per test, so every test starts at 主页/客厅 again.
     */
    private String place = "主页/客厅";

    @Before
    public void launch() {
        // The preference cache is static, so without clearing it, values from an earlier test
        // would carry into this launch.
        PrefUtil.preferenceCache.clear();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Points the intent at the manifest's launcher entry when that entry is MainActivity, so
        // the activity starts with a launcher-shaped intent.
        for (ResolveInfo info : app.getPackageManager().queryIntentActivities(intent, 0)) {
            if (info.activityInfo.name.equals(MainActivity.class.getName())) intent.setClassName(app, info.activityInfo.name);
        }
        // setup() runs create, start, resume and visible, so the views exist when the tests look
        // them up.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        main = controller.get();
    }

    @After
    public void close() {
        controller.pause().stop().destroy();
    }

    private static void idle() {
        // Runs every task queued on the main looper, so broadcast delivery and posted UI updates
        // happen before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** An item as the editor saves it (created daysAgo days ago), then the editor's "update" broadcast. */
    private String item(String name, String cate, String amount, String price, String outOfDate, String type, int daysAgo) {
        // The creation time is daysAgo days plus one second before now; with daysAgo 2 the item is
        // 172,801,000 ms old, so a count of whole days reads 2 even as the clock moves on. The
        // returned row id is what consume history rows refer to.
        long id = SQLManager.quickInsert(SQLManager.table_stuff, Insert.getInsertColumns(), (System.currentTimeMillis() - daysAgo * DAY - 1000) + "",
                name, cate, place, "", amount, price, PinyinHelper.transfer(name), "", "1", "", outOfDate, type);
        // Sent as the editor sends it so that open pages reload, and idling makes the delivery
        // happen now rather than later.
        BroadcastBuilder.build().sendAction("update", "", main, null, BroadcastBuilder.Starttype.broadcast);
        idle();
        return id + "";
    }

    private static String date(int daysFromNow) {
        // Formats a day offset in the default time zone as yyyy-MM-dd; date(-3) is three days ago
        // and is used as an expiry date already passed.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + daysFromNow * DAY));
    }

    private static List<View> rows(ViewGroup list) {
        idle();
        // Without a measure and layout pass a list creates no child views, so rows are bound at
        // 480 by 4000 pixels, a height meant to fit every seeded row.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<View> rows = new ArrayList<>();
        // A list that is not visible yields no rows, so a hidden list reads as empty.
        for (int i = 0; list.getVisibility() == View.VISIBLE && i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        return rows;
    }

    private static List<String> texts(ViewGroup list, int id) {
        List<String> texts = new ArrayList<>();
        for (View row : rows(list)) texts.add(((TextView) row.findViewById(id)).getText().toString());
        return texts;
    }

    private View page() {
        // The page currently shown is the first child of the root container.
        return ((ViewGroup) main.findViewById(R.id.root)).getChildAt(0);
    }

    /** Long press, then the "去找它" button of the dialog. */
    private static void findIt(View row) {
        row.findViewById(R.id.itemlayout).performLongClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        // Idling lets the jump to the item's place finish before the caller checks the breadcrumb.
        idle();
    }

    @Test
    public void gridCountsCategoriesAndListsOneFilteredByItsSearchBox() {
        item("苹果", "食品", "2", "5", "", "快消品", 1);
        item("面包", "食品", "1", "8", "", "快消品", 1);
        item("锤子", "工具", "1", "30", "", "耐用品", 1);
        main.findViewById(R.id.tab_account).performClick();
        RecyclerView grid = main.accountPage.recyclerView;
        // Each category is shown with its item count: 食品 holds two rows and 工具 holds one.
        assertEquals(Arrays.asList("食品 (2)", "工具 (1)"), texts(grid, R.id.name));

        rows(grid).get(0).performClick();
        idle();
        CatePageImpl cate = main.accountPage.catePage;
        // Opening a category makes the category page the shown page, in place of the grid.
        assertSame(cate.getV(), page());
        assertEquals(Arrays.asList("苹果", "面包"), texts(cate.recyclerView, R.id.name));
        // Amounts show as x followed by the stored amount, 2 and 1 here.
        assertEquals(Arrays.asList("x2", "x1"), texts(cate.recyclerView, R.id.info2));
        // The search text mian matches the pinyin stored for 面包 by item(), so only that row stays.
        cate.getSearchBox().setText("mian");
        assertEquals(Arrays.asList("面包"), texts(cate.recyclerView, R.id.name));

        // Back leaves the category page and returns to the same grid instead of finishing the
        // activity.
        main.onBackPressed();
        assertFalse(main.accountPage.isEnterAccount());
        assertSame(grid, page().findViewById(R.id.recycleview));
        assertFalse(main.isFinishing());

        // The broadcast is sent here without idling, and it still lands because rows() idles
        // before it reads.
        SQLManager.getSdb().execSQL("delete from stuff");
        BroadcastBuilder.build().sendAction("update", "", main, null, BroadcastBuilder.Starttype.broadcast);
        assertEquals(new ArrayList<String>(), texts(grid, R.id.name));
    }

    @Test
    public void outOfDateGoodsSoonestFirstWithTheirDayCounts() {
        item("酸奶", "食品", "1", "6", date(5), "快消品", 1);
        item("牛奶", "食品", "2", "4", date(-3), "快消品", 1);
        item("饼干", "食品", "0", "3", date(1), "快消品", 1);
        item("盐", "食品", "1", "2", "", "快消品", 1);
        main.findViewById(R.id.sample).performClick();
        RecyclerView list = main.accountPage.outOfDateGoodsPage.recyclerView;
        // 饼干 and 盐 are left out; of the remaining rows, the expired 牛奶 comes before 酸奶, which
        // expires later.
        assertEquals(Arrays.asList("牛奶", "酸奶"), texts(list, R.id.name));
        // date(-3) reads as 3 days expired, and date(5) reads as 4 days to go.
        assertEquals(Arrays.asList("已过期3天", "待过期4天"), texts(list, R.id.baizhiqi_day));
    }

    @Test
    public void averagePricePerDayOfDurableGoodsSortedByIt() {
        // The average is price divided by days owned, whatever the amount: 椅子 100/2 = 50.0, 柜子
        // 101/2 = 50.5, 电视 3000/10 = 300.0, listed lowest first, while 纸巾, typed 快消品, is not
        // listed.
        item("电视", "电器", "1", "3000", "", "耐用品", 10);
        item("椅子", "家具", "100", "100", "", "耐用品", 2);
        item("柜子", "家具", "1", "101", "", "耐用品", 2);
        item("纸巾", "日用", "5", "10", "", "快消品", 2);
        main.findViewById(R.id.sample2).performClick();
        RecyclerView list = main.accountPage.avgPricePage.recyclerView;
        rows(list);
        // The first layout binds the rows; advancing the looper clock by 20 ms then runs work
        // posted with a delay, and the rows are read again after that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        assertEquals(Arrays.asList("椅子", "柜子", "电视"), texts(list, R.id.name));
        assertEquals(Arrays.asList("50.0元", "50.5元", "300.0元"), texts(list, R.id.baizhiqi_day));
        assertEquals(Arrays.asList("共2天", "共2天", "共10天"), texts(list, R.id.info2));
    }

    @Test
    public void recentConsumptionNewestFirstUnderOneHeaderPerDay() {
        String paper = item("纸巾", "日用", "5", "10", "", "快消品", 3);
        String soap = item("肥皂", "日用", "2", "4", "", "快消品", 3);
        // Consume history rows point at items by the ids that item() returned.
        String[] cols = {"consume_time", "consume_amount", "stuff_id"};
        SQLManager.quickInsert(SQLManager.table_consumehistory, cols, "2026-12-15 09:00", "2", paper);
        SQLManager.quickInsert(SQLManager.table_consumehistory, cols, "2026-12-16 08:00", "1", soap);
        SQLManager.quickInsert(SQLManager.table_consumehistory, cols, "2026-12-16 20:00", "3", paper);
        main.findViewById(R.id.sample3).performClick();
        TodayConsumePageImpl consume = main.accountPage.todayConsumePage;
        ListView list = consume.listView.getWrappedList();
        List<Boolean> headers = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (View row : rows(list)) {
            headers.add(((WrapperView) row).hasHeader());
            names.add(((TextView) ((WrapperView) row).getItem().findViewById(R.id.name)).getText().toString());
        }
        // Rows run newest first by consume time: the evening row, then the morning row, then the
        // previous day.
        assertEquals(Arrays.asList("纸巾", "肥皂", "纸巾"), names);
        // A header is drawn only on the first row of each day, so the two rows of one day share
        // it.
        assertEquals(Arrays.asList(true, false, true), headers);
        // The header for position 2 carries the older day's date.
        assertEquals("2026-12-15", ((TextView) consume.stickyAdapter.getHeaderView(2, null, list).findViewById(R.id.name)).getText().toString());
        // Consumed amounts show negated, so an amount of 3 appears as -3.
        assertEquals(Arrays.asList("-3", "-1", "-2"), texts(list, R.id.info));
    }

    @Test
    public void findItJumpsTheBrowserToTheItemAndKeepsTheMainScreen() {
        item("牛奶", "食品", "2", "4", date(2), "快消品", 1);
        // Later items go to a second place, so the two lists lead to different places.
        place = "主页/卫生间";
        String paper = item("纸巾", "日用", "5", "10", "", "快消品", 1);
        SQLManager.quickInsert(SQLManager.table_consumehistory, new String[]{"consume_time", "consume_amount", "stuff_id"}, "2026-12-16 20:00", "3", paper);
        TextView breadcrumb = main.findViewById(R.id.location);
        main.findViewById(R.id.sample).performClick();
        // Finding the first expiring row must land the browser on 牛奶's place.
        findIt(rows(main.accountPage.outOfDateGoodsPage.recyclerView).get(0));
        assertEquals(View.VISIBLE, main.findViewById(R.id.page_container).getVisibility());
        // The breadcrumb joins path parts with spaced slashes, unlike the stored path.
        assertEquals("主页 / 客厅", breadcrumb.getText().toString());
        assertFalse(main.isFinishing());
        // Back moves the browser up one level instead of closing the activity.
        main.onBackPressed();
        idle();
        assertEquals("主页", breadcrumb.getText().toString());

        main.findViewById(R.id.tab_account).performClick();
        main.onBackPressed();
        main.findViewById(R.id.sample3).performClick();
        // Consumption rows are wrapped for sticky headers, so the long press goes to the wrapped
        // item view.
        findIt(((WrapperView) rows(main.accountPage.todayConsumePage.listView.getWrappedList()).get(0)).getItem());
        assertEquals("主页 / 卫生间", breadcrumb.getText().toString());
        assertFalse(main.isFinishing());
    }

    @Test
    public void categorySearchAndTemplatePagesWorkWhenTheMainScreenCreatesThem() {
        item("苹果", "食品", "2", "5", "", "快消品", 1);
        item("苹果手机", "电器", "1", "5000", "", "耐用品", 1);
        ViewGroup parent = main.findViewById(R.id.page_container);
        // These pages are built through AndroidInstance for the main activity rather than by tab
        // clicks, and init attaches them to the page container.
        Cate2ViewPageImpl cate2 = AndroidInstance.get(Cate2ViewPageImpl.class, main);
        cate2.setPageIdx(2);
        cate2.setSql_cate("食品").init(parent);
        // The page is restricted to category 食品, so pingguo matches 苹果 but not 苹果手机, which is
        // filed under 电器.
        cate2.getSearchBox().setText("pingguo");
        assertEquals(Arrays.asList("苹果"), texts(cate2.recyclerView, R.id.name));
        rows(cate2.recyclerView).get(0).findViewById(R.id.itemlayout).performClick();
        // Clicking a row starts another activity that carries the row as a serializable Record
        // under the key bean.
        assertEquals("苹果", ((Record) shadowOf(main).getNextStartedActivity().getSerializableExtra("bean")).getName());

        AccountTemplPageImpl templ = AndroidInstance.get(AccountTemplPageImpl.class, main).init(parent);
        templ.getSearchBox().setText("pingguo");
        // The template page spans all categories, so both items named with 苹果 match.
        assertEquals(Arrays.asList("苹果", "苹果手机"), texts(templ.recyclerView, R.id.name));
        templ.getSearchBox().setText("keting");
        // A click on a template row moves the browser to the item's place.
        rows(templ.recyclerView).get(0).findViewById(R.id.itemlayout).performClick();
        idle();
        assertEquals("主页 / 客厅", ((TextView) main.findViewById(R.id.location)).getText().toString());
    }
}
