/*
 * Adapts a list of items into RecyclerView rows or grid cells. getItemViewType classifies each
 * item into an ITEM_TYPE value. Holder creation distinguishes only the empty, phone and SMS types
 * and uses NormalViewHolder for the rest. setItems replaces the whole list, while updateMessage
 * and updatePhoneCall redraw only the matching tiles. Holders report clicks to this adapter, which
 * forwards next clicks to the registered listener.
 */
package com.melravel.gewa.ecs.page.normalmode;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.melravel.gewa.R;
import com.melravel.gewa.ecs.PageLayoutUtil;
import com.melravel.gewa.ecs.macro.DelayEcsItem;
import com.melravel.gewa.ecs.model.EcsItem;
import com.melravel.gewa.ecs.model.NewItem;
import com.melravel.gewa.ecs.page.edit.OnItemClickedListener;
import com.melravel.gewa.ecs.page.edit.itemviewholder.BaseViewHolder;
import com.melravel.gewa.ecs.page.grid.LayoutType;
import com.melravel.gewa.ecs.page.normalmode.itemviewholder.MessagesViewHolder;
import com.melravel.gewa.ecs.page.normalmode.itemviewholder.NormalViewHolder;
import com.melravel.gewa.ecs.page.normalmode.itemviewholder.PhoneViewHolder;
import com.melravel.gewa.util.EcsUtil;

import java.util.ArrayList;
import java.util.List;

public class PageAdapter extends RecyclerView.Adapter<BaseViewHolder> implements OnItemClickedListener {

    /**
     * View type ids returned by getItemViewType; only EMPTY, PHONE and SMS change the holder class
     * or layout chosen in onCreateViewHolder.
     */
    public static final int ITEM_TYPE_PAGE = 0;
    public static final int ITEM_TYPE_IR = 1;
    public static final int ITEM_TYPE_MACRO = 2;
    public static final int ITEM_TYPE_ZW = 3;
    public static final int ITEM_TYPE_CONTACT = 4;
    public static final int ITEM_TYPE_PHONE = 5;
    public static final int ITEM_TYPE_SMS = 6;
    public static final int ITEM_TYPE_EMPTY = 7;
    public static final int ITEM_TYPE_LINK = 8;
    public static final int ITEM_TYPE_ALERT = 9;
    public static final int ITEM_TYPE_NUMPAD = 10;
    public static final int ITEM_TYPE_DELAY = 11;

    /**
     * The adapter's own list; setItems copies elements into it, so later changes to the caller's
     * list do not show until setItems is called again.
     */
    private final List<EcsItem> mItems = new ArrayList<>();
    private final LayoutType mLayoutType;
    private OnItemClickedListener mListener;
    private final boolean mIsEditMode;
    /**
     * Defaults: the no-argument form uses DYNAMIC layout, and the one-argument form passes false
     * for edit mode.
     */
    public PageAdapter() {
        this(LayoutType.DYNAMIC);
    }

    public PageAdapter(LayoutType layoutType) {
        this(layoutType, false);
    }

    public PageAdapter(LayoutType layoutType, boolean isEditMode) {
        mLayoutType = layoutType;
        mIsEditMode = isEditMode;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every holder uses a grid or row layout chosen from the layout type; empty slots get a
        // dedicated empty layout.
        final boolean isGrid = PageLayoutUtil.isGrid(mLayoutType);
        if (viewType == ITEM_TYPE_EMPTY) {
            return new BaseViewHolder(parent, isGrid ? R.layout.item_ecs_grid_empty : R.layout.item_ecs_row_empty);
        }
        int layout = isGrid ? R.layout.item_ecs_grid : R.layout.item_ecs_row;

        if (viewType == ITEM_TYPE_PHONE) {
            return new PhoneViewHolder(parent, layout);
        } else if (viewType == ITEM_TYPE_SMS) {
            return new MessagesViewHolder(parent, layout);
        } else {
            return new NormalViewHolder(parent, layout);
        }
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, int position) {
        holder.setupEcsItem(mItems.get(position));
        // The holder gets this adapter and its position, so its clicks come back through
        // onItemNextClicked with that position.
        holder.configureOnClicked(this, position);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        EcsItem item = mItems.get(position);
        // The first matching check wins, so the order matters: an item that is both page and link
        // type is reported as 0. NewItem and DelayEcsItem are tested only after every EcsUtil
        // check fails, and anything matching nothing becomes 1.
        if (EcsUtil.isPageType(item)) {
            return ITEM_TYPE_PAGE;
        } else if (EcsUtil.isLinkType(item)) {
            return ITEM_TYPE_LINK;
        } else if (EcsUtil.isMacroType(item)) {
            return ITEM_TYPE_MACRO;
        } else if (EcsUtil.isZwType(item)) {
            return ITEM_TYPE_ZW;
        } else if (EcsUtil.isContactType(item)) {
            return ITEM_TYPE_CONTACT;
        } else if (EcsUtil.isPhoneType(item)) {
            return ITEM_TYPE_PHONE;
        } else if (EcsUtil.isSmsType(item)) {
            return ITEM_TYPE_SMS;
        } else if (EcsUtil.isNumpadType(item)){
            return ITEM_TYPE_NUMPAD;
        } else if (EcsUtil.isAlertType(item)) {
            return ITEM_TYPE_ALERT;
        } else if (item instanceof NewItem) {
            return ITEM_TYPE_EMPTY;
        } else if (item instanceof DelayEcsItem) {
            return ITEM_TYPE_DELAY;
        } else {
            return ITEM_TYPE_IR;
        }
    }

    public void updateMessage() {
        // Each SMS item's position is notified separately, so only those tiles rebind and the rest
        // keep their views.
        for (int i = 0; i < getItems().size(); i++) {
            if (EcsUtil.isSmsType(mItems.get(i))) {
                notifyItemChanged(i);
            }
        }
    }

    public void updatePhoneCall() {
        for (int i = 0; i < getItems().size(); i++) {
            if (EcsUtil.isPhoneType(mItems.get(i))) {
                notifyItemChanged(i);
            }
        }
    }

    public void setItems(List<EcsItem> items) {
        // Clearing before copying makes this a full replacement, and notifyDataSetChanged rebinds
        // every position.
        mItems.clear();
        mItems.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public void onItemNextClicked(int position) {
        // Clicks are dropped when no listener has been set.
        if (mListener != null) {
            mListener.onItemNextClicked(position);
        }
    }

    @Override
    public void onItemMoreClicked(int position, View view) {
        // Do nothing, items in normal mode has no options button
    }

    /**
     * Returns the live list, not a copy; subclasses can change it directly.
     */
    protected List<EcsItem> getItems() {
        return mItems;
    }

    protected LayoutType getLayoutType() {
        return mLayoutType;
    }

    protected OnItemClickedListener getListener() {
        return mListener;
    }

    public void setOnItemClickedListener(OnItemClickedListener listener) {
        mListener = listener;
    }
}
