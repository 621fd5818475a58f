/*
 * Shows a list of OrderMenu entries, each as a Glide-loaded icon with its action name, and reports
 * taps to one OnMenuClickListener. The RecyclerView callbacks delegate to createHolder and
 * bindHolder. Each ViewHolder listens for its own clicks and looks up its entry in menus by
 * adapter position.
 */
package com.lenovo.mvso2o.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.lenovo.framework.context.AppContext;
import com.lenovo.mvso2o.R;
import com.lenovo.mvso2o.entity.OrderMenu;

import java.util.ArrayList;
import java.util.List;

public class MenuAdapter extends RecyclerView.Adapter {
    List<OrderMenu> menus = new ArrayList<>();
    OnMenuClickListener listener;

    public MenuAdapter(Context context) {
    }

    public ViewHolder createHolder(ViewGroup viewGroup, int type) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.order_content_item, viewGroup, false);
        return new MenuAdapter.ViewHolder(view);
    }

    public void bindHolder(ViewHolder holder, int pos) {
        OrderMenu menu = menus.get(pos);
        Glide.with(AppContext.getContext()).load(menu.getIcon()).into(holder.imageView);
        holder.textView.setText(menu.getActionName());
    }

    public void setListener(OnMenuClickListener listener) {
        this.listener = listener;
    }

    /**
     * Empties the list held so far, then keeps the caller's list by reference. It sends no change
     * notification, and a null list yields a count of zero.
     */
    public void setMenus(List<OrderMenu> menus) {
        this.menus.clear();
        this.menus = menus;
    }

    @Override
    public int getItemCount() {
        return menus == null ? 0 : menus.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((MenuAdapter.ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @Bind(R.id.menu_icon)
        ImageView imageView;
        @Bind(R.id.menu_title)
        TextView textView;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The entry is read from menus at the time of the tap, so it comes from the list set
            // last; without a listener the tap is ignored.
            int pos = getAdapterPosition();
            if (listener != null) {
                OrderMenu menu = menus.get(pos);
                listener.onMenuClick(menu);
            }

        }
    }
    public interface OnMenuClickListener {
        void onMenuClick(OrderMenu menu);
    }
}
