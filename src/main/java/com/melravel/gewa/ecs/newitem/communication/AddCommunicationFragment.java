/*
 * Android fragment for adding or editing a communication item. The user picks one of four
 * communication types from a popup and, only for the contact type, enters a phone number. User
 * actions go to an AddCommunicationPresenter, which calls back into this fragment's View methods
 * to show the number, dialogs and type. The number field's watcher keeps the presenter's number
 * current as the text changes. The number survives recreation by saving it from the presenter and
 * restoring it through presenter.setPhoneNumber.
 */
package com.melravel.gewa.ecs.newitem.communication;

import android.os.Bundle;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.ListPopupWindow;

import com.melravel.gewa.R;
import com.melravel.gewa.base.AlertDialog;
import com.melravel.gewa.ecs.newitem.AddItemActivity;
import com.melravel.gewa.ecs.newitem.iritem.BaseAddItemFragment;

public class AddCommunicationFragment extends BaseAddItemFragment<AddCommunication.Presenter> implements AddCommunication.View {
    /**
     * Internal type codes, indexed by popup position. R.array.CommunicationTypes must list its
     * labels in this same order and count, or a tap maps to the wrong code or runs past the end of
     * this array.
     */
    private static final String[] COMMUNICATION_TYPES = new String[]{"contact", "phone", "sms", "numpad"};

    private EditText mItemPhoneNumber;

    private Button mItemCommunicationTypeSpinnerButton;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The presenter, not the text field, supplies the number saved here.
        outState.putString(AddItemActivity.ITEM_PHONE_NUMBER, getPresenter().getPhoneNumber());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (savedInstanceState != null) {
            // Restoring through the presenter both stores the number and pushes it back into the
            // text field.
            getPresenter().setPhoneNumber(savedInstanceState.getString(AddItemActivity.ITEM_PHONE_NUMBER));
        }
    }

    @Override
    public void showCommunicationTypeDialog() {
        final String[] commTypes = getResources().getStringArray(R.array.CommunicationTypes);
        final ListPopupWindow listPopupWindow = new ListPopupWindow(getContext());

        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.popup_item, commTypes);
        listPopupWindow.setAdapter(adapter);
        listPopupWindow.setAnchorView(mItemCommunicationTypeSpinnerButton);
        listPopupWindow.setWidth(mItemCommunicationTypeSpinnerButton.getWidth());
        listPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        listPopupWindow.setModal(true);

        // A tap at position 1, for example, sets type "phone", hides the number field because only
        // "contact" shows it, and labels the button with the phone type text.
        listPopupWindow.setOnItemClickListener((parent, view, position, id) -> {
            getPresenter().setType(COMMUNICATION_TYPES[position]);
            mItemPhoneNumber.setVisibility(COMMUNICATION_TYPES[position].equals("contact") ? View.VISIBLE : View.GONE);
            mItemCommunicationTypeSpinnerButton.setText(getReadableCommunicationType(COMMUNICATION_TYPES[position]));
            listPopupWindow.dismiss();
            // Makes the activity rebuild its options menu after the type changes.
            getActivity().invalidateOptionsMenu();
        });

        listPopupWindow.show();
    }

    @Override
    public void showInsertTitleOrIconAlertDialog() {
        new AlertDialog.AlertCreator()
                .setTitle(R.string.enter_title_title)
                .setText(R.string.enter_title_text)
                .show(getContext());
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.add_item_extras_spinner_button) {
            getPresenter().onCommunicationTypeClicked();
        }
    }

    @Override
    public void setShownType(String type) {
        super.setShownType(type);
        mItemCommunicationTypeSpinnerButton.setText(getReadableCommunicationType(type));
        // An id above zero marks an existing item being edited, so its type button is locked.
        if (getPresenter().getState().getItemId() > 0) {
            mItemCommunicationTypeSpinnerButton.setEnabled(false);
        }

        // The field starts hidden in initViews, so only the contact type has to show it here.
        if ("contact".equals(type)) {
            mItemPhoneNumber.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initViews(final View view) {
        super.initViews(view);

        mItemCommunicationTypeSpinnerButton = view.findViewById(R.id.add_item_extras_spinner_button);
        mItemCommunicationTypeSpinnerButton.setVisibility(View.VISIBLE);
        mItemCommunicationTypeSpinnerButton.setHint(R.string.action_types_prompt);
        mItemCommunicationTypeSpinnerButton.setOnClickListener(this);
        mItemPhoneNumber = view.findViewById(R.id.add_item_extras_text_input);
        mItemPhoneNumber.setVisibility(View.GONE);
        // The watcher formats the number while the user types and reports each result to the
        // presenter.
        mItemPhoneNumber.addTextChangedListener(new PhoneNumberWatcher());
        mItemPhoneNumber.setHint(R.string.phone_number);

        View iconView = view.findViewById(R.id.icon);
        // The icon cannot be picked on this screen; the presenter derives it from the type.
        iconView.setOnClickListener(null);
        iconView.setClickable(false);
    }

    @Override
    public void setPhoneNumber(String phoneNumber) {
        mItemPhoneNumber.setText(phoneNumber);
        getActivity().invalidateOptionsMenu();
        // setText fires the watcher, which stores the same text in the presenter; that call does
        // not write back to the view, so there is no loop. Moving the cursor to the end keeps
        // further typing appended.
        mItemPhoneNumber.setSelection(mItemPhoneNumber.getText().length());
    }

    @Override
    public void showSelectPhoneNumberAlertDialog() {
        new AlertDialog.AlertCreator()
                .setTitle(R.string.phone_number)
                .setText(R.string.enter_phone_number_text)
                .show(getContext());
    }

    @Override
    protected void initPresenter() {
        final AddCommunicationPresenter presenter = new AddCommunicationPresenter(getRepository());
        // The presenter must be set before getPresenter is called below.
        setPresenter(presenter);

        // The empty default makes a missing key behave like no number, so the presenter call is
        // skipped.
        String phoneNumber = getArguments().getString(AddItemActivity.ITEM_PHONE_NUMBER, "");
        if (!TextUtils.isEmpty(phoneNumber)) {
            // onPhoneNumberChanged only stores the value and does not touch the view.
            getPresenter().onPhoneNumberChanged(phoneNumber);
        }
        super.initPresenter();
        getActivity().invalidateOptionsMenu();
    }

    @Override
    protected Bundle getArgumentsBundle() {
        Bundle result = super.getArgumentsBundle();
        // Replaces whatever icon the base bundle carried with an empty string.
        result.putString(AddItemActivity.ITEM_ICON, "");
        return result;
    }

    private String getReadableCommunicationType(String type) {
        switch (type) {
            case "sms":
                return getString(R.string.item_type_message);
            case "phone":
                return getString(R.string.item_type_phone);
            case "numpad":
                return getString(R.string.item_type_numpad);
            case "contact":
                return getString(R.string.item_type_contact);
        }
        // Any type outside the four codes gives an empty label.
        return "";
    }

    private class PhoneNumberWatcher extends PhoneNumberFormattingTextWatcher {
        @Override
        public synchronized void afterTextChanged(Editable s) {
            super.afterTextChanged(s);
            // Runs after the base formatting, so the presenter receives the already formatted
            // text.
            getPresenter().onPhoneNumberChanged(s.toString());
        }
    }
}
