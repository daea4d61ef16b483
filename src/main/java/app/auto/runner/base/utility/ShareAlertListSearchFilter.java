/*
 * Filters the list dialog's items as the search text changes, working on the ShareAlert lists
 * shared with ShareAlertShowListDialog; only afterTextChanged does any work.
 */
package app.auto.runner.base.utility;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.BaseAdapter;
import android.widget.ListView;

import app.auto.runner.base.utility.pinyin.PinyinHelper;

import java.util.ArrayList;
import java.util.List;

public class ShareAlertListSearchFilter implements TextWatcher {
    public final ListView lisView;
    public final ShareAlertShowListDialog showListDialog;

    public ShareAlertListSearchFilter(ShareAlertShowListDialog showListDialog, ListView listView) {
        this.showListDialog = showListDialog;
        this.lisView = listView;
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    /**
     * Refills varModel from rawModel and keeps items whose lowercased pinyin form contains the
     * lowercased query, so an empty query keeps every item. varModel is the adapter's own list, so
     * it is changed in place.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        editable.toString();
        this.showListDialog.alert.varModel.clear();
        // Each pass starts again from the full rawModel, so deleting characters brings back items
        // that a longer query had hidden.
        this.showListDialog.alert.varModel.addAll(this.showListDialog.alert.rawModel);
        List list = new ArrayList();
        int j = 0;
        while (j < this.showListDialog.alert.varModel.size()) {
            // Both sides are lowercased and compared as a substring, so matching ignores case and
            // uses each item's toString.
            String itemPinyin = PinyinHelper.transfer(this.showListDialog.alert.varModel.get(j).toString()).toLowerCase();
            String query = editable.toString().toLowerCase();
            if (itemPinyin.contains(query)) {
                list.add(this.showListDialog.alert.varModel.get(j));
            }
            j++;
        }
        // Matches are gathered in a separate list while varModel is read, then copied back into
        // the same varModel object, so the adapter keeps its reference and notifyDataSetChanged
        // shows the result.
        this.showListDialog.alert.varModel.clear();
        this.showListDialog.alert.varModel.addAll(list);
        ((BaseAdapter) this.lisView.getAdapter()).notifyDataSetChanged();
    }
}
