/*
 * The base of page screens: a bare RecyclerView whose layout manager comes from initLayout.
 * Requests from the presenter about the title, logo, navigation icon, shortcuts, other pages and
 * the mode go straight to the OnChangeListener. Option lists appear in one OptionsMenu popup whose
 * row clicks reach the subclass's onItemClick. Subclasses create the presenter in initPresenter.
 * onDestroy dismisses the menu, clears subscriptions and closes the presenter.
 */
package com.melravel.gewa.ecs.page.normalmode;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melravel.gewa.R;
import com.melravel.gewa.data.Repository;
import com.melravel.gewa.ecs.EcsDataHandlerFactory;
import com.melravel.gewa.ecs.PageLayoutUtil;
import com.melravel.gewa.ecs.contextitem.EcsContextMenuItem;
import com.melravel.gewa.ecs.macro.newmacro.NewMacroInfoActivity;
import com.melravel.gewa.ecs.macro.page.MacroPageActivity;
import com.melravel.gewa.ecs.model.PageLayout;
import com.melravel.gewa.ecs.page.edit.LinkItemPickerActivity;
import com.melravel.gewa.widgets.optionsmenu.OptionsMenu;
import com.melravel.gewa.widgets.optionsmenu.OptionsMenuAdapter;
import com.melravel.gewa.widgets.optionsmenu.OptionsMenuItem;

import io.reactivex.disposables.CompositeDisposable;

import java.util.List;

/**
 * A page in a RecyclerView, as a grid or in rows. What the presenter asks of the screen (another
 * page, the title, the logo, the navigation icon, the shortcuts, the mode) goes to the
 * OnChangeListener, the hosting activity. The toolbar's more button opens the page's options. A
 * fragment without a presenter (InitialSyncFragment) ignores back, shortcuts and reloads.
 */
