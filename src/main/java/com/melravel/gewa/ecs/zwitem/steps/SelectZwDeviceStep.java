/*
 * Builds the first dialog step: a radio-button list of the available devices, shown by their
 * titles, with Cancel and Next buttons. The shared radio-button base class renders the strings
 * from getItems and reports clicks to the listener given to the constructor.
 */
package com.melravel.gewa.ecs.zwitem.steps;

import android.content.Context;

import com.melravel.gewa.R;
import com.melravel.gewa.abiliabox.zwave.ZwDevice;
import com.melravel.gewa.base.step.RadioButtonStep;

import java.util.ArrayList;
import java.util.List;

public class SelectZwDeviceStep extends RadioButtonStep {

    public SelectZwDeviceStep(Context context, RadioButtonListener listener) {
        super(context, listener);
    }

    @Override
    public String getButton1Text() {
        return getString(R.string.cancel);
    }

    @Override
    public String getButton2Text() {
        return getString(R.string.next);
    }

    @Override
    public String getTitle() {
        return getString(R.string.select_device);
    }

    @Override
    public int getSelectedImageSlider() {
        return 0;
    }

    /**
     * Stored as given without copying; setData calls dataChanged so the list is rebuilt from the
     * new data.
     */
    List<ZwDevice> mItems;

    public void setData(List<ZwDevice> items) {
        this.mItems = items;
        dataChanged();
    }

    /**
     * Null data gives an empty list, which leads to the no-devices text.
     */
    protected List<String> getItems() {
        List<String> data = new ArrayList<>();
        if (mItems != null) {
            for (ZwDevice device : mItems) {
                data.add(device.getTitle());
            }
        }
        return data;
    }

    protected String getNoItemsText() {
        return getString(R.string.zw_no_devices);
    }
}
