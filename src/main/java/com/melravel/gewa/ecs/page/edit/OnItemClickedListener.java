/*
 * Callbacks that an item row raises: the more action, which also receives the row's View, and the
 * next action, by position.
 */
package com.melravel.gewa.ecs.page.edit;

import android.view.View;

public interface OnItemClickedListener {
    void onItemMoreClicked(int position, View view);
    void onItemNextClicked(int position);
}
