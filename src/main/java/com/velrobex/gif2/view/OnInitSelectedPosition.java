/*
 * Callback asked, for each position, whether that tag should start out selected.
 */
package com.velrobex.gif2.view;

/**
 * <p>已经被选中的位置上设置为选中(已选中)</p>
 */
public interface OnInitSelectedPosition {

    boolean isSelectedPosition(int position);
}
