/*
 * Shows a list of strings in a RecyclerView, one text_item row per string. onCreateViewHolder
 * inflates the row, and the holder finds its TextView once. onBindViewHolder then only writes
 * items.get(position) into that view. The list is held by reference, so getItemCount and binding
 * see later changes made to it.
 */
package com.example.arrange_busi.impl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;

import com.example.arrange_busi.R;

import java.util.List;

public class FlexboxAdapter extends RecyclerView.Adapter<FlexboxAdapter.FlexboxAdapterHolder> {

    public List<String> items;
    public Context context;

    /**
     * Keeps the given list itself rather than a copy. context is used only to get a
     * LayoutInflater.
     */
    public FlexboxAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @SuppressLint("ResourceAsColor")
    public void onBindViewHolder(@NonNull FlexboxAdapterHolder holder, int position) {
        holder.textView.setText(items.get(position));
    }

    @Override
    public FlexboxAdapter.FlexboxAdapterHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // 生成View显示内容
        View view = LayoutInflater.from(context).inflate(R.layout.text_item, parent, false);
        return new FlexboxAdapterHolder(view);
    }

    public class FlexboxAdapterHolder extends RecyclerView.ViewHolder {
        /**
         * Looked up once per row view, so rebinding a recycled row does not repeat findViewById.
         */
        public final TextView textView;

        public FlexboxAdapterHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.text);
        }
    }
}
