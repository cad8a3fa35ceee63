/*
 * Holds a page's layout type and its item slots for JSON storage. A page that has neither key gets
 * DYNAMIC and an empty slot list.
 */
package com.melravel.gewa.ecs.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.melravel.gewa.ecs.page.grid.LayoutType;

import java.util.ArrayList;
import java.util.List;

/**
 * How a page shows its items: the layout type and where each item sits.
 */
public class PageLayout {

    @JsonProperty("layout_type")
    private LayoutType mLayoutType = LayoutType.DYNAMIC;
    @JsonProperty("items_position")
    private List<ItemPosition> mItemsPosition = new ArrayList<>();

    public LayoutType getLayoutType() {
        return mLayoutType;
    }

    /**
     * The live list: callers add to it.
     */
    public List<ItemPosition> getItemsPosition() {
        return mItemsPosition;
    }

    /**
     * Replaces the whole list, so a list fetched earlier from getItemsPosition no longer feeds the
     * page. Storage uses the field's items_position key, whatever this setter is named.
     */
    public void setItemsPositions(List<ItemPosition> itemsPosition) {
        mItemsPosition = itemsPosition;
    }
}
