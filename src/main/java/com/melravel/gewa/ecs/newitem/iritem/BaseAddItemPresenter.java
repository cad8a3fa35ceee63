/*
 * Drives an add-or-edit item screen: all user input goes into one AddItem.State, the view only
 * mirrors it, and Done turns the state into a stored item. setView must be called first, since
 * nearly every method uses the view. An item id above 0 means edit, and the item is loaded from
 * the repository. Otherwise Done creates a new item of the chosen type and places it on its parent
 * page at the saved position.
 */
package com.melravel.gewa.ecs.newitem.iritem;

import android.app.Activity;
import android.text.TextUtils;

import com.melravel.gewa.R;
import com.melravel.gewa.data.Repository;
import com.melravel.gewa.ecs.model.EcsItem;
import com.melravel.gewa.ecs.model.ItemPosition;
import com.melravel.gewa.ecs.model.PageItem;
import com.melravel.gewa.ecs.newitem.SoundSaver;
import com.melravel.gewa.util.ECSColorsUtil;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Holds the item being added or edited, shows it, and on Done stores it: a new item also gets
 * its slot on the parent page, and a changed sound its storage row.
 */
public abstract class BaseAddItemPresenter<V extends AddItem.View> implements AddItem.Presenter<V> {

    private final Repository mRepository;
    /**
     * Holds the load and save subscriptions; close() clears it, which drops any that are still
     * running.
     */
    private final CompositeDisposable mCompositeSubscription = new CompositeDisposable();
    private V mView;
    /**
     * Starts with the same white background and gray foreground that a new EcsItem has.
     */
    private AddItem.State mState = new AddItemState()
            .setBackgroundColor(ECSColorsUtil.WHITE)
            .setForegroundColor(ECSColorsUtil.GRAY);

    public BaseAddItemPresenter(Repository repository) {
        mRepository = repository;
    }

    /**
     * Subclasses decide what is enough to store; false makes Done show an alert instead of saving.
     */
    protected abstract boolean containsValidData();

    /**
     * A given state (arguments or saved) is shown as it is; without one, an edited item is loaded.
     */
    @Override
    public void setView(V view, AddItem.State state) {
        mView = view;
        // A given state replaces the whole current one, including any ids set before this call.
        if (state != null) {
            mState = state;
        }
        // The item is loaded only when no state was given and an id exists, as on the first
        // opening of an edit screen. In that case the view is filled after the item arrives.
        if (state == null && mState.getItemId() > 0) {
            mCompositeSubscription.add(mRepository.getItem(mState.getItemId()).subscribe(item -> {
                getValuesFromEcs(item);
                adjustView();
            }, e -> com.melravel.gewa.Exception.recordException(e, "BaseAddItemPresenter: Error when loading the item: ")));
        } else {
            adjustView();
        }
    }

    public V getView() {
        return mView;
    }

    @Override
    public AddItem.State getState() {
        return mState;
    }

    @Override
    public void setState(AddItem.State state) {
        // Replaces the state wholesale and repaints the whole view from it.
        mState = state;
        adjustView();
    }

    @Override
    public void setItemId(int editItemId) {
        // Must be called before setView(view, null) for an edit load to happen; a non-null state
        // passed to setView overwrites this id.
        mState.setItemId(editItemId);
    }

    @Override
    public void setParentPageId(int pageId) {
        mState.setParentPageId(pageId);
    }

    @Override
    public void setItemPosition(int itemPosition) {
        mState.setItemPosition(itemPosition);
    }

    @Override
    public void setType(String type) {
        // A type change refreshes only the icon and the colours button, not the rest of the view.
        mState.setType(type);
        updateIcon();
        adjustColorsButtonVisibility();
    }

    @Override
    public void onItemTypeClicked() {
        getView().showItemTypeDialog();
    }

    @Override
    public void onSelectIconClicked() {
        getView().onStartSelectingIcon(getIcon());
    }

    @Override
    public void onIconSelected(String icon) {
        setIcon(icon);
        updateIcon();
    }

    @Override
    public void onTitleChanged(String title) {
        // Stored only in the state; the view already shows what the user typed.
        mState.setTitle(title);
    }

    @Override
    public void onColorsSelected(int bgColor, int fgColor) {
        // Updates both the state and the two colours in the view, so no full repaint is needed.
        mState.setBackgroundColor(bgColor).setForegroundColor(fgColor);
        getView().setBackgroundColor(bgColor);
        getView().setForegroundColor(fgColor);
    }

    @Override
    public void onVoiceMessageCreated(String scanningSoundId, boolean hasSoundForClick) {
        // The view's sound icon updates at once, but the sound's storage row is saved only on
        // Done.
        mState.setScanningSoundId(scanningSoundId).setSoundForClick(hasSoundForClick);
        getView().setSoundIcon(getSoundIcon());
    }

