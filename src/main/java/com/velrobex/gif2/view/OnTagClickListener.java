/*
 * Callback given the FlowTagLayout, the clicked child view and its position when a tag is clicked.
 */
package com.velrobex.gif2.view;

import android.view.View;

public interface OnTagClickListener {
	void onItemClick(FlowTagLayout parent, View view, int position);
}
