/*
 * Shows one page's items in a RecyclerView and forwards user actions to a NormalPagePresenter. The
 * presenter is created in onActivityCreated from the page id and parents in the fragment
 * arguments, and it pushes items back through setEcsItems. initLayout must run before setEcsItems
 * because it creates mPageAdapter. Message and missed-call observers are live only between onStart
 * and onStop. Their callbacks refresh just the SMS or phone tiles on the UI thread. The edit-mode
 * setting, read once at creation, controls long-press entry into edit mode and options menu
 * visibility.
 */
package com.melravel.gewa.ecs.page.normalmode;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.fragment.app.FragmentActivity;

import com.melravel.gewa.App;
import com.melravel.gewa.R;
import com.melravel.gewa.ecs.contextitem.EcsContextMenuItem;
import com.melravel.gewa.ecs.model.EcsItem;
import com.melravel.gewa.ecs.model.PageLayout;
import com.melravel.gewa.ecs.page.edit.OnItemClickedListener;
import com.melravel.gewa.ecs.recordir.SelectIrTypeActivityNormalMode;
import com.melravel.gewa.ecs.zwitem.AddZwDeviceActivityNormalMode;
import com.melravel.gewa.preferences.GewaSettings;

import io.reactivex.disposables.Disposable;

import java.util.List;

public class NormalPageFragment extends BasePageFragment<Page.Presenter> implements Page.View, OnItemClickedListener, UnreadMessagesObserver.MessagesChangeListener, MissedPhoneCallsObserver.PhoneCallsChangeListener {

    private PageAdapter mPageAdapter;
    /**
     * Final because a change to the setting restarts the hosting activity, which builds a new
     * fragment.
     */
    private final boolean mEditModeEnabled = GewaSettings.ENABLE_ECS_EDIT_MODE.get();
    private UnreadMessagesObserver mUnreadMessagesObserver;
    private MissedPhoneCallsObserver mMissedPhoneCallsObserver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initPresenter();

        // Non-device-owner installs get dummy observers, so onStart, onStop and the missed-call
        // reset can call them without null checks.
        if (App.isDeviceOwnerApp()) {
            mUnreadMessagesObserver = new UnreadMessagesObserverImpl(this);
            mMissedPhoneCallsObserver = new MissedPhoneCallsObserverImpl(this);
        } else {
            mUnreadMessagesObserver = new UnreadMessagesObserverDummy();
            mMissedPhoneCallsObserver = new MissedPhoneCallsObserverDummy();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        mUnreadMessagesObserver.register();
        mMissedPhoneCallsObserver.register();
        // When the presenter reports a return from a call, the missed calls are cleared once the
        // observer is registered.
        if (getPresenter().checkAndResetReturningFromCall()) {
            mMissedPhoneCallsObserver.removeMissedCalls();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        mUnreadMessagesObserver.unregister();
        mMissedPhoneCallsObserver.unregister();
    }

    @Override
    public void onShowOptionsMenu(View anchorView) {
        // Menu items arrive asynchronously. The menu is then reopened anchored on the action_more
        // view, not the anchorView passed in. Errors are only logged.
        Disposable disposable = getPresenter().getItemsForEcsPage()
                .subscribe(items -> onShowOptionsMenu(requireActivity().findViewById(R.id.action_more), (List) items),
                throwable -> Log.d("NormalPageFragment", "Error when getting Options Menu Items: " + throwable.toString()));
        // Held in the base class's composite subscription so the pending request can be disposed
        // along with it.
        getCompositeSubscription().add(disposable);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Each menu row view carries its option id in the menu_item_index tag; it is unboxed to
        // int here.
        int optionItemId = (int) view.getTag(R.id.menu_item_index);
        getPresenter().onOptionItemClicked(optionItemId);
    }

    @Override
    public void onRecordIr(int id, int requestCode) {
        Intent intent = new Intent(getContext(), SelectIrTypeActivityNormalMode.class);
        intent.putExtra(SelectIrTypeActivityNormalMode.ITEM_ID, id);
        // The requestCode comes back in the activity result so the caller can tell which recording
        // finished.
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onRecordZw(int id, int requestCode) {
        Intent intent = new Intent(getContext(), AddZwDeviceActivityNormalMode.class);
        intent.putExtra(AddZwDeviceActivityNormalMode.ITEM_ID, id);
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void initLayout(PageLayout pageLayout) {
        super.initLayout(pageLayout);
        // The adapter picks grid or row layouts from the page layout type; setting this fragment
        // as listener routes item clicks back to the presenter.
        mPageAdapter = new PageAdapter(getEcsPageLayout().getLayoutType());

        getRecyclerView().setAdapter(mPageAdapter);
        mPageAdapter.setOnItemClickedListener(this);
    }

    @Override
    public void setEcsItems(List<EcsItem> items) {
        mPageAdapter.setItems(items);
    }

    @Override
    public void onSmsChange() {
        FragmentActivity activity = getActivity();
        // The callback may arrive when the fragment has no activity, in which case nothing is
        // refreshed.
        if (activity != null) {
            activity.runOnUiThread(() -> {
                        // No adapter exists until initLayout has run, so the tile refresh is
                        // skipped, but shortcuts are still updated.
                        if (getRecyclerView().getAdapter() != null) {
                            ((PageAdapter) getRecyclerView().getAdapter()).updateMessage();
                        }
                        updateShortcuts();
                    }
            );
        }
    }

    @Override
    public void onCallChange() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> {
                        if (getRecyclerView().getAdapter() != null) {
                            ((PageAdapter) getRecyclerView().getAdapter()).updatePhoneCall();
                        }
                        updateShortcuts();
                    }
            );
        }
    }

    @Override
    protected void initPresenter() {
        // Without arguments no presenter is set, and later getPresenter calls depend on one
        // existing.
        if (getArguments() != null) {
            int pageId = getArguments().getInt(BasePageActivity.PAGE_ID);
            int[] parents = getArguments().getIntArray(BasePageActivity.PARENTS);
            NormalPagePresenter presenter = new NormalPagePresenter(getRepository());
            setPresenter(presenter);
            getPresenter().setView(this, new PageState(pageId, parents));

            // Long press leads into edit mode only when the setting was on at creation; the menu
            // item calls the presenter's changeMode.
            if (mEditModeEnabled) {
                attachLongPress(createLongPressFunction(presenter));
            }
        }
    }

    private EcsContextMenuItem createLongPressFunction(NormalPagePresenter presenter) {
        EcsContextMenuItem item = new EcsContextMenuItem(presenter::changeMode);
        item.setTitle(R.string.menu_item_edit_mode);
        item.setImage(R.drawable.icon_send_and_receive);
        return item;
    }


    @Override
    public void onItemNextClicked(int position) {
        getPresenter().onItemNextClicked(position);
    }

    @Override
    public void onItemMoreClicked(int position, View view) {
        // Do nothing, items in normal mode has no options button
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // All option items are shown or hidden together according to the edit-mode snapshot.
        for (int i = 0; i < menu.size(); i++) {
            menu.getItem(i).setVisible(mEditModeEnabled);
        }
    }
}
