package com.melravel.gewa.ecs.page.grid;

import static org.junit.Assert.assertEquals;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.melravel.gewa.ecs.model.EcsItem;
import com.melravel.gewa.ecs.model.NewItem;
import com.melravel.gewa.ecs.model.PageItem;

import org.junit.Test;

import java.util.List;
import java.util.stream.Collectors;

public class PageLayoutItemsHandlerTest {
    private static final ObjectMapper JSON = new ObjectMapper().setVisibility(PropertyAccessor.ALL, JsonAutoDetect.Visibility.NONE);
    private static final String POSITIONS = "\"items_position\":[{\"item_id\":11,\"position\":3},{\"item_id\":10,\"position\":0},"
            + "{\"item_id\":12,\"position\":1}]";

    @Test
    public void itemsFollowTheirPositionsAndAGridKeepsItsEmptyCells() throws Exception {
        final List<EcsItem> items = List.of(item("{\"id\":11,\"type\":\"ir\"}"), item("{\"id\":10,\"type\":\"page\"}"),
                item("{\"id\":12,\"type\":\"ir\"}"));
        final PageItem grid = (PageItem) item("{\"id\":2,\"type\":\"page\",\"page_layout\":{\"layout_type\":\"GRID_2X2\"," + POSITIONS + "}}");
        final PageItem rows = (PageItem) item("{\"id\":3,\"type\":\"page\",\"page_layout\":{" + POSITIONS + "}}");

        assertEquals("10 12 _ 11", shown(PageLayoutItemsHandler.getPageLayoutManager(grid, items, true)));
        final PageLayoutItemsHandler editGrid = PageLayoutItemsHandler.getPageLayoutManager(grid, items, false);
        assertEquals("10 12 _ 11 _ _ _ _", shown(editGrid));
        assertEquals(8, editGrid.getMoveToSize());
        assertEquals("10 12 11", shown(PageLayoutItemsHandler.getPageLayoutManager(rows, items, true)));
        final PageLayoutItemsHandler editRows = PageLayoutItemsHandler.getPageLayoutManager(rows, items, false);
        assertEquals("10 12 11 _", shown(editRows));
        assertEquals(3, editRows.getMoveToSize());
    }

    private static EcsItem item(String json) throws Exception {
        return JSON.readValue(json, EcsItem.class);
    }

    private static String shown(PageLayoutItemsHandler handler) {
        return handler.getItemsForPageLayout().stream()
                .map(item -> item instanceof NewItem ? "_" : String.valueOf(item.getId())).collect(Collectors.joining(" "));
    }
}