public abstract class BasePageFragment<T extends Page.Presenter> extends Fragment implements Page.View,
        AdapterView.OnItemClickListener {

    /**
     * Holds this class's and subclasses' subscriptions until onDestroy.
     */
    private final CompositeDisposable mCompositeSubscription = new CompositeDisposable();
    private T mPresenter;
    /**
     * Set by the hosting activity through setOnChangeListener, or taken from the context in
     * onAttach.
     */
    private OnChangeListener mListener;
    private RecyclerView mRecyclerView;
    private PageLayout mPageLayout;
    private OptionsMenu mOptionsMenu;

    public interface OnChangeListener {
        void onStartPage(int itemId, int[] parents);
        void onTitleChange(String title);
        void onLogoChange(String logoPath);
        void onNavigationIconChange(boolean showHomeAsUp);
        void onUpdateShortcuts();
        void onModeChange(int pageId, int[] parents);
    }

    /**
     * A subclass builds its presenter here and passes it to setPresenter.
     */
    protected abstract void initPresenter();

    /**
     * A fragment the system makes again (after a rotation, say) reports to its new activity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A listener that was already set explicitly is kept.
        if (mListener == null && context instanceof OnChangeListener) {
            mListener = (OnChangeListener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu would not be called.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Has no layout manager until initLayout runs.
        mRecyclerView = new RecyclerView(requireContext());
        mRecyclerView.setBackgroundColor(Color.LTGRAY);
        return mRecyclerView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.page_menu, menu);
        MenuItem more = menu.findItem(R.id.action_more);
        // An action view takes the clicks itself, so they are passed on to onOptionsItemSelected.
        more.getActionView().setOnClickListener(v -> onOptionsItemSelected(more));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_more) {
            // The more action anchors the page's options menu.
            onShowOptionsMenu(requireActivity().findViewById(R.id.action_more));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The popup is dismissed before the subscriptions that might fill it are cleared.
        exitOptionsMenu();
        mCompositeSubscription.clear();
        // A fragment without a presenter skips this step.
        if (mPresenter != null) {
            mPresenter.close();
        }
    }

    public T getPresenter() {
        return mPresenter;
    }

    public void setPresenter(T presenter) {
        mPresenter = presenter;
    }

    public void setOnChangeListener(OnChangeListener listener) {
        mListener = listener;
    }

    public Repository getRepository() {
        // Asks the factory each time rather than keeping its own copy.
        return EcsDataHandlerFactory.getRepository();
    }

    public CompositeDisposable getCompositeSubscription() {
        return mCompositeSubscription;
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public PageLayout getEcsPageLayout() {
        return mPageLayout;
    }

    @Override
    public void initLayout(PageLayout pageLayout) {
        mPageLayout = pageLayout;
        // A grid gets as many columns as its layout type says; rows get a vertical list.
        mRecyclerView.setLayoutManager(PageLayoutUtil.isGrid(pageLayout.getLayoutType())
                ? new GridLayoutManager(getContext(), PageLayoutUtil.getColumns(pageLayout.getLayoutType()))
                : new LinearLayoutManager(getContext()));
    }

    @Override
    public void onShowOptionsMenu(View anchorView, List<OptionsMenuItem> items) {
        // Only one menu shows at a time; opening one dismisses the previous menu.
        exitOptionsMenu();
        mOptionsMenu = new OptionsMenu(requireContext());
        mOptionsMenu.setAdapter(new OptionsMenuAdapter(requireContext(), R.layout.popup_list_item, items));
        mOptionsMenu.setAnchorView(anchorView);
        mOptionsMenu.setModal(true);
        // Row clicks go to onItemClick, which the subclass implements.
        mOptionsMenu.setOnItemClickListener(this);
        mOptionsMenu.show();
    }

    @Override
    public void exitOptionsMenu() {
        if (mOptionsMenu != null) {
            mOptionsMenu.dismiss();
        }
    }

    /**
     * A long press anywhere on the page offers the item's action.
     */
    @Override
    public void attachLongPress(EcsContextMenuItem ecsContextMenuItem) {
        // The popup holds the one action, and returning true consumes the long press.
        final View.OnLongClickListener showMenu = view -> {
            final PopupMenu menu = new PopupMenu(requireContext(), view);
            menu.getMenu().add(ecsContextMenuItem.getTitle()).setIcon(ecsContextMenuItem.getImage())
                    .setOnMenuItemClickListener(item -> {
                        ecsContextMenuItem.run();
                        return true;
                    });
            menu.setForceShowIcon(true);
            menu.show();
            return true;
        };
        // The RecyclerView itself catches presses on empty space; each child is given the listener
        // as it attaches, since a child would otherwise take the press.
        mRecyclerView.setOnLongClickListener(showMenu);
        mRecyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                view.setOnLongClickListener(showMenu);
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
    }

    public void onShortcutClicked(int id) {
        if (mPresenter != null) {
            mPresenter.onShortcutClicked(id);
        }
    }

    @Override
    public void onBackPressed() {
        if (mPresenter != null) {
            mPresenter.onBackPressed();
        }
    }

    @Override
    public void reload() {
        if (mPresenter != null) {
            mPresenter.reload();
        }
    }

    @Override
    public void close() {
        // Ends the whole hosting activity, not just this page.
        requireActivity().finish();
    }

    @Override
    public void onStartPage(int pageId, int[] currentParents) {
        // Needs a listener; one is set by setOnChangeListener or onAttach before the presenter
        // calls this.
        mListener.onStartPage(pageId, currentParents);
    }

    @Override
    public void setTitle(String title) {
        mListener.onTitleChange(title);
    }

    @Override
    public void setLogo(String logoUrl) {
        mListener.onLogoChange(logoUrl);
    }

    @Override
    public void onNavigationIconChange(boolean isEnabled) {
        mListener.onNavigationIconChange(isEnabled);
    }

    @Override
    public void updateShortcuts() {
        mListener.onUpdateShortcuts();
    }

    @Override
    public void onModeChange(int currentPageId, int[] currentParents) {
        mListener.onModeChange(currentPageId, currentParents);
    }

    @Override
    public void onNewMacro(int itemId, int requestCode) {
        // The macro editors report back through the request code.
        startActivityForResult(new Intent(getContext(), NewMacroInfoActivity.class).putExtra(MacroPageActivity.ITEM_ID, itemId), requestCode);
    }

    @Override
    public void onEditMacro(int itemId, int requestCode) {
        startActivityForResult(new Intent(getContext(), MacroPageActivity.class).putExtra(MacroPageActivity.ITEM_ID, itemId), requestCode);
    }

    /**
     * Links are made in edit mode; the picker stores the chosen item in the link.
     */
    @Override
    public void onAddLink(int pageId, int itemId) {
        // Started without a request code; the picker stores the link itself.
        startActivity(new Intent(getContext(), LinkItemPickerActivity.class).putExtra(BasePageActivity.PAGE_ID, pageId)
                .putExtra(LinkItemPickerActivity.ITEM_ID, itemId));
    }
}
