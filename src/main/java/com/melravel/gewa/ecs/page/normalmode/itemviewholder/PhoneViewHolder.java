package com.melravel.gewa.ecs.page.normalmode.itemviewholder;

import android.view.ViewGroup;

import androidx.annotation.LayoutRes;

import com.melravel.gewa.R;
import com.melravel.gewa.communication.widget.Badge;
import com.melravel.gewa.ecs.model.EcsItem;
import com.melravel.gewa.ecs.page.edit.itemviewholder.BaseViewHolder;
import com.melravel.gewa.ecs.page.normalmode.MissedPhoneCallsObserverImpl;

/**
 * A phone item, with the missed calls on its badge.
 */
public class PhoneViewHolder extends BaseViewHolder {

    public PhoneViewHolder(ViewGroup parent, @LayoutRes int layout) {
        super(parent, layout);
    }

    @Override
    public void setupEcsItem(EcsItem item) {
        super.setupEcsItem(item);
        ((Badge) itemView.findViewById(R.id.badge)).setCount(MissedPhoneCallsObserverImpl.getCount());
    }
}
