package com.melravel.gewa.util;

import android.text.TextUtils;

import com.melravel.gewa.ecs.model.EcsItem;
import com.melravel.gewa.ecs.model.PageItem;
import com.melravel.gewa.ecs.model.ZwItem;

/**
 * What an item is and has, and which moves a list position allows.
 */
public final class EcsUtil {

    private EcsUtil() {
    }

    /**
     * Any page: a page, the start page or the shortcut page.
     */
    public static boolean isPageType(EcsItem item) {
        return item instanceof PageItem;
    }

    public static boolean isIrType(EcsItem item) {
        return "ir".equals(item.getType());
    }

    public static boolean isLinkType(EcsItem item) {
        return "link".equals(item.getType());
    }

    public static boolean isMacroType(EcsItem item) {
        return "macro".equals(item.getType());
    }

    public static boolean isZwType(EcsItem item) {
        return "zw".equals(item.getType());
    }

    public static boolean isContactType(EcsItem item) {
        return "contact".equals(item.getType());
    }

    public static boolean isPhoneType(EcsItem item) {
        return "phone".equals(item.getType());
    }

    public static boolean isSmsType(EcsItem item) {
        return "sms".equals(item.getType());
    }

    public static boolean isNumpadType(EcsItem item) {
        return "numpad".equals(item.getType());
    }

    public static boolean isAlertType(EcsItem item) {
        return "alert".equals(item.getType());
    }

    /**
     * An IR code has been recorded for the item.
     */
    public static boolean hasIr(EcsItem item) {
        return !TextUtils.isEmpty(item.getIrCode());
    }

    /**
     * A Z-Wave device has been chosen for the item.
     */
    public static boolean hasZw(EcsItem item) {
        return item instanceof ZwItem && ((ZwItem) item).hasZwDeviceId();
    }

    public static boolean hasLinkedItem(EcsItem item) {
        return item.getLinkedItemId() != 0;
    }

    public static boolean canMoveUp(int position, int size) {
        return position > 0 && position < size;
    }

    public static boolean canMoveDown(int position, int size) {
        return position >= 0 && position + 1 < size;
    }

    public static boolean canBeDeleted(int position, int size) {
        return position >= 0 && position < size;
    }
}
