/*
 * Pairs an item id with its slot on a page for JSON storage; neither value can change after
 * construction.
 */
package com.melravel.gewa.ecs.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * An item on a page, by id, at a position (an index in the page's shown list).
 */
public class ItemPosition {

    @JsonProperty("item_id")
    private int mItemId;
    @JsonProperty("position")
    private int mPosition;

    /**
     * Used by Jackson to create an instance before it fills the fields from JSON.
     */
    private ItemPosition() {
    }

    public ItemPosition(int itemId, int position) {
        mItemId = itemId;
        mPosition = position;
    }

    public int getItemId() {
        return mItemId;
    }

    public int getPosition() {
        return mPosition;
    }
}
