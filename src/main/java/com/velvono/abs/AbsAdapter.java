/*
 * Backs a ListView adapter with its own copy of the item list: setItems replaces the copy and
 * notifies observers, and count, item and id all read that copy, each id being the row's position.
 */
package com.velvono.abs;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Base adapter over a list of items; subclasses build the rows.
 */
public abstract class AbsAdapter extends BaseAdapter {
	protected Context mContext;
	protected List<Object> mItems = new ArrayList<Object>();

	public AbsAdapter(Context context) {
		mContext = context;
	}

	public void setItems(List<?> items) {
		// Copying means later edits to the caller's list are not seen until setItems runs again; a
		// null list throws here.
		mItems = new ArrayList<Object>(items);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
