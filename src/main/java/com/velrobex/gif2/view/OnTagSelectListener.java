/*
 * Callback given the FlowTagLayout and the list of selected positions when the selection changes.
 */
package com.velrobex.gif2.view;

import java.util.List;

public interface OnTagSelectListener {
	void onItemSelect(FlowTagLayout parent, List<Integer> selectedList);
}
