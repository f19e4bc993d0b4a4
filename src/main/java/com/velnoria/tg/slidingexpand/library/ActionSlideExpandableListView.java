package com.velnoria.tg.slidingexpand.library;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A list whose rows each hold a toggle view and an area it opens and closes; one row is open at a
 * time.
 */
public class ActionSlideExpandableListView extends ListView {

	private int mOpen = -1;

	public ActionSlideExpandableListView(Context context) {
		super(context);
	}

	public void setAdapter(final ListAdapter adapter, final int toggleButtonId, final int expandableViewId) {
		mOpen = -1;
		final BaseAdapter wrapper = new BaseAdapter() {
			@Override
			public int getCount() {
				return adapter.getCount();
			}

			@Override
			public Object getItem(int position) {
				return adapter.getItem(position);
			}

			@Override
			public long getItemId(int position) {
				return adapter.getItemId(position);
			}

			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				View row = adapter.getView(position, convertView, parent);
				row.findViewById(expandableViewId).setVisibility(position == mOpen ? VISIBLE : GONE);
				row.findViewById(toggleButtonId).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						mOpen = mOpen == position ? -1 : position;
						notifyDataSetChanged();
					}
				});
				return row;
			}
		};
		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				wrapper.notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				wrapper.notifyDataSetInvalidated();
			}
		});
		setAdapter(wrapper);
	}
}
