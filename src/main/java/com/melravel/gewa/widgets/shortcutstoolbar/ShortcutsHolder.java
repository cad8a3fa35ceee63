/*
 * Fills a horizontal layout with one view per item of the repository's shortcut page and keeps it
 * in step with the data. updateShortcuts subscribes to the shortcut page and follows its item
 * stream, and every emitted item list rebuilds all children through showShortcuts. onPageEntered
 * stores the shown page id and marks the matching child selected, and showShortcuts reapplies that
 * mark after each rebuild. setRepository must be called before updateShortcuts, and the click
 * listener must be set before items arrive. close, or a new updateShortcuts, drops the running
 * subscription.
 */
package com.melravel.gewa.widgets.shortcutstoolbar;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.melravel.gewa.R;
import com.melravel.gewa.data.Repository;
import com.melravel.gewa.databinding.ShortcutholderItemBinding;
import com.melravel.gewa.ecs.model.EcsItem;
import com.melravel.gewa.ecs.model.PageItem;
import com.melravel.gewa.ecs.page.normalmode.MissedPhoneCallsObserverImpl;
import com.melravel.gewa.ecs.page.normalmode.UnreadMessagesObserverImpl;
import com.melravel.gewa.util.EcsUtil;
import com.melravel.gewa.util.IconUtil;

import io.reactivex.disposables.CompositeDisposable;

import java.util.List;

/**
 * The row of page shortcuts (page_shortcuts in shortcuts_content): the items of the shortcut
 * page, live, each tagged R.id.shortcut_id with its item id; the shown page's is marked, phone and
 * SMS items carry their missed calls and unread messages.
 */
public class ShortcutsHolder extends LinearLayout {

    /**
     * Holds the single shortcut subscription. clear() disposes it but leaves the container usable,
     * so updateShortcuts can subscribe again after close.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();
    private OnShortcutClickedListener mListener;
    private Repository mRepository;
    /**
     * Id of the page last entered, kept so a rebuild can reselect it. It stays 0 until
     * onPageEntered is first called.
     */
    private int mPageId;

    public interface OnShortcutClickedListener {
        void onShortcutClicked(View v);
    }

    public ShortcutsHolder(Context context) {
        super(context);
    }

    public ShortcutsHolder(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnShortcutClickedListener(OnShortcutClickedListener listener) {
        mListener = listener;
    }

    public void setRepository(Repository repository) {
        mRepository = repository;
    }

    /**
     * The holder looks the same in every mode so far.
     */
    public void setMode(int mode) {
    }

    public void onPageEntered(int pageId) {
        mPageId = pageId;
        // Compares each child's R.id.shortcut_id tag, set to its item id in showShortcuts, with
        // the page id. Exactly the matching children become selected and all others are
        // deselected.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected((int) getChildAt(i).getTag(R.id.shortcut_id) == pageId);
        }
    }

    public void updateShortcuts() {
        // Clears any earlier subscription first, so two streams never rebuild the row at the same
        // time.
        mDisposables.clear();
        // The shortcut page is fetched once (flatMapObservable), and then that page's own item
        // stream is followed. switchMap drops the previous item-list subscription each time the
        // page item emits, so only the latest page contents reach showShortcuts. An error is
        // recorded and ends the stream.
        mDisposables.add(mRepository.getShortcutPage()
                .flatMapObservable(page -> mRepository.getItemObservable(page.getId()))
                .switchMap(page -> mRepository.getItemsForPage((PageItem) page))
                .subscribe(this::showShortcuts,
                        e -> com.melravel.gewa.Exception.recordException(e, "ShortcutsHolder: Error when loading the shortcuts: ")));
    }

    public void close() {
        mDisposables.clear();
    }

    private void showShortcuts(List<EcsItem> items) {
        // Rebuilds from scratch on every emission: all old children are removed, then the new list
        // is inflated in list order.
        removeAllViews();
        for (EcsItem item : items) {
            // Inflating with attachToParent true adds each item view directly to this layout.
            final ShortcutholderItemBinding shortcut = ShortcutholderItemBinding.inflate(LayoutInflater.from(getContext()), this, true);
            shortcut.text.setText(item.getTitle());
            // A bundled icon resource is tinted with the item's foreground colour. Otherwise the
            // icon is loaded as an image URI and left untinted.
            final Integer iconResource = IconUtil.getIconResourceId(item.getIcon());
            if (iconResource != null) {
                shortcut.itemIcon.setImageResource(iconResource);
                shortcut.itemIcon.setColorFilter(item.getForegroundColor(), PorterDuff.Mode.SRC_IN);
            } else {
                shortcut.itemIcon.setImageURI(IconUtil.getIconImageUri(item.getIcon()));
            }
            // Phone items show the missed-call count, SMS items show the unread-message count, and
            // every other item shows 0.
            shortcut.badge.setCount(EcsUtil.isPhoneType(item) ? MissedPhoneCallsObserverImpl.getCount()
                    : EcsUtil.isSmsType(item) ? UnreadMessagesObserverImpl.getCount() : 0);
            shortcut.getRoot().setTag(R.id.shortcut_id, item.getId());
            // mListener is read when the method reference is created, so a listener must already
            // be set when items arrive; a null one throws here.
            shortcut.getRoot().setOnClickListener(mListener::onShortcutClicked);
        }
        // Reapplies the selection, since the freshly inflated children start unselected.
        onPageEntered(mPageId);
    }
}
