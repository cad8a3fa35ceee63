/*
 * Collects the IR items placed on the start page and on ordinary pages, lists them, and on a tap
 * adds a copy of the chosen one to the macro given in the extra. Loading runs once in onCreate and
 * puts the same list into both mIrItems and the adapter, so a tapped position indexes the item
 * shown there. The copy is stored first, then appended to the macro, which is stored in turn.
 */
package com.melravel.gewa.ecs.macro.iritempicker;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melravel.gewa.R;
import com.melravel.gewa.base.BaseDialog;
import com.melravel.gewa.base.BaseDialogActivity;
import com.melravel.gewa.data.Repository;
import com.melravel.gewa.ecs.EcsDataHandlerFactory;
import com.melravel.gewa.ecs.macro.page.MacroPageActivity;
import com.melravel.gewa.ecs.model.EcsItem;
import com.melravel.gewa.ecs.model.MacroItem;
import com.melravel.gewa.ecs.model.PageItem;
import com.melravel.gewa.ecs.page.edit.OnItemClickedListener;
import com.melravel.gewa.ecs.page.normalmode.PageAdapter;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Single;

/**
 * Lists the IR items the pages place (not the macros' entries); the one tapped is added to the
 * macro in the extra as a copy of its own, since the macro owns its entries (deleting an entry
 * deletes its item).
 */
public class IrItemPickerActivity extends BaseDialogActivity<BaseDialog.Presenter> implements OnItemClickedListener {

	/**
	 * Holds the items in the same order as the adapter's rows, so positions from the click
	 * callbacks index into it.
	 */
	private final List<EcsItem> mIrItems = new ArrayList<>();
	private final PageAdapter mAdapter = new PageAdapter();
	private Repository mRepository;
	private int mMacroId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.select_ir_item_page_content);
		setTitle(getString(R.string.choose_ir_item));
		enableButton1(false);
		enableButton2(false);
		setCancelButtonVisibility(true);
		setCancelButtonText(getString(R.string.cancel));
		// 0 when neither saved state nor extra holds the macro id.
		mMacroId = getStateOrExtra(MacroPageActivity.ITEM_ID, 0);
		mRepository = EcsDataHandlerFactory.getRepository();
		final RecyclerView list = findViewById(R.id.items_list);
		list.setLayoutManager(new LinearLayoutManager(this));
		list.setAdapter(mAdapter);
		mAdapter.setOnItemClickedListener(this);
		// Start pages come first, then ordinary pages, and concat keeps that order. Each page's
		// items are taken once through firstOrError, so a page whose query emits nothing fails the
		// whole load. Only items of type ir are kept, and an item placed on several pages appears
		// once, at its first place.
		getDisposables().add(Single.concat(mRepository.getItems("start_page"), mRepository.getItems("page"))
				.concatMapIterable(pages -> pages)
				.concatMapSingle(page -> mRepository.getItemsForPage((PageItem) page).firstOrError())
				.concatMapIterable(items -> items)
				.filter(item -> "ir".equals(item.getType()))
				.distinct(EcsItem::getId)
				.toList()
				.subscribe(items -> {
			// Kept next to the adapter so onItemNextClicked can find the source item by its
			// position.
			mIrItems.addAll(items);
			mAdapter.setItems(items);
		}, e -> com.melravel.gewa.Exception.recordException(e, "IrItemPickerActivity: Error when getting the IR items: ")));
	}

	@Override
	public void onItemNextClicked(int position) {
		final EcsItem source = mIrItems.get(position);
		// Builds a fresh ir item rather than reusing the source. Only the title, icon, colours and
		// IR code are copied; the sound fields keep their defaults.
		final EcsItem entry = mRepository.createItem("ir");
		entry.setTitle(source.getTitle());
		entry.setIcon(source.getIcon());
		entry.setBackgroundColor(source.getBackgroundColor());
		entry.setForegroundColor(source.getForegroundColor());
		entry.setIrCode(source.getIrCode());
		// Steps run in order: store the copy, load the macro, append the copy, store the macro.
		// Any failure is recorded and the dialog stays open.
		getDisposables().add(mRepository.update(entry)
				.flatMap(stored -> mRepository.getItem(mMacroId))
				.flatMap(macro -> {
					((MacroItem) macro).getItems().add(entry);
					return mRepository.update(macro);
				})
				.subscribe(stored -> closeView(true),
						e -> com.melravel.gewa.Exception.recordException(e, "IrItemPickerActivity: Error when adding to macro " + mMacroId + ": ")));
	}

	/**
	 * The more action does nothing in this picker.
	 */
	@Override
	public void onItemMoreClicked(int position, View view) {
	}
}
