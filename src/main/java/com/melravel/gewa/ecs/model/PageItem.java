/*
 * Gives every page kind a layout object, created empty so that a page read without a page_layout
 * key still has one.
 */
package com.melravel.gewa.ecs.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A page (also the start page and the shortcut page): its layout places other items by id.
 */
public class PageItem extends EcsItem {

    @JsonProperty("page_layout")
    private PageLayout mPageLayout = new PageLayout();

    public PageLayout getPageLayout() {
        return mPageLayout;
    }

    public void setPageLayout(PageLayout pageLayout) {
        mPageLayout = pageLayout;
    }
}
