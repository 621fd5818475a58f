/*
 * Shows SearchItem rows, each with a name and a description. shownItems is worked out from items
 * and the filter whenever either one is set, and the binding methods read only shownItems. A click
 * on a row hands that row's item and the clicked view's Context to the listener.
 */
package com.lenovo.mvso2o.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lenovo.mvso2o.R;
import com.lenovo.mvso2o.entity.SearchItem;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 搜索结果列表。setFilter 按名称或说明（不分大小写）筛选已有的项，null 或空串恢复全部；
 * 调用方自己 notifyDataSetChanged。
 */
public class SearchItemAdapter extends RecyclerView.Adapter<SearchItemAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(SearchItem item, Context ctx);
    }

    /**
     * Holds the whole unfiltered set; setItems keeps the list it is given rather than copying it.
     */
    private ArrayList<SearchItem> items = new ArrayList<>();
    /**
     * 当前显示的项：items 经 filter 筛选后的结果
     */
    private ArrayList<SearchItem> shownItems = new ArrayList<>();
    private String filter;
    private OnItemClickListener onItemClickListener;

    public void setItems(ArrayList<SearchItem> items) {
        this.items = items == null ? new ArrayList<SearchItem>() : items;
        applyFilter();
    }

    public void setFilter(String filter) {
        this.filter = filter;
        applyFilter();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    private void applyFilter() {
        // A new list is built on every call, so shownItems is never changed while it is being
        // rebuilt.
        shownItems = new ArrayList<>();
        // The filter is trimmed and lower-cased before matching; for example, " Ab " becomes "ab",
        // which matches an item named "LAB".
        String key = filter == null ? "" : filter.trim().toLowerCase(Locale.getDefault());
        for (SearchItem item : items) {
            // An empty key lets every item through, so a blank or whitespace-only filter shows the
            // full set.
            if (key.isEmpty() || contains(item.getName(), key) || contains(item.getDesc(), key)) {
                shownItems.add(item);
            }
        }
    }

    private static boolean contains(String text, String key) {
        // A null name or description never matches, and does not fail.
        return text != null && text.toLowerCase(Locale.getDefault()).contains(key);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The item is captured as final, so the click sends the item this row was bound to.
        final SearchItem item = shownItems.get(position);
        holder.name.setText(item.getName());
        holder.desc.setText(item.getDesc());
        // The description line is hidden when it is null or empty, so a row with no description
        // shows only its name.
        holder.desc.setVisibility(item.getDesc() == null || item.getDesc().isEmpty() ? View.GONE : View.VISIBLE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read when the click happens, so one set after binding still gets
                // clicks on rows that already exist.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(item, v.getContext());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return shownItems.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView desc;

        ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.search_item_name);
            desc = (TextView) itemView.findViewById(R.id.search_item_desc);
        }
    }
}
