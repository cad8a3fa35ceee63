/*
 * Models a macro's pause as an EcsItem with a single JSON-mapped duration.
 */
package com.melravel.gewa.ecs.macro;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.melravel.gewa.ecs.model.EcsItem;

/**
 * A pause between a macro's entries; it exists only inside its macro.
 */
public class DelayEcsItem extends EcsItem {

    /**
     * How long the pause is, in milliseconds.
     */
    @JsonProperty("delay")
    private long mDelay;

    public long getDelay() {
        return mDelay;
    }

    /**
     * No range check happens here; DelayPickerActivity stores whole seconds times 1000.
     */
    public void setDelay(long delay) {
        mDelay = delay;
    }
}
