package com.melravel.gewa.ecs.page.normalmode.itemviewholder;

import android.view.ViewGroup;

import androidx.annotation.LayoutRes;

import com.melravel.gewa.R;
import com.melravel.gewa.communication.widget.Badge;
import com.melravel.gewa.ecs.model.EcsItem;
import com.melravel.gewa.ecs.page.edit.itemviewholder.BaseViewHolder;
import com.melravel.gewa.ecs.page.normalmode.UnreadMessagesObserverImpl;

/**
 * An SMS item, with the unread messages on its badge.
 */
public class MessagesViewHolder extends BaseViewHolder {

    public MessagesViewHolder(ViewGroup parent, @LayoutRes int layout) {
        super(parent, layout);
    }

    @Override
    public void setupEcsItem(EcsItem item) {
        super.setupEcsItem(item);
        ((Badge) itemView.findViewById(R.id.badge)).setCount(UnreadMessagesObserverImpl.getCount());
    }
}
