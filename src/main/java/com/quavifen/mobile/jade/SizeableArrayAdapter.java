/*
 * An array adapter that can apply one text size to every row whose view is a TextView. Until a
 * size is set, rows keep the size from their layout.
 */
package com.quavifen.mobile.jade;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class SizeableArrayAdapter<T> extends ArrayAdapter<T> {
	private float mTextSize;
	/**
	 * Stays false until setTextSize is called, so an unset size of 0 is never applied.
	 */
	private boolean mTextSizeHasSet = false;

	public SizeableArrayAdapter(Context context, int textViewResourceId) {
		super(context, textViewResourceId);
	}

	public SizeableArrayAdapter(Context context, int resource,
			int textViewResourceId) {
		super(context, resource, textViewResourceId);
	}

	public SizeableArrayAdapter(Context context, int resource,
			int textViewResourceId, List<T> objects) {
		super(context, resource, textViewResourceId, objects);
	}

	public SizeableArrayAdapter(Context context, int resource,
			int textViewResourceId, T[] objects) {
		super(context, resource, textViewResourceId, objects);
	}

	public SizeableArrayAdapter(Context context, int textViewResourceId,
			List<T> objects) {
		super(context, textViewResourceId, objects);
	}

	public SizeableArrayAdapter(Context context, int textViewResourceId,
			T[] objects) {
		super(context, textViewResourceId, objects);
	}

	public void setTextSize(float size) {
		mTextSizeHasSet = true;
		mTextSize = size;
		// Asks the list to rebind, so rows already on screen pick up the new size.
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		// When a separate text view id is given, the row view may be a layout rather than a
		// TextView, and then no size is applied. TextView.setTextSize takes scaled pixels.
		if (mTextSizeHasSet && view instanceof TextView) {
			((TextView) view).setTextSize(mTextSize);
		}
		return view;
	}
}
