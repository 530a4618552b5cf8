/*
 * Callback that OverListView calls just before its views are made visible.
 */
package com.quavifen.mobile.widget;

public interface OnShowListener
{
	void onShow();
}
