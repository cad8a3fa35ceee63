/*
 * Maps a page's LayoutType to how the page is drawn: every type except DYNAMIC counts as a grid.
 */
package com.melravel.gewa.ecs;

import com.melravel.gewa.ecs.page.grid.LayoutType;

/**
 * What a page's layout type means for showing it.
 */
public final class PageLayoutUtil {

    private PageLayoutUtil() {
    }

    public static boolean isGrid(LayoutType layoutType) {
        return layoutType != LayoutType.DYNAMIC;
    }

    /**
     * The columns of a grid, as many as its rows.
     */
    public static int getColumns(LayoutType layoutType) {
        // GRID_3X3 gives 3, and any other type, DYNAMIC included, gives 2.
        return layoutType == LayoutType.GRID_3X3 ? 3 : 2;
    }
}
