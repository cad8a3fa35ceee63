/*
 * A dialog listing the items of the page named by PAGE_ID, leaving out the link item named by
 * ITEM_ID. Tapping a row loads the link, sets its linked item to that row's item, stores it and
 * closes the dialog. Cancel closes it without changes.
 */
package com.melravel.gewa.ecs.page.edit;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melravel.gewa.R;
import com.melravel.gewa.base.BaseDialog;
import com.melravel.gewa.base.BaseDialogActivity;
import com.melravel.gewa.data.Repository;
import com.melravel.gewa.ecs.EcsDataHandlerFactory;
import com.melravel.gewa.ecs.model.EcsItem;
import com.melravel.gewa.ecs.model.PageItem;
import com.melravel.gewa.ecs.page.normalmode.BasePageActivity;
import com.melravel.gewa.ecs.page.normalmode.PageAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the other items of the page the link item is on; the one tapped becomes the link's
 * linked item.
 */
public class LinkItemPickerActivity extends BaseDialogActivity<BaseDialog.Presenter> implements OnItemClickedListener {

	public static final String ITEM_ID = "com.melravel.gewa.ecs.page.edit.LinkItemPickerActivity.ITEM_ID";

	/**
	 * The adapter is given this list, so an adapter position is also an index into it.
	 */
	private final List<EcsItem> mItems = new ArrayList<>();
	private final PageAdapter mAdapter = new PageAdapter();
	private Repository mRepository;
	private int mItemId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.select_ir_item_page_content);
		setTitle(getString(R.string.menu_item_add_link));
		// Both buttons are disabled; only a tapped row or cancel ends the dialog.
		enableButton1(false);
		enableButton2(false);
		setCancelButtonVisibility(true);
		setCancelButtonText(getString(R.string.cancel));
		mItemId = getStateOrExtra(ITEM_ID, 0);
		mRepository = EcsDataHandlerFactory.getRepository();
		final RecyclerView list = findViewById(R.id.items_list);
		list.setLayoutManager(new LinearLayoutManager(this));
		list.setAdapter(mAdapter);
		mAdapter.setOnItemClickedListener(this);
		// The id must belong to a page, since the cast to PageItem fails otherwise and the error
		// is recorded. take(1) means the list is filled once and does not follow later changes.
		getDisposables().add(mRepository.getItem(getStateOrExtra(BasePageActivity.PAGE_ID, 0))
				.flatMapObservable(page -> mRepository.getItemsForPage((PageItem) page).take(1))
				.subscribe(items -> {
					for (EcsItem item : items) {
						// Leaving out the link itself keeps it from being linked to itself.
						if (item.getId() != mItemId) {
							mItems.add(item);
						}
					}
					mAdapter.setItems(mItems);
				}, e -> com.melravel.gewa.Exception.recordException(e, "LinkItemPickerActivity: Error when getting the page's items: ")));
	}

	@Override
	public void onItemNextClicked(int position) {
		// For example, page items with ids 3, 5 (the link) and 8 become mItems [3, 8], so tapping
		// position 1 links to item 8.
		final int linkedItemId = mItems.get(position).getId();
		// The link is loaded fresh and then updated. The dialog closes only after the update is
		// stored; on an error it stays open.
		getDisposables().add(mRepository.getItem(mItemId)
				.flatMap(link -> {
					link.setLinkedItemId(linkedItemId);
					return mRepository.update(link);
				})
				.subscribe(stored -> closeView(true),
						e -> com.melravel.gewa.Exception.recordException(e, "LinkItemPickerActivity: Error when linking item " + mItemId + ": ")));
	}

	/**
	 * Items here offer no options.
	 */
	@Override
	public void onItemMoreClicked(int position, View view) {
	}
}
