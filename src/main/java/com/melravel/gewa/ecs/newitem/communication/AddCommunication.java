/*
 * Contract for the communication variant of the add-item screen. The view adds a phone-number
 * field, a phone-number alert and a communication type picker, and the presenter keeps the number.
 */
package com.melravel.gewa.ecs.newitem.communication;

import com.melravel.gewa.ecs.newitem.iritem.AddItem;

public interface AddCommunication extends AddItem {

    interface View extends AddItem.View {

        void setPhoneNumber(String phoneNumber);

        void showSelectPhoneNumberAlertDialog();

        void showCommunicationTypeDialog();
    }

    interface Presenter extends AddItem.Presenter<View> {

        String getPhoneNumber();

        void onPhoneNumberChanged(String phoneNumber);

        void onCommunicationTypeClicked();

        void setPhoneNumber(String value);
    }
}
