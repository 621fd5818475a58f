/*
 * Lists dictionary entries as buttons and keeps one selected position, shown through the button's
 * selected state. The entry list and listener are package-private fields that this class gives no
 * setter for. A tap toggles selectedPosition and passes the new value with the tapped entry to the
 * listener. Rows only show the change after they are bound again.
 */
package com.lenovo.mvso2o.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lenovo.mvso2o.R;
import com.lenovo.mvso2o.entity.g.SysDict;

import java.util.List;

public class OrderStatusAdapter extends RecyclerView.Adapter
{
	/**
	 * Being an int field, it starts at 0, so the first entry is drawn as selected before any tap.
	 * A value of -1 marks no selection.
	 */
	private int selectedPosition;
	/**
	 * Null is allowed; getItemCount then returns zero, so no row reads it.
	 */
	List<SysDict> sysDicts;
	OnDictSelectedListener listener;
	public ViewHolder createItemViewHolder(ViewGroup parent, int viewType)
	{
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_status_item, parent, false);
		return new ViewHolder(view);
	}

	/**
	 * Both branches set the state explicitly, since a reused button could still be marked from
	 * another row.
	 */
	public void bindItemViewHolder(final ViewHolder holder, final int position)
	{
		if(selectedPosition==position)
		{
			holder.orderSysDictBtn.setSelected(true);
		}
		else
		{
			holder.orderSysDictBtn.setSelected(false);
		}

		// Shows only the entry's dictionary name; the position must lie within sysDicts.
		String dictName = sysDicts.get(position).getDictName();
		holder.orderSysDictBtn.setText(dictName);
	}
	public interface OnDictSelectedListener
	{
		void onDictSelected(SysDict sysDict, int selectedPosition);
	}
	class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
	{
		@Bind(R.id.order_status_btn)
		Button orderSysDictBtn;

		public ViewHolder(View view)
		{
			super(view);
			ButterKnife.bind(this, view);
			view.setOnClickListener(this);
		}

		@Override
		public void onClick(View view)
		{
			// Tapping the selected entry clears the selection to -1, and tapping another selects
			// it. Nothing changes without a listener, or while the list is being updated and the row
			// has no adapter position; the adapter is not notified here.
			int pos = getAdapterPosition();
			if (pos == RecyclerView.NO_POSITION) return;
			if (listener != null)
			{
				if(selectedPosition == pos)
				{
					selectedPosition = -1;

				}
				else
				{
					selectedPosition = pos;
				}

				SysDict sysDict = sysDicts.get(pos);
				listener.onDictSelected(sysDict,selectedPosition);

			}
		}
	}

	@Override
	public int getItemCount()
	{
		int count = 0;
		if (sysDicts != null)
		{
			count = sysDicts.size();
		}
		return count;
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
}
