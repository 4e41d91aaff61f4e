/*
 * Reports a selection identified by two integer indexes.
 */
package com.fenmelix.meipo.view;

public interface OnSelectListener {
    public void onSelected(int index1, int index2);
}
