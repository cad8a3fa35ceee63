/*
 * Presenter for the communication add-item screen. It keeps the phone number, picks a built-in
 * icon from the chosen type, and checks, saves and loads the number only for the contact type. The
 * fragment feeds typed text in through onPhoneNumberChanged, while setPhoneNumber and adjustView
 * push the stored number out to the view.
 */
package com.melravel.gewa.ecs.newitem.communication;

import android.text.TextUtils;
import android.util.Patterns;

import com.melravel.gewa.data.Repository;
import com.melravel.gewa.ecs.model.ContactItem;
import com.melravel.gewa.ecs.model.EcsItem;
import com.melravel.gewa.ecs.newitem.iritem.BaseAddItemPresenter;
import com.melravel.gewa.util.IconUtil;

public class AddCommunicationPresenter extends BaseAddItemPresenter<AddCommunication.View> implements AddCommunication.Presenter {

    /**
     * Null until a number is stored; it can hold the watcher's formatted text.
     */
    private String mPhoneNumber;

    public AddCommunicationPresenter(Repository repository) {
        super(repository);
    }

    @Override
    public void onCommunicationTypeClicked() {
        getView().showCommunicationTypeDialog();
    }

    @Override
    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    @Override
    public void onIconSelected(String icon) {
        //Ignore the input
    }

    @Override
    public void setPhoneNumber(String value) {
        mPhoneNumber = value;
        getView().setPhoneNumber(mPhoneNumber);
    }

    @Override
    public void onPhoneNumberChanged(String phoneNumber) {
        mPhoneNumber = phoneNumber;
    }

    @Override
    protected void updateIcon() {
        if ("sms".equals(getType())) {
            setIcon("resource://icn_messages");
        } else if ("phone".equals(getType())) {
            setIcon("resource://icn_handset");
        } else if ("numpad".equals(getType())) {
            setIcon("resource://icn_numpad");
        } else if ("contact".equals(getType()) && IconUtil.getIconImageUri(getIcon()) == null) {
            setIcon("resource://icn_contact");
        }
        super.updateIcon();
    }

    @Override protected void adjustView() {
        super.adjustView();
        getView().setPhoneNumber(mPhoneNumber);
        updateIcon();
        adjustColorsButtonVisibility();
    }

    @Override public boolean containsValidData() {
        // Example: type "phone" with no number is valid, type "contact" with "" is not, and an
        // empty type never is.
        return !TextUtils.isEmpty(getType()) && !(isContactType() && TextUtils.isEmpty(mPhoneNumber));
    }

    @Override protected void showAlertDialog() {
        if (TextUtils.isEmpty(getType())) {
            getView().showSelectTypeAlertDialog();
            getView().showItemTypeDialog();
        }
        // This check is stricter than containsValidData. A contact number such as "abc" is
        // non-empty but fails Patterns.PHONE, so the alert still shows.
        if(isContactType() && !isValidNumber()) {
            getView().showSelectPhoneNumberAlertDialog();
        }
    }

    @Override protected void setItem(EcsItem item) {
        // The cast relies on a contact-type item being a ContactItem.
        if (isContactType()) {
            ((ContactItem) item).setPhoneNumber(mPhoneNumber);
        }
        super.setItem(item);
    }

    @Override protected void getValuesFromEcs(EcsItem item) {
        super.getValuesFromEcs(item);
        // Placed after the base call so the type check sees the state that call leaves.
        if (isContactType()) {
            mPhoneNumber = ((ContactItem) item).getPhoneNumber();
        }
    }

    private boolean isContactType(){
        return "contact".equals(getType());
    }

    private boolean isValidNumber(){
        return !TextUtils.isEmpty(mPhoneNumber) && Patterns.PHONE.matcher(mPhoneNumber).matches();
    }

}
