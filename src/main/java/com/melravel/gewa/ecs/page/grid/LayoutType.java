/*
 * The ways a page can arrange its items: in rows, or in square grids.
 */
package com.melravel.gewa.ecs.page.grid;

/**
 * A page's layout: DYNAMIC lists its items in rows; the grids place them in fixed cells.
 */
public enum LayoutType {
    DYNAMIC, GRID_2X2, GRID_3X3
}