    /**
     * Invalid data shows the alert and stores nothing. Otherwise the item is stored (a new one is
     * created with the type and placed at the position on the parent page), then its sound, and
     * the screen closes with RESULT_OK.
     */
    @Override
    public boolean onOptionDoneClicked() {
        if (!containsValidData()) {
            showAlertDialog();
            return false;
        }
        // An id of 0 or below means a new item.
        final boolean isNew = mState.getItemId() <= 0;
        // fromCallable delays creating the item until the chain is subscribed, just as the load of
        // an existing item only runs then.
        final Single<EcsItem> item = isNew ? Single.fromCallable(() -> mRepository.createItem(getType()))
                : mRepository.getItem(mState.getItemId());
        mCompositeSubscription.add(item.flatMapCompletable(ecsItem -> {
            // Read before setItem overwrites it, so SoundSaver receives both the old and the new
            // sound id.
            final String oldSound = ecsItem.getSoundFileId();
            setItem(ecsItem);
            // The page slot below uses ecsItem.getId() after this update, not the value that
            // update emits.
            Completable save = mRepository.update(ecsItem).ignoreElement();
            if (isNew) {
                // Only a new item gets a slot; an edited item keeps its place. The parent page is
                // loaded after the item is stored, so a failed item save leaves the page
                // unchanged.
                save = save.andThen(mRepository.getItem(mState.getParentPageId())).flatMapCompletable(page -> {
                    ((PageItem) page).getPageLayout().getItemsPosition().add(new ItemPosition(ecsItem.getId(), mState.getItemPosition()));
                    return mRepository.update(page).ignoreElement();
                });
            }
            // Sound errors are recorded and swallowed, so the screen still closes once the item
            // and page are stored. An error storing the item or page stops the chain, and the
            // screen stays open.
            return save.andThen(new SoundSaver().getObservable(oldSound, ecsItem.getSoundFileId()).ignoreElements()
                    .doOnError(e -> com.melravel.gewa.Exception.recordException(e, "BaseAddItemPresenter: Error when saving the sound: "))
                    .onErrorComplete());
        }).subscribe(() -> getView().close(Activity.RESULT_OK),
                e -> com.melravel.gewa.Exception.recordException(e, "BaseAddItemPresenter: Error when saving the item: ")));
        // True means the save has started, not that it finished; the screen closes later, in the
        // subscriber.
        return true;
    }

    @Override
    public void close() {
        // Uses clear rather than dispose, so the container can still accept new subscriptions
        // afterwards.
        mCompositeSubscription.clear();
    }

    protected String getTitle() {
        return mState.getTitle();
    }

    protected String getIcon() {
        return mState.getIcon();
    }

    protected String getType() {
        return mState.getType();
    }

    protected void setIcon(String icon) {
        mState.setIcon(icon);
    }

    protected void updateIcon() {
        getView().setIcon(getIcon());
    }

    /**
     * Shows the whole state.
     */
    protected void adjustView() {
        getView().setShownType(getType());
        getView().setTitle(getTitle());
        updateIcon();
        getView().setBackgroundColor(mState.getBackgroundColor());
        getView().setForegroundColor(mState.getForegroundColor());
        getView().setSoundIcon(getSoundIcon());
        getView().setSoundButtonVisibility(true);
        getView().enableSelectTitle(true);
        adjustColorsButtonVisibility();
    }

    /**
     * Colours are offered once the item has a type.
     */
    protected void adjustColorsButtonVisibility() {
        // A null or empty type hides the colours button.
        getView().setItemColorsButtonVisibility(!TextUtils.isEmpty(getType()));
    }

    protected void showAlertDialog() {
        // With no type set, the user is asked to choose one. Otherwise the title-or-icon alert is
        // shown, whatever containsValidData actually rejected.
        if (TextUtils.isEmpty(getType())) {
            getView().showSelectTypeAlertDialog();
        } else {
            getView().showInsertTitleOrIconAlertDialog();
        }
    }

    /**
     * Copies the state into the item that is stored.
     */
    protected void setItem(EcsItem item) {
        item.setTitle(getTitle());
        item.setIcon(getIcon());
        item.setBackgroundColor(mState.getBackgroundColor());
        item.setForegroundColor(mState.getForegroundColor());
        // An empty sound id is stored as null, so a cleared sound reads back as no sound.
        item.setSoundFileId(TextUtils.isEmpty(mState.getScanningSoundId()) ? null : mState.getScanningSoundId());
        item.setSoundForClick(mState.hasSoundForClick());
    }

    /**
     * Takes the state from a stored item.
     */
    protected void getValuesFromEcs(EcsItem item) {
        // Mirrors setItem and also copies the type; the item id, parent page and position are left
        // as they were set.
        mState.setType(item.getType())
                .setTitle(item.getTitle())
                .setIcon(item.getIcon())
                .setBackgroundColor(item.getBackgroundColor())
                .setForegroundColor(item.getForegroundColor())
                .setScanningSoundId(item.getSoundFileId())
                .setSoundForClick(item.hasSoundForClick());
    }

    /**
     * A null or empty sound id gives the record icon, and any other id gives the play icon.
     */
    private int getSoundIcon() {
        return TextUtils.isEmpty(mState.getScanningSoundId()) ? R.drawable.icon_menu_record : R.drawable.button_player_play;
    }
}
