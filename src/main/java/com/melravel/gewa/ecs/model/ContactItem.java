/*
 * Adds a phone number, kept under the JSON key phone_number, to the EcsItem subclass that JSON of
 * type contact is read into.
 */
package com.melravel.gewa.ecs.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ContactItem extends EcsItem {

    @JsonProperty("phone_number")
    private String mPhoneNumber;

    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        mPhoneNumber = phoneNumber;
    }
}
