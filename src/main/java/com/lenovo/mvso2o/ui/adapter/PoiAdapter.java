/*
 * Shows the live results of a place search, one row per PoiInfo giving its name, its address and,
 * when a current location has been set, the distance to it. The rows read the list and the
 * location only at bind time. A click on a row takes the row's current layout position, looks up
 * that place and passes its name and coordinates to the listener.
 */
package com.lenovo.mvso2o.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.lenovo.framework.util.location.DistanceFormatter;
import com.lenovo.mvso2o.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 地点搜索的实时结果：名称、地址和与当前位置的距离。A tap reports the place's name and
 * coordinates to the listener.
 */
public class PoiAdapter extends RecyclerView.Adapter {
    /**
     * The list passed in is kept as it is, not copied, so the caller's later changes show up on
     * the next bind.
     */
    private List<PoiInfo> pois;
    private LatLng location;
    private OnPoiClickListener listener;

    public PoiAdapter(List<PoiInfo> pois) {
        // A null list becomes an empty one, so getItemCount returns 0 rather than failing.
        this.pois = pois == null ? new ArrayList<PoiInfo>() : pois;
    }

    /**
     * @param location 当前位置，null 时不显示距离
     */
    public void setLocation(LatLng location) {
        // Does not call notifyDataSetChanged, so the new location only affects rows bound after
        // this call.
        this.location = location;
    }

    public void setListener(OnPoiClickListener listener) {
        this.listener = listener;
    }

    public void setPois(List<PoiInfo> pois) {
        this.pois = pois;
        // Redraws every row, because the new list may differ from the old one at any position.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return pois.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.poi_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        PoiInfo poi = pois.get(position);
        viewHolder.name.setText(poi.name);
        viewHolder.address.setText(poi.address);
        if (location != null) {
            // Distance runs from the current location to the place's own coordinates, formatted by
            // the shared DistanceFormatter.
            viewHolder.distance.setText(DistanceFormatter.getInstance().formatDistance(location, poi.location));
        } else {
            // The text is cleared so that a recycled row does not keep a distance from an earlier
            // bind.
            viewHolder.distance.setText("");
        }
    }

    public interface OnPoiClickListener {
        void onPoiClick(int position, String title, LatLng latLng);
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView name;
        TextView address;
        TextView distance;

        ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.tv_poi_item_name);
            address = (TextView) itemView.findViewById(R.id.tv_poi_item_address);
            distance = (TextView) itemView.findViewById(R.id.tv_poi_item_distance);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is read at click time, so a row that has since moved reports where it
            // is now.
            int position = getLayoutPosition();
            // NO_POSITION appears when a row is clicked after being removed or before layout
            // finishes; such clicks are dropped.
            if (listener != null && position != RecyclerView.NO_POSITION) {
                PoiInfo poi = pois.get(position);
                listener.onPoiClick(position, poi.name, poi.location);
            }
        }
    }
}
