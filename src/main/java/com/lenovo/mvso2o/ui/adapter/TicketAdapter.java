/*
 * Shows tickets as rows of ticket id, client name and status text. It keeps one internal list that
 * the first page replaces and each later page extends. The list is read only when rows are bound.
 */
package com.lenovo.mvso2o.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lenovo.mvso2o.R;
import com.lenovo.mvso2o.entity.Ticket;

import java.util.ArrayList;
import java.util.List;

/**
 * 工单列表：每行显示单号、客户名称和状态。调用方自己 notifyDataSetChanged。
 */
public class TicketAdapter extends RecyclerView.Adapter<TicketAdapter.ViewHolder> {

    /**
     * The list belongs to the adapter: callers' lists are copied into it and never kept
     * themselves.
     */
    private final List<Ticket> tickets = new ArrayList<>();

    /**
     * 替换全部工单（第一页）
     */
    public void setTickets(List<Ticket> list) {
        // Clears and then copies, so an empty page leaves an empty list; the argument must not be
        // null.
        tickets.clear();
        tickets.addAll(list);
    }

    /**
     * 追加一页工单
     */
    public void addTickets(List<Ticket> list) {
        // New tickets go to the end, after those from earlier pages.
        tickets.addAll(list);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ticket_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Ticket ticket = tickets.get(position);
        holder.ticketId.setText(ticket.getTicketid());
        holder.clientName.setText(ticket.getClientname());
        // stateText gives a string resource id, so the setText call used here is the one that
        // takes a resource.
        holder.state.setText(stateText(ticket.getStatus()));
    }

    /**
     * 0 待接单, 1 已接单, 4 已完成, 7 已关闭, 其余 处理中
     */
    private static int stateText(int status) {
        // Any status without its own case, such as 2 or 5, shows the shared "other" text.
        switch (status) {
            case 0:
                return R.string.ticket_state_0;
            case 1:
                return R.string.ticket_state_1;
            case 4:
                return R.string.ticket_state_4;
            case 7:
                return R.string.ticket_state_7;
            default:
                return R.string.ticket_state_other;
        }
    }

    @Override
    public int getItemCount() {
        return tickets.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView ticketId;
        TextView clientName;
        TextView state;

        ViewHolder(View itemView) {
            super(itemView);
            ticketId = (TextView) itemView.findViewById(R.id.ticket_item_id);
            clientName = (TextView) itemView.findViewById(R.id.ticket_item_client);
            state = (TextView) itemView.findViewById(R.id.ticket_item_state);
        }
    }
}
