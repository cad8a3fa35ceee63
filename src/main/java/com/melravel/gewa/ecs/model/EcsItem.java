/*
 * Base model for every stored item, written to and read from JSON by Jackson. The type property
 * both holds the kind and picks the subclass on reading. A type name not listed here, or a missing
 * one, reads as a plain EcsItem through defaultImpl. Unknown keys are skipped instead of failing
 * the read.
 */
package com.melravel.gewa.ecs.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.melravel.gewa.ecs.macro.DelayEcsItem;
import com.melravel.gewa.util.ECSColorsUtil;
import com.melravel.gewa.whale2.data.ToStringBuilder;

/**
 * One item of the user's pages: a page, a button that sends IR or Z-Wave, a contact, a macro...
 * The type names the kind (page, shortcut_page, start_page, contact, phone, sms, communication,
 * numpad, ir, macro, zw, link, alert; delay inside a macro); pages, macros, contacts, Z-Wave and
 * delay items have their own classes. Kept and synced as JSON: the annotated fields.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.EXISTING_PROPERTY, property = "type",
        visible = true, defaultImpl = EcsItem.class)
@JsonSubTypes({
        // Three page kinds share PageItem, so the layout field is read for each of them. Every
        // other type, ir and link included, falls back to a plain EcsItem.
        @JsonSubTypes.Type(value = PageItem.class, name = "page"),
        @JsonSubTypes.Type(value = PageItem.class, name = "shortcut_page"),
        @JsonSubTypes.Type(value = PageItem.class, name = "start_page"),
        @JsonSubTypes.Type(value = MacroItem.class, name = "macro"),
        @JsonSubTypes.Type(value = ContactItem.class, name = "contact"),
        @JsonSubTypes.Type(value = ZwItem.class, name = "zw"),
        @JsonSubTypes.Type(value = DelayEcsItem.class, name = "delay")})
public class EcsItem {

    // There is no setter for the id; Jackson assigns it from the id key.
    @JsonProperty("id")
    private int mId;
    // visible = true keeps the type key in the data handed to this field, so getType returns the
    // same name that chose the class.
    @JsonProperty("type")
    private String mType;
    @JsonProperty("title")
    private String mTitle;
    @JsonProperty("icon")
    private String mIcon;
    // These defaults stay when the JSON lacks the key, because Jackson only overwrites fields it
    // reads.
    @JsonProperty("background_color")
    private int mBackgroundColor = ECSColorsUtil.WHITE;
    @JsonProperty("foreground_color")
    private int mForegroundColor = ECSColorsUtil.GRAY;
    // Paired with mHasSoundForClick, and both are copied to and from the add-item state.
    @JsonProperty("sound_file_id")
    private String mSoundFileId;
    /**
     * Whether the sound plays when the item is clicked, not only when it is scanned.
     */
    @JsonProperty("has_sound_for_click")
    private boolean mHasSoundForClick;
    /**
     * An IR item's code as recorded from a remote (hex), null until one is recorded.
     */
    @JsonProperty("ir_code")
    private String mIrCode;
    /**
     * A link item's target, 0 for none.
     */
    @JsonProperty("linked_item_id")
    private int mLinkedItemId;

    public int getId() {
        return mId;
    }

    public String getType() {
        return mType;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getIcon() {
        return mIcon;
    }

    public void setIcon(String icon) {
        mIcon = icon;
    }

    public int getBackgroundColor() {
        return mBackgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        mBackgroundColor = backgroundColor;
    }

    public int getForegroundColor() {
        return mForegroundColor;
    }

    public void setForegroundColor(int foregroundColor) {
        mForegroundColor = foregroundColor;
    }

    /**
     * The storage id of the item's recorded sound, or null.
     */
    public String getSoundFileId() {
        return mSoundFileId;
    }

    public void setSoundFileId(String soundFileId) {
        mSoundFileId = soundFileId;
    }

    public boolean hasSoundForClick() {
        return mHasSoundForClick;
    }

    public void setSoundForClick(boolean hasSoundForClick) {
        mHasSoundForClick = hasSoundForClick;
    }

    public String getIrCode() {
        return mIrCode;
    }

    public void setIrCode(String irCode) {
        mIrCode = irCode;
    }

    public int getLinkedItemId() {
        return mLinkedItemId;
    }

    public void setLinkedItemId(int linkedItemId) {
        mLinkedItemId = linkedItemId;
    }

    @Override
    public String toString() {
        // Only id, type and title go into the string; colours, codes and sound ids are left out.
        return new ToStringBuilder(this).append("id", mId).append("type", mType).append("title", mTitle).toString();
    }
}
