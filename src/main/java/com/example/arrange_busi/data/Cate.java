/*
 * Keeps the category labels used for items. A fixed built-in list is kept alongside a live list,
 * which updateLabels rebuilds with custom entries from storage, and get builds a single-select
 * chip layout from the live list. A separate file, "cus_cate", holds labels that each end in a
 * semicolon. init must run first to set filePath and create that file before readLabels or
 * writeNewLabel use it.
 */
package com.example.arrange_busi.data;

import android.content.Context;
import android.os.Build;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import app.auto.runner.base.DipUtil;
import app.auto.runner.base.intf.FunCallback;
import app.auto.runner.base.utility.ReadFileUtil;
import app.auto.runner.base.utility.StorageUtil;
import app.auto.runner.base.utility.WriteFileUtil;
import app.auto.runner.base.widget.FloatLayout;

import com.example.arrange_busi.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Cate {
    public String filePath ;
    public String fileName = "cus_cate";

    /**
     * Unchanging copy of the built-in labels; updateLabels always starts from it, so repeated
     * calls do not pile up custom entries.
     */
    public static String[] labelsBackup = {"母婴","食品","保健","医药","家电","数码","饰品","女装","百货","洗护","鞋靴","男装","美妆","箱包","运动","内衣","生鲜","车品","奢品","进口","其他"};
    /**
     * Live list: updateLabels assigns a new array here, and get shows whatever array is current.
     */
    public static String[] labels = {"母婴","食品","保健","医药","家电","数码","饰品","女装","百货","洗护","鞋靴","男装","美妆","箱包","运动","内衣","生鲜","车品","奢品","进口","其他"};
    public static String[] getLabels(){
        return labels;
    }

    /**
     * Answer to "updateLabels": labels become the standard ones followed by the custom ones that the item editor
     * keeps comma-joined in <package dir>/cate/cat.
     */
    public static void updateLabels(Context ctx) {
        // Example: the file text "茶, 母婴,,酒" gives the built-in list plus "茶" and "酒"; the blank
        // entry and the duplicate "母婴" are dropped after trimming.
        List<String> all = new ArrayList<>(Arrays.asList(labelsBackup));
        for (String label : ReadFileUtil.readsd(ctx, StorageUtil.getPackageDir(ctx) + "/cate/cat").split(",")) {
            if (!label.trim().isEmpty() && !all.contains(label.trim())) all.add(label.trim());
        }
        labels = all.toArray(new String[0]);
    }

    @NonNull
    @RequiresApi(api = Build.VERSION_CODES.M)
    public FloatLayout get(Context ctx) {
        // In single mode only one chip is selected at a time; the selected chip gets the pink
        // background and the rest the black oval.
        FloatLayout layout = new FloatLayout(ctx)
                .setItem(R.layout.text_item_black)
                .setTopMargin(DipUtil.fromDip( 5))
                .setLeftMargin(DipUtil.fromDip( 15))
                .setpadding(DipUtil.fromDip( 10), DipUtil.fromDip( 3), DipUtil.fromDip( 10), DipUtil.fromDip( 3))
                .setUnselectedbgid(R.drawable.oval_black_label)
                .setSelectedbgid(R.drawable.oval_pink)
                .setSingleMode(true);
        // updateLabels replaces the array rather than editing it, so a layout built earlier keeps
        // the labels it had at build time.
        layout.setText(Arrays.asList(labels));
        layout.setOnClickCallback(new FunCallback(){
            @Override
            public void onCallback(Object ctxt, Object vv) {
                super.onCallback(ctxt, vv);
            }
        });

        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = DipUtil.fromDip( 10);
        layout.setLayoutParams(layoutParams);
        return layout;
    }



    @RequiresApi(api = Build.VERSION_CODES.M)
    public void show(Context ctx) {
    }

    public void init(Context ctx) {
        // filePath depends on the context, so readLabels and writeNewLabel need init to have run
        // first.
        this.filePath = StorageUtil.getPackageDir(ctx) + "/" + fileName;
        File f = new File(this.filePath);
        if (!f.exists()) {
            try {
                // A failed create is only printed; filePath stays set regardless.
                f.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public String[] readLabels(Context ctx){
        String ct = ReadFileUtil.readsd(ctx, this.filePath);
        // Example: "a;b;" becomes "a;b" and splits to ["a","b"]; an empty file yields one empty
        // string.
        if(ct.endsWith(";")) ct = ct.substring(0, ct.length() - 1);
        return ct.split(";");
    }

    public void writeNewLabel(Context ctx, String label){
        String ct = ReadFileUtil.readsd(ctx, this.filePath);
        // Appends the label with its ";" terminator and rewrites the whole file; duplicates are
        // not checked.
        ct = ct + label + ";";
        WriteFileUtil.writeTxtToFile(ct, this.filePath);
    }
}
