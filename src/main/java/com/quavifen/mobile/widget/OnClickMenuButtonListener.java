/*
 * Callback for a menu button click, passing the clicked button's id.
 */
package com.quavifen.mobile.widget;

public interface OnClickMenuButtonListener
{
	void onMenuButtonClicked(int id);
}
