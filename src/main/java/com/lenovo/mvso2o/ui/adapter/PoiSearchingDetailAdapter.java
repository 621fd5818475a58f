/*
 * Shows point-of-interest search results as numbered rows with a name, an address and, once a
 * reference location is set, the formatted distance to each point. setPoiList swaps in the
 * caller's list (kept, not copied) and refreshes the view. Because a null list becomes an empty
 * one there, getItemCount and getPoi always work on a list. Row clicks report the layout position,
 * and getPoi turns that position back into the PoiInfo.
 */
package com.lenovo.mvso2o.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.lenovo.framework.util.location.DistanceFormatter;
import com.lenovo.mvso2o.R;

import java.util.ArrayList;
import java.util.List;

public class PoiSearchingDetailAdapter extends RecyclerView.Adapter
{
	private OnPoiItemClickListener listener = null;
	private List<PoiInfo> poiList;
	/**
	 * Null until setLocation is called; while it is null, rows show an empty distance.
	 */
	private LatLng location;
	public PoiInfo getPoi(int position)
	{
		return poiList.get(position);
	}

	public PoiSearchingDetailAdapter(List<PoiInfo> poiInfoList)
	{
		this.setPoiList(poiInfoList);
	}

	public ViewHolder createItemViewHolder(ViewGroup parent, int viewType)
	{
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.poi_detail_item, parent, false);
		return new ViewHolder(view);
	}

	/**
	 * Triggers no refresh; the distance appears or changes only when rows are bound next.
	 */
	public void setLocation(LatLng location)
	{
		this.location = location;
	}

	public void bindItemViewHolder(final ViewHolder holder, int position)
	{
		PoiInfo poiInfo = poiList.get(position);
		// Int addition runs before concatenation, so position 0 shows as "1:" followed by the
		// name.
		holder.detailTitle.setText(position + 1 + ":" + poiInfo.name);
		holder.address.setText(poiInfo.address);
		if(location!=null)
		{
			String distanceStr = DistanceFormatter.getInstance().formatDistance(location,poiInfo.location);
			holder.distance.setText(distanceStr);
		}
		else
		{
			holder.distance.setText("");
		}

	}

	public void setOnPoiItemClickListener(OnPoiItemClickListener listener)
	{
		this.listener = listener;
	}

	/**
	 * Also called by the constructor, so the null-to-empty rule applies from the start.
	 */
	public void setPoiList(List<PoiInfo> poiInfoList)
	{
		if (poiInfoList == null)
		{
			poiList = new ArrayList<PoiInfo>();
		}
		else
		{
			this.poiList = poiInfoList;
		}
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount()
	{
		return poiList.size();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		bindItemViewHolder((ViewHolder) holder, position);

	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		return createItemViewHolder(parent, viewType);
	}

	public class ViewHolder extends RecyclerView.ViewHolder
	{
		@Bind(R.id.tv_poi_detail_title)
		TextView detailTitle;

		@Bind(R.id.tv_poi_detail_dis)
		TextView distance;

		@Bind(R.id.tv_detail_address)
		TextView address;

		public ViewHolder(View itemView)
		{
			super(itemView);
			ButterKnife.bind(this, itemView);
			itemView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Clicks on a row with no layout position, such as one being removed, are
					// dropped before the listener is called.
					if (listener != null && getLayoutPosition() != RecyclerView.NO_POSITION)
					{
						listener.onItemClick(getLayoutPosition());
					}
				}
			});

		}
	}

	public interface OnPoiItemClickListener
	{
		void onItemClick(int position);
	}
}
