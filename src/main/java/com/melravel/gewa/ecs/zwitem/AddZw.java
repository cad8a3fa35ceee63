package com.melravel.gewa.ecs.zwitem;

import com.melravel.gewa.abiliabox.zwave.ZwDevice;
import com.melravel.gewa.base.ExtendedDialog;

/**
 * The dialog that sets up the Z-Wave device, channel and value of an item.
 */
public interface AddZw {

    interface State {
        int getItemId();

        int getZwDeviceId();

        boolean isToggle();

        byte getValue();

        byte getChannel();

        int getStep();

        State setItemId(int id);

        State setZwDeviceId(int id);

        State setToggle(boolean toggle);

        State setValue(byte value);

        State setChannel(byte channel);

        State setStep(int step);
    }

    interface View extends ExtendedDialog.View {
        void setZwDevice(ZwDevice device);

        void setChannel(byte channel);

        void setToggle();

        void setValue(byte value);

        void setSelectedItem(int position);

        void setCancelButtonVisibility(boolean visible);

        void setButton2Visibility(boolean visible);
    }

    interface Presenter extends ExtendedDialog.Presenter<View> {
        void setView(View view, State state);

        State getState();

        void onDeviceChange(int position);
    }
}
