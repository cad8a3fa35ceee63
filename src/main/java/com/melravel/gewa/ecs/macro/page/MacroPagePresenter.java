/*
 * Loads a macro and its entries from the repository and keeps the view's list in step with them,
 * adding a NewItem row at the end for adding entries. setView either creates and stores a new
 * macro first or loads an existing id. addData then listens to the macro, and on each emission it
 * fetches the entries and rebuilds mItems. Option menu actions move or delete the selected entry
 * in the macro's own list and write the macro back. Every subscription goes into one
 * CompositeDisposable, which close clears.
 */
package com.melravel.gewa.ecs.macro.page;

import android.util.Log;

import com.melravel.gewa.base.BaseDialogPresenter;
import com.melravel.gewa.data.Repository;
import com.melravel.gewa.ecs.macro.DelayEcsItem;
import com.melravel.gewa.ecs.model.EcsItem;
import com.melravel.gewa.ecs.model.MacroItem;
import com.melravel.gewa.ecs.model.NewItem;
import com.melravel.gewa.util.EcsUtil;
import com.melravel.gewa.widgets.optionsmenu.OptionsMenuItem;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MacroPagePresenter extends BaseDialogPresenter<MacroPage.View> implements MacroPage.Presenter {

	/**
	 * Request code passed to the view when starting IR recording for an entry.
	 */
	protected static final int RESULT_RECORD_IR = 1114;
	/**
	 * Holds the macro's entries plus the trailing NewItem; positions coming from the view index
	 * into this list.
	 */
	private final List<EcsItem> mItems = new ArrayList<>();
	private final CompositeDisposable mCompositeSubscription;
	private final Repository mRepository;
	private MacroItem mMacroItem;
	/**
	 * The selection is set by getItemsForEcsItem and read by the option actions that follow;
	 * onDeleteItem resets it to null and -1.
	 */
	private EcsItem mSelectedItem;
	private int mSelectedPosition = -1;
	private final int mMacroId;

	public MacroPagePresenter(int macroId, final Repository repository) {
		super();
		mRepository = repository;
		mCompositeSubscription = new CompositeDisposable();
		mMacroId = macroId;
	}

	@Override
	public void setView(MacroPage.View view) {
		super.setView(view);
		// An id of 0 or less means a new macro: it is created and stored, and it is loaded by its
		// assigned id only after the store succeeds.
		if (mMacroId <= 0) {
			mMacroItem = (MacroItem) mRepository.createItem("macro");
			mCompositeSubscription.add(mRepository.update(mMacroItem).subscribe(stored -> addData(mMacroItem.getId()),
					error -> com.melravel.gewa.Exception.recordException(error, "MacroPagePresenter.Error when creating the macro: ")));
		} else {
			addData(mMacroId);
		}
	}

	@Override
	public void onButton1Clicked() {
		getView().closeView(false);
	}

	@Override
	public List<OptionsMenuItem> getItemsForEcsItem(int position) {
		// Remembering the row here lets onOptionItemClicked act without a position argument.
		mSelectedItem = mItems.get(position);
		mSelectedPosition = position;

		// option ids: 2 record IR, 4 move up, 5 move down, 6 delete, 9 close
		List<OptionsMenuItem> itemsForPopUp = new ArrayList<>();
		itemsForPopUp.add(new OptionsMenuItem(4).setEnabled(EcsUtil.canMoveUp(position, mItems.size())));
		itemsForPopUp.add(new OptionsMenuItem(5).setEnabled(EcsUtil.canMoveDown(position, mItems.size() - 1)));
		// The record option appears only for an IR-type entry that has no IR yet, and delete is
		// shown as an alert.
		if (EcsUtil.isIrType(mSelectedItem) && !EcsUtil.hasIr(mSelectedItem)) {
			itemsForPopUp.add(new OptionsMenuItem(2));
		}
		itemsForPopUp.add(new OptionsMenuItem(6).setAlert(true));
		itemsForPopUp.add(new OptionsMenuItem(9).showDivider(true));
		return itemsForPopUp;
	}

	@Override
	public void onOptionItemClicked(int id) {
		switch (id) {
		case 6:
			onDeleteItem();
			break;
		case 5:
			onMoveDownItem();
			break;
		case 4:
			onMoveUpItem();
			break;
		case 2:
			getView().onCloseOptionsMenu();
			getView().onRecordIr(mSelectedItem.getId(), RESULT_RECORD_IR);
			break;
		case 9:
			getView().onCloseOptionsMenu();
			break;
		}
	}

	@Override
	public void onItemNextClicked(int position) {
		if (isNewItem(position)) {
			// Only the trailing add row opens the type picker; taps on entry rows do nothing here.
			getView().onAddNewItem(mMacroItem.getId());
		}
	}

	@Override
	public void close() {
		mCompositeSubscription.clear();
	}

	private boolean isNewItem(int position) {
		// This instanceof test works because addDataForNewItem appends exactly one NewItem, at the
		// end of the list.
		return mItems.get(position) instanceof NewItem;
	}

	private void addData(int macroId) {
		Disposable disposable =
				mRepository.getItemObservable(macroId)
						.flatMap(item -> {
									// Each emission of the macro is followed by a query for its
									// entries, and mMacroItem is replaced with the latest stored
									// copy.
									mMacroItem = (MacroItem) item;
									return mRepository.getItemsForMacro(mMacroItem);
								}
						)
						.subscribe(mappedItems -> {
									getView().setTitle(mMacroItem.getTitle());
									// The list is rebuilt from scratch on every emission, so the
									// add row is appended again after the entries and never
									// duplicated.
									mItems.clear();
									mMacroItem.setItems(mappedItems);
									mItems.addAll(mMacroItem.getItems());
									addDataForNewItem();
									getView().setEcsItems(mItems);
								}, (error) -> {
									com.melravel.gewa.Exception.recordException(error, "MacroPagePresenter.Error when getting item frm db: ");
								}
						);
		mCompositeSubscription.add(disposable);
	}

	private void addDataForNewItem() {
		mItems.add(new NewItem());
	}

	private void onMoveUpItem() {
		getView().onCloseOptionsMenu();
		// Moves act on the macro's own entry list rather than mItems, and then the macro is
		// stored; mItems changes only inside addData's subscription.
		List<EcsItem> items = mMacroItem.getItems();
		if (EcsUtil.canMoveUp(mSelectedPosition, items.size())) {
			onMoveItem(items, mSelectedPosition - 1, mSelectedPosition);
		}
	}

	private void onMoveDownItem() {
		getView().onCloseOptionsMenu();
		List<EcsItem> items = mMacroItem.getItems();
		if (EcsUtil.canMoveDown(mSelectedPosition, items.size())) {
			onMoveItem(items, mSelectedPosition, mSelectedPosition + 1);
		}
	}

	private void onMoveItem(List<EcsItem> items, int position1, int position2) {
		// Example: moving row 2 up swaps positions 1 and 2, then the whole macro is written back.
		Collections.swap(items, position1, position2);
		mMacroItem.setItems(items);
		Disposable disposable = mRepository
				.update(mMacroItem)
				.subscribe(integer -> {
					Log.d("MacroPagePresenter", "Item saved in db: " + mMacroItem.toString());
				}, (error) -> {
					com.melravel.gewa.Exception.recordException(error, "MacroPagePresenter.Error when updating item: " + error.toString());
				});
		mCompositeSubscription.add(disposable);
	}

	private void onDeleteItem() {
		getView().onCloseOptionsMenu();
		List<EcsItem> items = mMacroItem.getItems();
		// The entry is removed from the macro before the macro is stored. For a delay entry only
		// the macro is updated; any other entry is also deleted from the repository after the
		// update succeeds.
		if (EcsUtil.canBeDeleted(mSelectedPosition, items.size())) {
			items.remove(mSelectedPosition);
			mMacroItem.setItems(items);

			Completable deleteObservable = mRepository.deleteItem(mSelectedItem);
			Single<Integer> updateObservable = mRepository.update(mMacroItem);
			Observable<Integer> sequence;
			if (mSelectedItem instanceof DelayEcsItem) {
				sequence = updateObservable
						.toObservable()
						.doOnComplete(() -> Log.d("MacroPagePresenter", "Item removed: " + mSelectedItem.toString()));
			} else {
				sequence = updateObservable
						.flatMapCompletable((integer) -> deleteObservable)
						.toObservable();
			}

			// The delete of a non-delay entry emits no item, so the reset runs on completion.
			Disposable disposable = sequence.subscribe((integer) -> {
					}, (error) -> {
						com.melravel.gewa.Exception.recordException(error, "MacroPagePresenter: Error when removing item from macro: " + error.toString());
					}, () -> {
						Log.d("MacroPagePresenter", "Item removed: " + mSelectedItem.toString());
						// The selection is cleared only on success; after an error it stays set.
						mSelectedPosition = -1;
						mSelectedItem = null;
					}
			);
			mCompositeSubscription.add(disposable);
		}
	}

}
