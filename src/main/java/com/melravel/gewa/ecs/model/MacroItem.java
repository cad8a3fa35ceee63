/*
 * Models a macro as an ordered list of entries, kept as JSON under items, where each entry's own
 * type key picks its class.
 */
package com.melravel.gewa.ecs.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.melravel.gewa.util.EcsUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Entries run one after another: items (stored on their own, kept here as a copy) and delays.
 */
public class MacroItem extends EcsItem {

    @JsonProperty("items")
    private List<EcsItem> mItems = new ArrayList<>();

    /**
     * The live list: callers change it.
     */
    public List<EcsItem> getItems() {
        return mItems;
    }

    public void setItems(List<EcsItem> items) {
        mItems = items;
    }

    /**
     * A macro does something once an entry has an IR code to send.
     */
    public boolean isValidMacro() {
        // True when at least one entry passes EcsUtil.hasIr; an empty list gives false.
        return mItems.stream().anyMatch(EcsUtil::hasIr);
    }
}
