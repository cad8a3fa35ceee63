/*
 * Builds the list a page shows from its stored item positions and its items. A grid pads empty
 * cells with NewItem, and edit mode adds add-slots at the end. It also records how far into that
 * list an item can be moved.
 */
package com.melravel.gewa.ecs.page.grid;

import com.melravel.gewa.ecs.PageLayoutUtil;
import com.melravel.gewa.ecs.model.EcsItem;
import com.melravel.gewa.ecs.model.ItemPosition;
import com.melravel.gewa.ecs.model.NewItem;
import com.melravel.gewa.ecs.model.PageItem;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The list a page shows: its items in the order of their positions. A grid keeps each item in its
 * cell, with a NewItem in every empty cell before it; in edit mode the grid is filled up to whole
 * pages of cells (at least one cell free) and a row list gets one NewItem at its end, the slots
 * where items are added.
 */
public class PageLayoutItemsHandler {

    private final List<EcsItem> mItems;
    private final int mMoveToSize;

    private PageLayoutItemsHandler(List<EcsItem> items, int moveToSize) {
        mItems = items;
        mMoveToSize = moveToSize;
    }

    public static PageLayoutItemsHandler getPageLayoutManager(PageItem page, List<EcsItem> items, boolean normalMode) {
        final LayoutType layoutType = page.getPageLayout().getLayoutType();
        final boolean grid = PageLayoutUtil.isGrid(layoutType);
        final Map<Integer, EcsItem> itemsById = new HashMap<>();
        for (EcsItem item : items) {
            // Items are matched to positions by id; with a duplicate id, the later item wins.
            itemsById.put(item.getId(), item);
        }
        // The copy is sorted, so the page layout's own list keeps its order.
        final List<ItemPosition> positions = new ArrayList<>(page.getPageLayout().getItemsPosition());
        positions.sort(Comparator.comparingInt(ItemPosition::getPosition));
        final List<EcsItem> shown = new ArrayList<>();
        for (ItemPosition position : positions) {
            // A position whose item is not among the items is skipped and leaves no slot.
            final EcsItem item = itemsById.get(position.getItemId());
            if (item != null) {
                // In a grid, earlier cells are filled so the item lands at its index. For example,
                // positions 0 and 3 give [A, New, New, B]. In a row list the positions only set
                // the order.
                while (grid && shown.size() < position.getPosition()) {
                    shown.add(new NewItem());
                }
                shown.add(item);
            }
        }
        final int itemsEnd = shown.size();
        if (!normalMode) {
            final int cells = PageLayoutUtil.getColumns(layoutType) * PageLayoutUtil.getColumns(layoutType);
            // For example, a 3x3 grid has 9 cells: 4 items fill up to 9 slots, and 9 items to 18,
            // so at least one cell stays free. A row list of 5 items gets 6 slots.
            final int size = grid ? (itemsEnd / cells + 1) * cells : itemsEnd + 1;
            while (shown.size() < size) {
                shown.add(new NewItem());
            }
        }
        // An item moves into a grid's free cells, but not past the last item of a row list.
        return new PageLayoutItemsHandler(shown, grid ? shown.size() : itemsEnd);
    }

    /**
     * The shown list itself: a caller's changes stay in it.
     */
    public List<EcsItem> getItemsForPageLayout() {
        return mItems;
    }

    /**
     * The size of the part of the list an item can be moved within.
     */
    public int getMoveToSize() {
        return mMoveToSize;
    }
}
