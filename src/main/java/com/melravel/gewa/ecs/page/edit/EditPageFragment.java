/*
 * The edit-mode page screen. Once the activity exists, it builds an EditPagePresenter from the
 * PAGE_ID and PARENTS arguments. When the presenter hands over the layout, it sets up an
 * EditPageAdapter. Presenter requests turn into activities started for a result. Option lists are
 * fetched from the presenter asynchronously and shown by the base class. A tapped row goes back to
 * the presenter by the index stored in its tag. Subscriptions go into the base class's
 * CompositeDisposable, which is cleared on destroy.
 */
package com.melravel.gewa.ecs.page.edit;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.melravel.gewa.R;
import com.melravel.gewa.ecs.model.EcsItem;
import com.melravel.gewa.ecs.model.PageLayout;
import com.melravel.gewa.ecs.newitem.AddItemActivity;
import com.melravel.gewa.ecs.page.normalmode.BasePageActivity;
import com.melravel.gewa.ecs.page.normalmode.BasePageFragment;
import com.melravel.gewa.ecs.page.normalmode.PageState;
import com.melravel.gewa.ecs.recordir.SelectIrTypeActivityEditMode;
import com.melravel.gewa.ecs.recordir.SelectIrTypeActivityNormalMode;
import com.melravel.gewa.ecs.zwitem.AddZwDeviceActivityNormalMode;
import com.melravel.gewa.settings.SettingsActivity;

import java.util.Arrays;
import java.util.List;

/**
 * A page in edit mode: every item and the page have an options menu, and an empty slot adds an
 * item there.
 */
public class EditPageFragment extends BasePageFragment<EditPage.Presenter> implements EditPage.View, OnItemClickedListener {

    /**
     * Made in initLayout, which must run before setEcsItems.
     */
    private EditPageAdapter mPageAdapter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initPresenter();
    }

    @Override
    protected void initPresenter() {
        // Relies on the arguments that EditPageActivity.createFragment sets.
        int pageId = getArguments().getInt(BasePageActivity.PAGE_ID);
        int[] parents = getArguments().getIntArray(BasePageActivity.PARENTS);
        setPresenter(new EditPagePresenter(getRepository()));
        getPresenter().setView(this, new PageState(pageId, parents));
    }

    @Override
    public void initLayout(PageLayout pageLayout) {
        super.initLayout(pageLayout);
        // A new adapter is made for each layout, so a different layout type replaces the adapter
        // and its view holders.
        mPageAdapter = new EditPageAdapter(pageLayout.getLayoutType());
        mPageAdapter.setOnItemClickedListener(this);
        getRecyclerView().setAdapter(mPageAdapter);
    }

    @Override
    public void setEcsItems(List<EcsItem> items) {
        mPageAdapter.setItems(items);
    }

    @Override
    public void onShowOptionsMenu(View anchorView) {
        // The anchor passed in is not used; the page's menu always hangs from the toolbar's more
        // action. Errors are only logged, and no menu appears.
        getCompositeSubscription().add(getPresenter().getItemsForEcsPage()
                .subscribe(items -> onShowOptionsMenu(requireActivity().findViewById(R.id.action_more), items),
                        e -> Log.d("EditPageFragment", "Error when getting the page's options: " + e)));
    }

    @Override
    public void onItemMoreClicked(int position, View view) {
        // The item's menu hangs from the more button that was tapped.
        getCompositeSubscription().add(getPresenter().getItemsForEcsItem(position)
                .subscribe(items -> onShowOptionsMenu(view, items),
                        e -> Log.d("EditPageFragment", "Error when getting the item's options: " + e)));
    }

    @Override
    public void onItemNextClicked(int position) {
        getPresenter().onItemNextClicked(position);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Each menu row carries its index in its tag, and that index, not the AdapterView
        // position, tells the presenter which option was chosen.
        getPresenter().onOptionItemClicked((int) view.getTag(R.id.menu_item_index));
    }

    @Override
    public void onAddNewItem(int pageId, int position, int requestCode) {
        // A new item needs the page it goes on and its slot there; an edit, below, needs only the
        // item's id.
        Intent intent = new Intent(getContext(), AddItemActivity.class);
        intent.putExtra(AddItemActivity.PARENT_PAGE_ID, pageId);
        intent.putExtra(AddItemActivity.ITEM_POSITION, position);
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onEditItem(int itemId, int requestCode) {
        Intent intent = new Intent(getContext(), AddItemActivity.class);
        intent.putExtra(AddItemActivity.ITEM_ID, itemId);
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onRecordIr(int id, int requestCode) {
        // Opens the edit-mode type picker, using the item-id key from the normal-mode class.
        Intent intent = new Intent(getContext(), SelectIrTypeActivityEditMode.class);
        intent.putExtra(SelectIrTypeActivityNormalMode.ITEM_ID, id);
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onRecordZw(int id, int requestCode) {
        Intent intent = new Intent(getContext(), AddZwDeviceActivityNormalMode.class);
        intent.putExtra(AddZwDeviceActivityNormalMode.ITEM_ID, id);
        startActivityForResult(intent, requestCode);
    }

    /**
     * The shortcuts are the items of the shortcut page, edited here as any page.
     */
    @Override
    public void onEditShortcuts() {
        // The current page is added to the end of the parents. For example, parents {1, 4} on page
        // 7 become {1, 4, 7}, so the shortcut page opens as a child of this page.
        final int[] current = getPresenter().getState().getParents();
        final int[] parents = Arrays.copyOf(current, current.length + 1);
        parents[current.length] = getPresenter().getPageId();
        getCompositeSubscription().add(getRepository().getShortcutPage()
                .subscribe(page -> onStartPage(page.getId(), parents),
                        e -> Log.d("EditPageFragment", "Error when getting the shortcut page: " + e)));
    }

    @Override
    public void startGewaSettings() {
        // Started without a request code, so nothing comes back to this fragment.
        startActivity(new Intent(getContext(), SettingsActivity.class));
    }
}
