/*
 * Shared contract for the add-item screens. View covers what the screen can show (type, title,
 * icon, colours, sound and dialogs), and Presenter takes the user's actions and pushes results to
 * the view. State carries the item's values between them. A presenter is bound to its view and
 * state through setView.
 */
package com.melravel.gewa.ecs.newitem.iritem;

public interface AddItem<V extends AddItem.View, T extends AddItem.Presenter> {
    interface View {
        void showSelectTypeAlertDialog();

        void showInsertTitleOrIconAlertDialog();

        void setShownType(String type);

        void close(int resultCode);

        void showItemTypeDialog();

        void setBackgroundColor(int color);

        void setForegroundColor(int color);

        void setTitle(String title);

        void setIcon(String icon);

        void onStartSelectingIcon(String iconSelection);

        void onStartSelectingColorResources();

        void onStartVoiceMessage();

        void setSoundIcon(int resource);

        void enableSelectTitle(boolean enabled);

        void setSoundButtonVisibility(boolean visible);

        void setItemColorsButtonVisibility(boolean visible);

        void onBackPressed();
    }

    interface Presenter<V extends View> {
        void onItemTypeClicked();

        void onSelectIconClicked();

        void onIconSelected(String icon);

        void onTitleChanged(String title);

        boolean onOptionDoneClicked();

        void close();

        void setItemPosition(int itemPosition);

        void setParentPageId(int pageId);

        State getState();

        void setState(State state);

        void setType(String type);

        /**
         * Binds the presenter to the view together with the state it should read and update.
         */
        void setView(V view, State state);

        void setItemId(int editItemId);

        void onColorsSelected(int bgColor, int fgColor);

        void onVoiceMessageCreated(String scanningSoundId, boolean hasSoundForClick);
    }

    interface State {
        /**
         * The communication fragment treats an id above zero as an existing item being edited.
         */
        int getItemId();

        int getParentPageId();

        int getItemPosition();

        String getTitle();

        String getIcon();

        String getType();

        /**
         * Each setter returns a State, so several values can be set in one chained expression.
         */
        State setItemId(int editItemId);

        State setParentPageId(int parentPageId);

        State setTitle(String title);

        State setIcon(String icon);

        State setType(String type);

        State setItemPosition(int itemPosition);

        int getBackgroundColor();

        State setBackgroundColor(int backgroundColor);

        int getForegroundColor();

        State setForegroundColor(int foregroundColor);

        String getScanningSoundId();

        boolean hasSoundForClick();

        State setScanningSoundId(String scanningSoundId);

        State setSoundForClick(boolean hasSoundForClick);
    }
}
