package com.melravel.gewa.ecs.page.normalmode.itemviewholder;

import android.view.ViewGroup;

import androidx.annotation.LayoutRes;

import com.melravel.gewa.ecs.page.edit.itemviewholder.BaseViewHolder;

/**
 * An item of a page in normal mode.
 */
public class NormalViewHolder extends BaseViewHolder {

    public NormalViewHolder(ViewGroup parent, @LayoutRes int layout) {
        super(parent, layout);
    }
}
