package app.auto.runner.base.utility;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.BaseAdapter;
import android.widget.ListView;

import app.auto.runner.base.utility.pinyin.PinyinHelper;

import java.util.ArrayList;
import java.util.List;

public class ShareAlert$13$2 implements TextWatcher {
    public final ListView lisView;
    public final ShareAlert$13 this$1;

    public ShareAlert$13$2(ShareAlert$13 this$1, ListView listView) {
        this.this$1 = this$1;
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
        this.this$1.this$0.varModel.clear();
        this.this$1.this$0.varModel.addAll(this.this$1.this$0.rawModel);
        List list = new ArrayList();
        int j = 0;
        while (j < this.this$1.this$0.varModel.size()) {
            String domainOwner = PinyinHelper.transfer(this.this$1.this$0.varModel.get(j).toString()).toLowerCase();
            String quoter = editable.toString().toLowerCase();
            if (domainOwner.contains(quoter)) {
                list.add(this.this$1.this$0.varModel.get(j));
            }
            j++;
        }
        this.this$1.this$0.varModel.clear();
        this.this$1.this$0.varModel.addAll(list);
        ((BaseAdapter) this.lisView.getAdapter()).notifyDataSetChanged();
    }
}
