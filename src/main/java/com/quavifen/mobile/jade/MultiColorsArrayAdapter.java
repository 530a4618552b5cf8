/*
 * An array adapter that paints each row's background from a repeating list of colours and leaves
 * building the row views to ArrayAdapter.
 */
package com.quavifen.mobile.jade;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MultiColorsArrayAdapter<T> extends ArrayAdapter<T> {
	/**
	 * The colours cycle by row position. While the list is empty, rows are not recoloured.
	 */
	ArrayList<Integer> mColours = new ArrayList<Integer>();

	public MultiColorsArrayAdapter(Context context, int textViewResourceId) {
		super(context, textViewResourceId);
	}

	public MultiColorsArrayAdapter(Context context, int resource,
			int textViewResourceId) {
		super(context, resource, textViewResourceId);
	}

	public MultiColorsArrayAdapter(Context context, int resource,
			int textViewResourceId, List<T> objects) {
		super(context, resource, textViewResourceId, objects);
	}

	public MultiColorsArrayAdapter(Context context, int resource,
			int textViewResourceId, T[] objects) {
		super(context, resource, textViewResourceId, objects);
	}

	public MultiColorsArrayAdapter(Context context, int textViewResourceId,
			List<T> objects) {
		super(context, textViewResourceId, objects);
	}

	public MultiColorsArrayAdapter(Context context, int textViewResourceId,
			T[] objects) {
		super(context, textViewResourceId, objects);
	}

	/**
	 * Appends to the existing cycle. For example, calling it with RED and then with BLUE makes
	 * rows alternate RED, BLUE.
	 */
	public void addColours(Integer... colours) {
		if (colours.length > 0) {
			Collections.addAll(mColours, colours);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = super.getView(position, convertView, parent);
		if (mColours.size() > 0) {
			// With three colours, row 5 takes index 5 % 3 = 2. Every row gets a colour here, so a
			// recycled view never shows the previous row's colour.
			int index = position % mColours.size();
			v.setBackgroundColor(mColours.get(index));
		}
		return v;
	}
}
