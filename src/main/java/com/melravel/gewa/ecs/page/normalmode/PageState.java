package com.melravel.gewa.ecs.page.normalmode;

/**
 * Holds the page id and parents array given to the constructor, keeping the array reference as
 * passed.
 */
public class PageState implements Page.State {
    private final int mPageId;
    private final int[] mParents;

    public PageState(int pageId, int[] parents) {
        mPageId = pageId;
        mParents = parents;
    }

    @Override
    public int getPageId() {
        return mPageId;
    }

    @Override
    public int[] getParents() {
        return mParents;
    }
}
