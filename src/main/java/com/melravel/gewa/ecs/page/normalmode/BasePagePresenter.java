package com.melravel.gewa.ecs.page.normalmode;

import android.text.TextUtils;

import com.melravel.gewa.App;
import com.melravel.gewa.abiliabox.eventbus.BroadcastEventBus;
import com.melravel.gewa.abiliabox.eventbus.EventType;
import com.melravel.gewa.abiliabox.eventbus.IrData;
import com.melravel.gewa.abiliabox.zwave.ZwCommand;
import com.melravel.gewa.abiliabox.zwave.ZwDevice;
import com.melravel.gewa.abiliabox.zwave.ZwSendData;
import com.melravel.gewa.abiliabox.zwave.ZwUtil;
import com.melravel.gewa.control.scan.SoundPlayer;
import com.melravel.gewa.data.Repository;
import com.melravel.gewa.ecs.macro.DelayEcsItem;
import com.melravel.gewa.ecs.model.ContactItem;
import com.melravel.gewa.ecs.model.EcsItem;
import com.melravel.gewa.ecs.model.MacroItem;
import com.melravel.gewa.ecs.model.PageItem;
import com.melravel.gewa.ecs.model.ZwItem;
import com.melravel.gewa.ecs.page.grid.PageLayoutItemsHandler;
import com.melravel.gewa.extensions.ContextKt;
import com.melravel.gewa.preferences.GewaSettings;
import com.melravel.gewa.settings.zwdevice.ZwDeviceHandler;
import com.melravel.gewa.settings.zwdevice.ZwFuncIdUtil;
import com.melravel.gewa.util.EcsUtil;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.SerialDisposable;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Shows the page of the state's id, live, and opens its items: a page (or a link to an item) as
 * the next page with the path kept, an IR code or a macro's codes sent to the box, the recording
 * of a code or the set-up of a Z-Wave device that is missing. Back goes up the path.
 */
public abstract class BasePagePresenter<V extends Page.View> implements Page.Presenter<V> {

    protected static final int RECORD_IR = 1114;
    protected static final int RECORD_ZW = 1116;
    /**
     * How long a tap sends an IR code, in milliseconds.
     */
    private static final long IR_DURATION = 500;

    private final Repository mRepository;
    private final CompositeDisposable mCompositeSubscription = new CompositeDisposable();
    private final SerialDisposable mPageSubscription = new SerialDisposable();
    private final BroadcastEventBus mBus = new BroadcastEventBus();
    private V mView;
    private Page.State mState;
    private PageItem mEcsPage;
    private PageLayoutItemsHandler mLayoutManager;
    /**
     * Set when an item starts a call.
     */
    private boolean mReturningFromCall;

    public BasePagePresenter(Repository repository) {
        mRepository = repository;
    }

    @Override
    public void setView(V view, Page.State state) {
        mView = view;
        mState = state;
        reload();
    }

    public V getView() {
        return mView;
    }

    @Override
    public Page.State getState() {
        return mState;
    }

    public PageItem getEcsPage() {
        return mEcsPage;
    }

    public Repository getRepository() {
        return mRepository;
    }

    public CompositeDisposable getCompositeSubscription() {
        return mCompositeSubscription;
    }

    public PageLayoutItemsHandler getLayoutManager() {
        return mLayoutManager;
    }

    /**
     * The shown list, empty slots included; changes to it stay in it.
     */
    public List<EcsItem> getItems() {
        return mLayoutManager.getItemsForPageLayout();
    }

    /**
     * A link item is linked to another item from the page it is on.
     */
    protected void onAddOrEditLink(EcsItem item) {
        getView().onAddLink(mEcsPage.getId(), item.getId());
    }

    public void setLayoutManager(PageLayoutItemsHandler layoutManager) {
        mLayoutManager = layoutManager;
    }

    @Override
    public void reload() {
        mPageSubscription.set(mRepository.getItemObservable(mState.getPageId())
                .switchMap(page -> {
                    mEcsPage = (PageItem) page;
                    return mRepository.getItemsForPage(mEcsPage);
                })
                .subscribe(this::updateLayout,
                        e -> com.melravel.gewa.Exception.recordException(e, "BasePagePresenter: Error when loading the page: ")));
    }

    /**
     * Shows the page itself; the subclass shows its items.
     */
    protected void updateLayout(List<EcsItem> ecsItems) {
        getView().initLayout(mEcsPage.getPageLayout());
        getView().setTitle(mEcsPage.getTitle());
        getView().setLogo(mEcsPage.getIcon());
        getView().onNavigationIconChange(mEcsPage.getId() != BasePageActivity.START_PAGE_ID);
    }

