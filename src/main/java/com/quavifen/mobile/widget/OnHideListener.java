/*
 * Callback that OverListView calls before its views become invisible or gone.
 */
package com.quavifen.mobile.widget;

public interface OnHideListener
{
	void onHide();
}
