/*
 * Mutable value holder for an add-item screen. It has plain fields with getters, and setters that
 * return this so several values can be set in one chained call. No setter checks its input, so
 * null strings and any int are stored as given.
 */
package com.melravel.gewa.ecs.newitem.iritem;

public class AddItemState implements AddItem.State {
    private int mParentPageId;
    private int mItemPosition;
    /**
     * Read through getItemId. The default 0 means a new item, since the communication fragment
     * treats only values above zero as an existing item being edited.
     */
    private int mEditItemId;
    private String mTitle;
    private String mIcon;
    private String mType;
    /**
     * Both colours stay 0 until a setter stores a value.
     */
    private int mBackgroundColor;
    private int mForegroundColor;
    /**
     * Null and false by default until set.
     */
    private String mScanningSoundId;
    private boolean mHasSoundForClick;

    @Override
    public int getItemId() {
        return mEditItemId;
    }

    @Override
    public int getParentPageId() {
        return mParentPageId;
    }

    @Override
    public int getItemPosition() {
        return mItemPosition;
    }

    @Override
    public String getTitle() {
        return mTitle;
    }

    @Override
    public String getIcon() {
        return mIcon;
    }

    @Override
    public String getType() {
        return mType;
    }

    @Override
    public AddItem.State setItemId(int editItemId) {
        mEditItemId = editItemId;
        // Returning this lets a caller write state.setItemId(3).setType("sms") in one expression.
        return this;
    }

    @Override
    public AddItem.State setParentPageId(int parentPageId) {
        mParentPageId = parentPageId;
        return this;
    }

    @Override
    public AddItem.State setTitle(String title) {
        mTitle = title;
        return this;
    }

    @Override
    public AddItem.State setIcon(String icon) {
        mIcon = icon;
        return this;
    }

    @Override
    public AddItem.State setType(String type) {
        mType = type;
        return this;
    }

    @Override
    public AddItem.State setItemPosition(int itemPosition) {
        mItemPosition = itemPosition;
        return this;
    }

    @Override
    public int getBackgroundColor() {
        return mBackgroundColor;
    }

    @Override
    public AddItem.State setBackgroundColor(int backgroundColor) {
        mBackgroundColor = backgroundColor;
        return this;
    }

    @Override
    public int getForegroundColor() {
        return mForegroundColor;
    }

    @Override
    public AddItem.State setForegroundColor(int foregroundColor) {
        mForegroundColor = foregroundColor;
        return this;
    }

    @Override
    public String getScanningSoundId() {
        return mScanningSoundId;
    }

    @Override
    public AddItem.State setScanningSoundId(String scanningSoundId) {
        mScanningSoundId = scanningSoundId;
        return this;
    }

    @Override
    public boolean hasSoundForClick() {
        return mHasSoundForClick;
    }

    @Override
    public AddItem.State setSoundForClick(boolean hasSoundForClick) {
        mHasSoundForClick = hasSoundForClick;
        return this;
    }
}
