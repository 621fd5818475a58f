/*
 * Shows the current account's attachments as a vertical list of tickets, each row holding a
 * horizontal strip of its attachments with upload badges. loadAttachments reads rows from the DAO,
 * merges in the previous in-memory list and an optional upload event, sorts them by client name
 * and regroups them by ticket id into ticketGroups, whose key order gives the outer row positions.
 * updateUpload reloads and redraws everything, while applyUploadStatus scrolls to one attachment
 * and patches its visible cell in place. Taps in a strip toggle an attachment's sync flag and keep
 * selectedAttachments in step, and a SUCCESS event drops the attachment from it.
 */
package com.lenovo.mvso2o.ui.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.lenovo.framework.util.BitmapUtils;
import com.lenovo.framework.util.DebugLog;
import com.lenovo.framework.util.PreferenceUtil;
import com.lenovo.framework.util.FileSizeUtil;
import com.lenovo.mvso2o.R;
import com.lenovo.mvso2o.entity.FAttachment;
import com.lenovo.mvso2o.entity.g.Attachment;
import com.lenovo.mvso2o.entity.g.AttachmentDao;
import com.lenovo.mvso2o.service.UploadService;
import com.lenovo.mvso2o.view.RotateTransformation;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public class DataSyncAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Ticket id to its attachments, in the order each id first appears in the sorted list. The
     * outer adapter uses this key order as row positions, and a key is only added together with
     * its first attachment, so no group is empty.
     */
    private final LinkedHashMap<String, List<FAttachment>> ticketGroups = new LinkedHashMap<>();
    private final AttachmentDao attachmentDao;
    /**
     * The merged list from the previous load; entries whose lazy id is absent from a new query
     * result are carried over into the next load.
     */
    private List<Attachment> attachments;
    /**
     * Attachments tagged for sync, changed by cell taps and by SUCCESS events; List.remove matches
     * entries by equals.
     */
    List<FAttachment> selectedAttachments = new ArrayList<>();


    public DataSyncAdapter(AttachmentDao dao) {
        attachmentDao = dao;
        // Null event, so the first load uses the DAO rows alone.
        loadAttachments(null);
    }

    /**
     * Rebuilds attachments and ticketGroups from scratch. It sends no change notification, so
     * callers must notify afterwards, as updateUpload does.
     */
    private void loadAttachments(UploadService.UploadEvent event) {
        // Rows are scoped to the account name last stored in preferences; an event row gets the
        // same account.
        String account = PreferenceUtil.getString("account_last_logined_name", "");
        List<Attachment> attachmentsList = attachmentDao.queryBuilder().where(AttachmentDao.Properties.Account.eq(account)).list();

        if (event != null) {
            Attachment att = new Attachment();
            att.setPath(event.path);
            att.setTicketid(event.ticketId);
            att.setClientName(event.clientName);
            att.setLazyId(event.lazyId);
            att.setAccount(account);
            // Any status other than NEW adds the event's file as a FAILED row; a NEW event
            // contributes nothing.
            if (event.status != UploadService.UploadEvent.Status.NEW) {
                att.setStatus(UploadService.UploadMode.FAILED.getCode());
                attachmentsList.add(att);
            }
        }
        // Keeps earlier entries the query didn't return, matching lazy ids without regard to case.
        // A row already in the new list wins over the old copy.
        if (attachments != null && attachments.size() > 0) {
            for (final Attachment attachment : attachments) {
                boolean found = false;
                for (Attachment att : attachmentsList) {
                    if (attachment.getLazyId().equalsIgnoreCase(att.getLazyId())) {
                        found = true;
                        break;
                    }
                }

                if (!found) attachmentsList.add(attachment);


            }
        }

        // Collections.sort is stable, so attachments with equal client names keep their prior
        // order. The comparator also sets null client names and ticket ids to empty strings on
        // each element it compares.
        Collections.sort(attachmentsList, new Comparator<Attachment>() {
            @Override
            public int compare(Attachment o1, Attachment o2) {

                if (o1.getClientName() == null) o1.setClientName("");
                if (o2.getClientName() == null) o2.setClientName("");
                if (o1.getTicketid() == null) o1.setTicketid("");
                if (o2.getTicketid() == null) o2.setTicketid("");

                return o1.getClientName().compareTo(o2.getClientName());
            }
        });

        // Grouping follows the sorted order. For example, sorted tickets T2, T1, T2 give keys T2
        // then T1, with T2 holding two items.
        ticketGroups.clear();
        for (Attachment att : attachmentsList) {
            //检查当前key是否存在
            if (ticketGroups.containsKey(att.getTicketid())) {
                ticketGroups.get(att.getTicketid()).add(FAttachment.from(att));

                continue;
            }
            ticketGroups.put(att.getTicketid(), new ArrayList<FAttachment>());
            ticketGroups.get(att.getTicketid()).add(FAttachment.from(att));
        }

        attachments = attachmentsList;
    }


    public List<FAttachment> getSelectedAttachments() {
        return selectedAttachments;
    }

    /**
     * Reloads from the DAO with the event merged in, then redraws every row.
     */
    public void updateUpload(UploadService.UploadEvent event) {
        loadAttachments(event);
        notifyDataSetChanged();
    }

    /**
     * Finds the ticket's row by its index in the key order and scrolls there. For example, keys
     * [A, B, C] and ticket B give pos 1. It then finds the attachment's index in that group the
     * same way. Views and the FAttachment change only when both holders are currently attached;
     * otherwise the call does nothing beyond the scroll.
     */
    public void applyUploadStatus(UploadService.UploadEvent event, RecyclerView recyclerView) {
        List<FAttachment> gAttachments = ticketGroups.get(event.ticketId);
        Set<String> set = ticketGroups.keySet();
        String[] keyArray = set.toArray(new String[set.size()]);
        int pos = 0;

        // If the id isn't a key, pos ends equal to the key count.
        for (String s : keyArray) {
            if (s.equals(event.ticketId)) {
                break;
            }
            pos++;
        }
        DebugLog.log("pos", pos + " " + Arrays.deepToString(keyArray));
        recyclerView.smoothScrollToPosition(pos);

        // findViewHolderForAdapterPosition returns null when no holder is laid out at that
        // position, as may happen while the smooth scroll is still moving.
        TicketDataHolder ticketDataHolder = (TicketDataHolder) recyclerView.findViewHolderForAdapterPosition(pos);
        if (ticketDataHolder != null) {
            pos = 0;
            FAttachment sFAttachment = null;
            // Index of the matching lazy id; if none matches, sFAttachment stays null and pos
            // equals the group size.
            for (FAttachment fa : gAttachments) {
                if (fa.getLazyId().equals(event.lazyId)) {
                    sFAttachment = fa;
                    break;
                }
                pos++;
            }

            ticketDataHolder.child_recycler.smoothScrollToPosition(pos);

            DebugLog.log("pos", pos + " " + Arrays.deepToString(gAttachments.toArray()));

            SyncItemAdapter.AttachmentDataHolder holder = (SyncItemAdapter.AttachmentDataHolder) ticketDataHolder.child_recycler.findViewHolderForAdapterPosition(pos);

            if (holder != null) {
                // FAILURE shows the error badge and records FAILED plus the event's path on the
                // shared FAttachment, so the rebind below draws the same state.
                if (event.status.equals(UploadService.UploadEvent.Status.FAILURE)) {
                    if (sFAttachment != null) {
                        sFAttachment.setStatus(UploadService.UploadMode.FAILED.getCode());
                        sFAttachment.setPath(event.path);
                    }
                    holder.uploadStatus.setVisibility(View.VISIBLE);
                    holder.uploadProgress.setVisibility(View.GONE);
                    Glide.with(recyclerView.getContext()).load(R.drawable.upload_status_wrong).fitCenter().into(holder.uploadStatus);

                } else if (event.status.equals(UploadService.UploadEvent.Status.UPLOADING)) {
                    holder.uploadStatus.setVisibility(View.GONE);
                    holder.uploadProgress.setVisibility(View.VISIBLE);
                    holder.uploadProgress.setProgress(event.progress);
                    DebugLog.log("upload", event.progress + "");
                } else if (event.status.equals(UploadService.UploadEvent.Status.SUCCESS)) {
                    // SUCCESS drops the attachment from the selection, hides its tick and shows
                    // the OK badge. It records SUCCESS with syncNow false, so SyncItemAdapter's
                    // bind keeps the tick hidden.
                    selectedAttachments.remove(sFAttachment);
                    holder.selected.setVisibility(View.GONE);
                    holder.uploadStatus.setVisibility(View.VISIBLE);
                    holder.uploadProgress.setVisibility(View.GONE);

                    Glide.with(recyclerView.getContext())
                            .load(R.drawable.upload_status_ok)
                            .fitCenter()
                            .into(holder.uploadStatus);
                    if (sFAttachment != null) {
                        sFAttachment.setStatus(UploadService.UploadMode.SUCCESS.getCode());
                        sFAttachment.setSyncNow(false);
                        sFAttachment.setPath(event.path);

                        // Reloads the preview from the final path for existing non-.amr files,
                        // rotated by the degree BitmapUtils reads for that file.
                        if (sFAttachment.getPath() != null && !sFAttachment.getPath().contains(".amr") && new File(sFAttachment.getPath()).exists()) {
                            double fileSize = FileSizeUtil.getFileSize(sFAttachment.getPath(), FileSizeUtil.SIZETYPE_KB);

                            // Thumbnail multiplier is 200 KB divided by the file size, capped at
                            // 1. For example, 800 KB gives 0.25; 100 KB gives 2, capped to 1; 0 KB
                            // counts as 200, giving 1.
                            double zoomFactor = 200.00 / (fileSize == 0 ? 200 : fileSize);
                            if (zoomFactor > 1) {
                                zoomFactor = 1;
                            }
                            int rotation = BitmapUtils.readDegree(sFAttachment.getPath());
                            Glide.with(ticketDataHolder.itemView.getContext())
                                    .load(new File(sFAttachment.getPath()))
                                    .crossFade()
                                    .transform(new RotateTransformation(ticketDataHolder.itemView.getContext(), rotation))
                                    .fitCenter()
                                    .thumbnail((float) zoomFactor)
                                    .into(holder.imageView);
                        }
                    }
                }
                // Rebinds the cell from the FAttachment fields set above. Progress sets none, and a
                // rebind would hide the progress bar again.
                if (!event.status.equals(UploadService.UploadEvent.Status.UPLOADING)) {
                    ticketDataHolder.child_recycler.getAdapter().notifyItemChanged(pos);
                }

            }

        }

    }

    @Override
    public int getItemCount() {
        // One outer row per ticket id.
        return ticketGroups == null ? 0 : ticketGroups.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The position maps to the key at that index in insertion order, and get(0) always finds
        // an entry because no group is empty. The inner adapter set below wraps this same list, so
        // status changes made on its FAttachment objects show on the next inner bind.
        List<FAttachment> ticketAttachments = ticketGroups.get(ticketGroups.keySet().toArray()[position]);
        ((TicketDataHolder) holder).client_name.setText(ticketAttachments.get(0).getClientName());
        ((TicketDataHolder) holder).ticketId.setText("" + ticketGroups.keySet().toArray()[position]);
        // A new layout manager is made only when it is missing or of another type, so a recycled
        // row keeps its ChildLinearLayoutManager. That manager lays items out horizontally, and
        // its onMeasure sizes the strip from measured items unless the spec is EXACTLY.
        if (((TicketDataHolder) holder).child_recycler.getLayoutManager() == null) {
            ChildLinearLayoutManager layoutManager = new ChildLinearLayoutManager(holder.itemView.getContext(), LinearLayoutManager.HORIZONTAL, false);
            ((TicketDataHolder) holder).child_recycler.setLayoutManager(layoutManager);
        } else if (!(((TicketDataHolder) holder).child_recycler.getLayoutManager() instanceof ChildLinearLayoutManager)) {
            ChildLinearLayoutManager layoutManager = new ChildLinearLayoutManager(holder.itemView.getContext(), LinearLayoutManager.HORIZONTAL, false);
            ((TicketDataHolder) holder).child_recycler.setLayoutManager(layoutManager);
        }
        ((TicketDataHolder) holder).child_recycler.setAdapter(new SyncItemAdapter(ticketAttachments));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates the row that holds the child_recycler, ticket_id and client_name views
        // TicketDataHolder binds.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ticket_data_sync_item, null);
        return new TicketDataHolder(view);
    }

    /**
     * Binds one ticket's attachments into the horizontal strip. It holds the group list from
     * ticketGroups by reference, and its click handlers write to the outer selectedAttachments.
     */
    class SyncItemAdapter extends RecyclerView.Adapter {
        private List<FAttachment> items;

        public SyncItemAdapter(List<FAttachment> items) {
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            AttachmentDataHolder ha = (AttachmentDataHolder) holder;
            // Each bind hides the progress bar, so it stays visible only between an UPLOADING
            // event and the next bind.
            ha.uploadProgress.setVisibility(View.GONE);
            final FAttachment attachment = items.get(position);
            // .amr paths get a fixed audio icon. Other paths load the file only if it exists, with
            // the same 200 KB thumbnail scaling as applyUploadStatus.
            if (attachment.getPath().contains(".amr")) {
                Glide.with(holder.itemView.getContext()).load(R.drawable.type_amr).fitCenter().into(ha.imageView);
            } else if (new File(attachment.getPath()).exists()) {
                double fileSize = FileSizeUtil.getFileSize(attachment.getPath(), FileSizeUtil.SIZETYPE_KB);
                double zoomFactor = 200.00 / (fileSize == 0 ? 200 : fileSize);
                if (zoomFactor > 1) {
                    zoomFactor = 1;
                }
                Glide.with(holder.itemView.getContext()).
                        load(new File(attachment.getPath()))
                        .crossFade()
                        .fitCenter()
                        .thumbnail((float) zoomFactor)
                        .into(ha.imageView);
            }

            // NORMAL hides the badge, and FAILED and SUCCESS show their icon; any other code
            // leaves the badge as it was.
            if (attachment.getStatus() == UploadService.UploadMode.NORMAL.getCode()) {
                ha.uploadStatus.setVisibility(View.GONE);
            } else if (attachment.getStatus() == UploadService.UploadMode.FAILED.getCode()) {
                ha.uploadStatus.setVisibility(View.VISIBLE);
                Glide.with(holder.itemView.getContext()).load(R.drawable.upload_status_wrong).fitCenter().into(ha.uploadStatus);

            } else if (attachment.getStatus() == UploadService.UploadMode.SUCCESS.getCode()) {
                ha.uploadStatus.setVisibility(View.VISIBLE);
                Glide.with(holder.itemView.getContext()).load(R.drawable.upload_status_ok).fitCenter().into(ha.uploadStatus);
            }
            // The tick shows only for items flagged for sync that haven't succeeded.
            if (attachment.isSyncNow() && attachment.getStatus() != UploadService.UploadMode.SUCCESS.getCode()) {
                ha.selected.setVisibility(View.VISIBLE);
            } else {
                ha.selected.setVisibility(View.GONE);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on a flagged or already uploaded item clears the flag and removes it
                    // from the selection. Otherwise the tap flags it and moves it to the end of
                    // the selection, and removing before adding keeps a single copy.
                    if (attachment.isSyncNow() || attachment.getStatus() == UploadService.UploadMode.SUCCESS.getCode()) {
                        ((AttachmentDataHolder) holder).selected.setVisibility(View.GONE);
                        attachment.setSyncNow(false);
                        selectedAttachments.remove(attachment);
                    } else {
                        attachment.setSyncNow(true);
                        selectedAttachments.remove(attachment);
                        selectedAttachments.add(attachment);
                        ((AttachmentDataHolder) holder).selected.setVisibility(View.VISIBLE);

                    }

                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View subView = LayoutInflater.from(parent.getContext()).inflate(R.layout.attachment_sync_item, null);
            return new AttachmentDataHolder(subView);
        }

        public class AttachmentDataHolder extends RecyclerView.ViewHolder {
            @Bind(R.id.image_preview)
            ImageView imageView;
            @Bind(R.id.upload_status)
            ImageView uploadStatus;
            @Bind(R.id.upload_progressBar)
            ProgressBar uploadProgress;
            @Bind(R.id.selected)
            ImageView selected;

            public AttachmentDataHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }
    }

    class TicketDataHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.child_recycler)
        RecyclerView child_recycler;
        @Bind(R.id.ticket_id)
        TextView ticketId;
        @Bind(R.id.client_name)
        TextView client_name;

        public TicketDataHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
