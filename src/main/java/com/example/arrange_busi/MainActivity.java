/*
 * Hosts two pages, accounts at index 0 and the container browser at index 1 with the search page
 * set over its list, and switches between them by showing one at a time. Tab clicks and the
 * "slide" broadcast pick the page; the "plus", "updateLabels" and "update" broadcasts open the
 * new-item slide, refresh labels or reload both pages. Back presses unwind in a fixed order:
 * account navigation, multi-select, search, then the back stack. Scan results go to the search
 * page and NFC tags read while in front go to ReadNfcUtil.
 */
package com.example.arrange_busi;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import app.auto.AndroidInstance;
import app.auto.runner.base.BroadcastBuilder;
import app.auto.runner.base.intf.FunCallback;
import app.auto.runner.base.utility.BackStack;

import com.example.arrange_busi.data.Cate;
import com.example.arrange_busi.data.Var;
import com.example.arrange_busi.ds.SQLManager;
import com.example.arrange_busi.interact.ReadNfcUtil;
import com.example.arrange_busi.interact.SlideOptions;
import com.example.arrange_busi.interact.ZxingUtil;
import com.example.arrange_busi.pageimpl.AccountViewPageImpl;
import com.example.arrange_busi.pageimpl.ContainerPageImpl;
import com.example.arrange_busi.pageimpl.SearchViewPageImpl;
import com.lannenex.activity.NfcFeedbackActivityAbs;

import java.util.Map;

/**
 * The storage app's main screen. Page 0 is the accounts page, page 1 the container browser with the search page
 * as its pull-down header; the tabs at the bottom and the "slide" broadcast switch between them.
 */
public class MainActivity extends NfcFeedbackActivityAbs {
    public ContainerPageImpl containerPage;
    public SearchViewPageImpl searchPage;
    public AccountViewPageImpl accountPage;
    public View[] pages;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new SQLManager().createDB(this);
        setContentView(R.layout.activity_main);

        ViewGroup browser = (ViewGroup) findViewById(R.id.page_container);
        containerPage = AndroidInstance.get(ContainerPageImpl.class, this);
        browser.addView(containerPage.init());
        // the results go over the list, below the search header
        searchPage = AndroidInstance.get(SearchViewPageImpl.class, this).init((ViewGroup) containerPage.recyclerView.getParent());
        containerPage.setSearchPage(searchPage);
        accountPage = AndroidInstance.get(AccountViewPageImpl.class, this);
        ((ViewGroup) findViewById(R.id.page_account)).addView(accountPage.init());
        // The position in this array is the index that showPage, the tabs and the "slide"
        // broadcast use.
        pages = new View[]{findViewById(R.id.page_account), browser};

        findViewById(R.id.tab_account).setOnClickListener(v -> showPage(0));
        findViewById(R.id.tab_container).setOnClickListener(v -> showPage(1));

        BroadcastBuilder.build().receive("slide", "", this, new FunCallback() {
            @Override
            public void onCallback(Object context, Object intent) {
                // "pos" arrives as a string in the params map; a non-numeric value throws
                // NumberFormatException here.
                showPage(Integer.parseInt((String) params(intent).get("pos")));
            }
        });
        BroadcastBuilder.build().receive("plus", "", this, new FunCallback() {
            @Override
            public void onCallback(Object context, Object intent) {
                SlideOptions.slide_newStuff_Container(MainActivity.this, (Intent) intent, ((Intent) intent).getStringExtra("parentid"));
            }
        });
        // Labels are set once now and again on each "updateLabels" broadcast.
        Cate.updateLabels(this);
        BroadcastBuilder.build().receive("updateLabels", "", this, new FunCallback() {
            @Override
            public void onCallback(Object context, Object intent) {
                Cate.updateLabels(MainActivity.this);
            }
        });
        BroadcastBuilder.build().receive("update", "", this, new FunCallback() {
            @Override
            public void onCallback(Object context, Object intent) {
                containerPage.resume();
                accountPage.onResume();
            }
        });
    }

    private static Map params(Object intent) {
        return (Map) ((Intent) intent).getSerializableExtra("params");
    }

    public void showPage(int index) {
        // Any index outside 0..1 hides both pages.
        for (int i = 0; i < pages.length; i++) {
            pages[i].setVisibility(i == index ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add("多选");
        return true;
    }

    /** 多选: shows the browser's select/delete/move bar. */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The menu has one item, so any selection switches to the browser and opens its
        // multi-select bar.
        showPage(1);
        containerPage.rootView.findViewById(R.id.multiOpt).setVisibility(View.VISIBLE);
        return true;
    }

    @Override
    public void onBackPressed() {
        // Each press undoes only the first case that applies: the account page's inner navigation
        // (only while that page is shown), then multi-select, then a visible search page, then the
        // back stack; the activity finishes only when backPressed() returns false.
        if (accountPage.isEnterAccount() && pages[0].getVisibility() == View.VISIBLE) {
            accountPage.handleNavAccount();
        } else if (containerPage.isInMultiMode()) {
            containerPage.restoreOpt();
        } else if (searchPage.getV().getVisibility() == View.VISIBLE) {
            searchPage.slideout();
        } else if (!BackStack.map(this).backPressed()) {
            finish();
        }
    }

    /** Scans started from the search header come back here. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ZxingUtil.onResult(requestCode, resultCode, data, new FunCallback() {
            @Override
            public void onCallback(Object code, Object extra) {
                searchPage.finishbarcode((String) code);
            }
        });
    }

    /** A tag read while this screen is in front: an item opens, a container's place is shown. */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        AndroidInstance.get(ReadNfcUtil.class, this).read(readTag(intent), null);
        // Var.enabled closes the next item editor, meant for one started by the same tag; a tag that
        // this screen read in front starts none, so the next editor must not be closed
        Var.enabled = false;
    }

    @Override
    public String getWriteText() {
        return null;
    }

    @Override
    public void setReadText(String text) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes this activity's receivers for these actions so broadcasts after destroy don't
        // reach it.
        for (String action : new String[]{"slide", "plus", "update", "updateLabels", "updateLocation", "search"}) {
            BroadcastBuilder.remove(action, this);
        }
    }
}