    @Override
    public void onItemNextClicked(int position) {
        openItem(mLayoutManager.getItemsForPageLayout().get(position));
    }

    @Override
    public void onShortcutClicked(int id) {
        mCompositeSubscription.add(mRepository.getItem(id).subscribe(this::openItem,
                e -> com.melravel.gewa.Exception.recordException(e, "BasePagePresenter: Error when opening item " + id + ": ")));
    }

    /**
     * A contact calls its number, if it has one. Phone, SMS, numpad and alert items, and empty
     * slots, do nothing here. With sounds on, the item's sound (or the click sound) plays first.
     */
    private void openItem(EcsItem item) {
        if (GewaSettings.SCANNING_SOUND.get()) {
            new SoundPlayer().playSoundOrClickSound(item.hasSoundForClick() ? item.getSoundFileId() : null);
        }
        if (EcsUtil.isPageType(item)) {
            final int[] parents = Arrays.copyOf(mState.getParents(), mState.getParents().length + 1);
            parents[parents.length - 1] = mState.getPageId();
            getView().onStartPage(item.getId(), parents);
        } else if (EcsUtil.isLinkType(item) && EcsUtil.hasLinkedItem(item)) {
            onShortcutClicked(item.getLinkedItemId());
        } else if (EcsUtil.isIrType(item) && !EcsUtil.hasIr(item)) {
            getView().onRecordIr(item.getId(), RECORD_IR);
        } else if (EcsUtil.isZwType(item) && !EcsUtil.hasZw(item)) {
            getView().onRecordZw(item.getId(), RECORD_ZW);
        } else if (EcsUtil.isMacroType(item)) {
            runMacro((MacroItem) item);
        } else if (EcsUtil.isContactType(item) && !TextUtils.isEmpty(((ContactItem) item).getPhoneNumber())) {
            mReturningFromCall = true;
            ContextKt.placeCall(App.getContext(), ((ContactItem) item).getPhoneNumber());
        } else {
            send(item);
        }
    }

    /**
     * The entries as now stored, one after another; a delay holds the next one back.
     */
    private void runMacro(MacroItem macro) {
        mCompositeSubscription.add(mRepository.getItemsForMacro(macro)
                .flatMapIterable(entries -> entries)
                .concatMap(entry -> Observable.just(entry).delay(
                        entry instanceof DelayEcsItem ? ((DelayEcsItem) entry).getDelay() : 0, TimeUnit.MILLISECONDS))
                .subscribe(this::send,
                        e -> com.melravel.gewa.Exception.recordException(e, "BasePagePresenter: Error when running macro: ")));
    }

    /**
     * An IR code goes to the box, and so does a Z-Wave item's command, to the node of its device.
     */
    private void send(EcsItem item) {
        if (EcsUtil.isIrType(item) && EcsUtil.hasIr(item)) {
            mBus.postAbEvent(EventType.OutgoingIrData, new IrData.RecordedIrCode(item.getIrCode(), IR_DURATION));
        } else if (EcsUtil.hasZw(item)) {
            final ZwItem zwItem = (ZwItem) item;
            final ZwDevice device = ZwDeviceHandler.INSTANCE.getDevice(zwItem.getZwDeviceId());
            if (device != null) {
                final ZwCommand command = ZwUtil.createCommand(device, zwItem.hasChannel() ? zwItem.getChannel() : 0,
                        zwItem.hasValue() ? zwItem.getValue() : 0, zwItem.isToggle());
                mBus.postAbEvent(EventType.OutgoingZwavePackage,
                        ZwSendData.Companion.createRequest(device.getNode(), command, ZwFuncIdUtil.getNextFuncId()));
            }
        }
    }

    @Override
    public void onBackPressed() {
        final int[] parents = mState.getParents();
        if (parents.length == 0) {
            getView().close();
        } else {
            getView().onStartPage(parents[parents.length - 1], Arrays.copyOf(parents, parents.length - 1));
        }
    }

    /**
     * 7 (leave edit mode) and 8 (edit mode) change the mode, 9 closes the menu.
     */
    @Override
    public void onOptionItemClicked(int itemId) {
        if (itemId == 7 || itemId == 8 || itemId == 9) {
            getView().exitOptionsMenu();
        }
        if (itemId == 7 || itemId == 8) {
            changeMode();
        }
    }

    public void changeMode() {
        getView().onModeChange(mState.getPageId(), mState.getParents());
    }

    @Override
    public boolean checkAndResetReturningFromCall() {
        final boolean returning = mReturningFromCall;
        mReturningFromCall = false;
        return returning;
    }

    @Override
    public void close() {
        mPageSubscription.dispose();
        mCompositeSubscription.clear();
    }
}
