/*
 * Dialog that lists a macro's entries vertically, with a trailing row for adding an entry.
 * onCreate sets the layout, gets the repository, builds the list and the popup menu, and sets the
 * buttons. Only then does it create the presenter, because the presenter's setView starts loading,
 * and its results go into the adapter. Taps on a row and on its More control are forwarded to the
 * presenter. A More tap shows a popup, and clicks in that popup are mapped back to option ids
 * through a view tag.
 */
package com.melravel.gewa.ecs.macro.page;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melravel.gewa.R;
import com.melravel.gewa.base.BaseDialogActivity;
import com.melravel.gewa.data.Repository;
import com.melravel.gewa.ecs.EcsDataHandlerFactory;
import com.melravel.gewa.ecs.macro.itemtypepicker.SelectItemTypeActivity;
import com.melravel.gewa.ecs.model.EcsItem;
import com.melravel.gewa.ecs.page.edit.OnItemClickedListener;
import com.melravel.gewa.ecs.page.normalmode.PageAdapter;
import com.melravel.gewa.ecs.recordir.SelectIrTypeActivityEditMode;
import com.melravel.gewa.ecs.recordir.SelectIrTypeActivityNormalMode;
import com.melravel.gewa.widgets.optionsmenu.OptionsMenu;
import com.melravel.gewa.widgets.optionsmenu.OptionsMenuAdapter;
import com.melravel.gewa.widgets.optionsmenu.OptionsMenuItem;

import java.util.List;

public class MacroPageActivity extends BaseDialogActivity<MacroPage.Presenter> implements MacroPage.View, OnItemClickedListener, AdapterView.OnItemClickListener {

	public static final String ITEM_ID = MacroPageActivity.ITEM_ID;
	private RecyclerView mRecyclerView;
	private RecyclerView.LayoutManager mLayoutManager;
	private PageAdapter mPageAdapter;
	private Repository mRepository;
	private OptionsMenu mOptionsMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.select_ir_item_page_content);
		mRepository = EcsDataHandlerFactory.getRepository();
		initRecyclerView();
		initOptionsMenu();
		initButtons();
		initPresenter();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The macro's entries are watched live; closing the dialog ends that.
		getPresenter().close();
	}

	@Override
	public void onItemNextClicked(int position) {
		getPresenter().onItemNextClicked(position);
	}

	@Override
	public void onItemMoreClicked(int position, View view) {
		// The presenter records the tapped row as the selection while it builds the menu, which
		// lets later option clicks act on that row.
		onShowOptionsMenu(view, getPresenter().getItemsForEcsItem(position));
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		// Each popup row carries its option id under the menu_item_index tag; the adapter position
		// is not used.
		final int optionItemId = (int) view.getTag(R.id.menu_item_index);
		getPresenter().onOptionItemClicked(optionItemId);
	}

	@Override
	public void onShowOptionsMenu(android.view.View view, List<OptionsMenuItem> items) {
		final OptionsMenuAdapter adapter = new OptionsMenuAdapter(this, R.layout.popup_list_item, items);
		mOptionsMenu.setAnchorView(view);
		mOptionsMenu.setAdapter(adapter);
		mOptionsMenu.show();
	}

	@Override
	public void onCloseOptionsMenu() {
		mOptionsMenu.dismiss();
	}

	@Override
	public void onRecordIr(int itemId, int requestCode) {
		// The entry's id is sent as the extra, and the request code comes from the presenter.
		Intent intent = new Intent(this, SelectIrTypeActivityEditMode.class);
		intent.putExtra(SelectIrTypeActivityNormalMode.ITEM_ID, itemId);
		startActivityForResult(intent, requestCode);
	}

	@Override
	public void onAddNewItem(int macroId) {
		// Opens the type picker for this macro; this page stays open beneath it.
		Intent intent = new Intent(this, SelectItemTypeActivity.class);
		intent.putExtra(ITEM_ID, macroId);
		startActivity(intent);
	}

	@Override
	public void setEcsItems(List<EcsItem> items) {
		mPageAdapter.setItems(items);
	}

	protected RecyclerView getRecyclerView() {
		return mRecyclerView;
	}

	private void initRecyclerView() {
		mRecyclerView = findViewById(R.id.items_list);
		mLayoutManager = new LinearLayoutManager(this);
		mRecyclerView.setLayoutManager(mLayoutManager);
		mPageAdapter = new MacroPageAdapter();
		getRecyclerView().setAdapter(mPageAdapter);
		// MacroPageAdapter builds both the add row and the entry rows, and this activity receives
		// their clicks.
		mPageAdapter.setOnItemClickedListener(this);
	}

	private void initButtons() {
		// Both main buttons stay disabled. The relabelled cancel button is the way out, since
		// moves and deletes are stored as they happen.
		enableButton1(false);
		enableButton2(false);
		setCancelButtonVisibility(true);
		setCancelButtonText(getString(R.string.close));
	}

	private void initPresenter() {
		// A missing id becomes 0, and the presenter creates a new macro for any id of 0 or less.
		final int macroId = hasStateOrValue(ITEM_ID)
				? getStateOrExtra(ITEM_ID, 0)
				: 0;
		setPresenter(new MacroPagePresenter(macroId, mRepository));
		getPresenter().setView(this);
	}

	private void initOptionsMenu() {
		mOptionsMenu = new OptionsMenu(this);
		mOptionsMenu.setOnItemClickListener(this);
		mOptionsMenu.setModal(true);
		mOptionsMenu.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
		mOptionsMenu.setOnDismissListener(() -> onCloseOptionsMenu());
	}
}
