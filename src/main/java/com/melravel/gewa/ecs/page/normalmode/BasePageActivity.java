/*
 * An abstract activity that hosts one fragment in a container and shows a page chosen by a page id
 * and its chain of parent ids, or an initial-sync fragment while a login sync runs. The page id
 * and parents come from saved state or intent extras, go into fragment arguments, and change when
 * the hosted fragment calls onStartPage. The event bus lives from onCreate to onDestroy, and the
 * sync receiver and status listeners are registered in onStart and removed in onStop. A banner
 * shows the first unmet setup step, and finished syncs or restored connectivity reload the page or
 * start a full sync.
 */
package com.melravel.gewa.ecs.page.normalmode;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Menu;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.melravel.gewa.App;
import com.melravel.gewa.R;
import com.melravel.gewa.abiliabox.eventbus.BroadcastEventBus;
import com.melravel.gewa.abiliabox.eventbus.DeviceStatus;
import com.melravel.gewa.abiliabox.eventbus.EventType;
import com.melravel.gewa.abiliabox.eventbus.IncomingEventBus;
import com.melravel.gewa.base.BaseActivity;
import com.melravel.gewa.ecs.EcsDataHandlerFactory;
import com.melravel.gewa.preferences.GewaConfigSettings;
import com.melravel.gewa.preferences.GewaSettings;
import com.melravel.gewa.setup.AppPermissionsFragmentKt;
import com.melravel.gewa.setup.ConnectMultiboxActivity;
import com.melravel.gewa.setup.DefaultsFragmentKt;
import com.melravel.gewa.setup.EnableAccessibilityActivity;
import com.melravel.gewa.setup.EnableAccessibilityActivityKt;
import com.melravel.gewa.setup.EnableUpdatesActivity;
import com.melravel.gewa.setup.EnableUpdatesActivityKt;
import com.melravel.gewa.setup.SetupActivity;
import com.melravel.gewa.setup.SystemPermissionsFragmentKt;
import com.melravel.gewa.util.net.status.AsyncInternetStatus;
import com.melravel.gewa.util.net.status.AsyncWhaleStatus;
import com.melravel.gewa.util.net.status.InternetStatus;
import com.melravel.gewa.whale2.WhaleUserData;
import com.melravel.gewa.whale2.sync.SchedulersTransformer;
import com.melravel.gewa.whale2.sync.WhaleSyncService;
import com.melravel.gewa.whale2.sync.WhaleSyncStatus;
import com.melravel.gewa.whale2.sync.WhaleSyncStatusConnection;
import com.melravel.gewa.whale2.sync.WhaleSynchronizer;
import com.melravel.gewa.widgets.Banner;
import com.melravel.gewa.widgets.shortcutstoolbar.ShortcutsHolder;

import io.reactivex.disposables.CompositeDisposable;

import java.io.Serializable;
import java.util.List;

public abstract class BasePageActivity extends BaseActivity implements ShortcutsHolder.OnShortcutClickedListener,
        AsyncInternetStatus.InternetStatusListener, BasePageFragment.OnChangeListener, WhaleSyncService.SyncListener,
        IncomingEventBus.EventListener {
    /**
     * These keys are used as intent extras, as saved-state keys and as fragment argument keys.
     */
    public static final String ITEM_ID = "com.melravel.gewa.ecs.page.ITEM_ID";
    public static final String PARENTS = "com.melravel.gewa.ecs.page.PARENTS";
    public static final String PAGE_ID = "com.melravel.gewa.ecs.page.PAGE_ID";
    /**
     * An empty parent chain, used as the default when no parents were passed or saved.
     */
    public static final int[] NO_PARENT = new int[0];
    /**
     * These are selector values for createFragment(int, Bundle); any value other than
     * INITIAL_SYNC_FRAGMENT yields the subclass page fragment.
     */
    public static final int PAGE_FRAGMENT = 0;
    public static final int INITIAL_SYNC_FRAGMENT = 1;
    /**
     * The default page id; pressing back on this page falls through to the normal activity back
     * handling.
     */
    public static final int START_PAGE_ID = 2;
    private final BroadcastEventBus mBus = new BroadcastEventBus();
    private final AsyncWhaleStatus mInternetStatus = new AsyncWhaleStatus();
    /**
     * Set only in onDestroy, so that later switchFragment calls skip the fragment commit.
     */
    private boolean mAfterOnStop;
    private int mPageItemId;
    private int[] mParents = NO_PARENT;
    private Banner mBanner;
    private CompositeDisposable mCompositeSubscription;
    /**
     * Either a USB attach or a connected device status counts as the multibox being connected when
     * the banner is validated.
     */
    private boolean mUsbMultiboxAttached;
    private DeviceStatus mDeviceStatus;
    private ShortcutsHolder mShortcutsHolder;
    /**
     * True when the last reported status was not CONNECTED; it starts false, so a first CONNECTED
     * report does not start a sync.
     */
    private boolean mWasDisconnected;
    private final WhaleSyncStatusConnection mSyncStatusConn = new WhaleSyncStatusConnection();

    /**
     * Registered in onStart for the sync-completed broadcast, so the shown page reloads whenever a
     * sync finishes while the activity is started.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(getClass().getSimpleName(), "BroadcastReceiver onReceive");
            reload();
        }
    };

    /**
     * Subclasses build the page fragment; the bundle carries PAGE_ID and PARENTS.
     */
    protected abstract Fragment createFragment(Bundle bundle);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.normal_page_content);
        mCompositeSubscription = new CompositeDisposable();
        // Each settings emission calls the settingsChanged hook; the subscription is cleared in
        // onDestroy.
        mCompositeSubscription.add(GewaSettings.getObservable()
                .compose(new SchedulersTransformer<>())
                .subscribe(settings -> settingsChanged()));
        // START_PAGE_ID and NO_PARENT are the fallbacks when neither saved state nor extras give a
        // value.
        mPageItemId = getStateOrExtra(PAGE_ID, START_PAGE_ID);
        mParents = getStateOrExtra(PARENTS, NO_PARENT);
        mBanner = findViewById(R.id.banner);
        // Must come after mPageItemId is set, because initShortcutsHolder passes it to
        // onPageEntered.
        initShortcutsHolder();
        // Always starts on the page fragment; onStart may replace it with the initial-sync
        // fragment.
        switchFragment(PAGE_FRAGMENT, getArgumentsBundle());
        // Only these three event types reach onAbEvent.
        mBus.register(this, EventType.StatusUpdate, EventType.UsbAttached, EventType.UsbDetached);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mBus.unregister();
        mAfterOnStop = true;
        mShortcutsHolder.close();
        if (mCompositeSubscription != null) {
            mCompositeSubscription.clear();
            mCompositeSubscription = null;
        }
    }

    /**
     * Adds the fragment when the container is empty and replaces the current one otherwise.
     */
    private void switchFragment(int fragmentToLaunch, Bundle args) {
        if (!mAfterOnStop) {
            Fragment fragment = createFragment(fragmentToLaunch, args);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (getSupportFragmentManager().findFragmentById(R.id.container) == null) {
                transaction.add(R.id.container, fragment);
            } else {
                transaction.replace(R.id.container, fragment);
            }
            transaction.commit();
        } else {
            Log.d(getClass().getSimpleName(), "transaction.commit() after onStop() would cause IllegalStateException.");
        }
    }

    /**
     * The sync fragment ignores args and is wired to this activity as its change listener; every
     * other selector delegates to the subclass with args.
     */
    private Fragment createFragment(int fragmentToLaunch, Bundle args) {
        Fragment fragment;
        if (fragmentToLaunch == INITIAL_SYNC_FRAGMENT) {
            InitialSyncFragment syncFragment = new InitialSyncFragment();
            fragment = syncFragment;
            syncFragment.setOnChangeListener(this);
        } else {
            fragment = createFragment(args);
        }
        return fragment;
    }

    private Bundle getArgumentsBundle() {
        // A new bundle is built on each call, so each fragment gets its own copy of the current
        // page id and parents.
        Bundle args = new Bundle();
        args.putInt(PAGE_ID, mPageItemId);
        args.putIntArray(PARENTS, mParents);
        return args;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving these lets a recreated activity reopen the same page and parent chain.
        outState.putInt(PAGE_ID, mPageItemId);
        outState.putIntArray(PARENTS, mParents);
    }

    @Override
    protected void onStart() {
        super.onStart();
        registerReceiver(mReceiver, new IntentFilter(WhaleSyncService.ACTION_SYNC_COMPLETED));
        mInternetStatus.registerListener(this);
        // The flag is cleared before restarting so that the new instance does not restart again;
        // this branch skips the sync listener and shortcut update.
        if (GewaConfigSettings.USER_WAS_LOGGED_OUT.get()) {
            Log.d(getClass().getSimpleName(), "onStart: Restart after logout");
            GewaConfigSettings.USER_WAS_LOGGED_OUT.set(false);
            restartNormalPageActivity();
        } else {
            mSyncStatusConn.registerListener(this);
            if (!WhaleUserData.hasAuthToken()) {
                this.startActivity(new Intent(this, SetupActivity.class));
                this.finish();
            }
            // While a login sync is running, the page fragment is replaced by the initial-sync
            // fragment.
            if (WhaleSyncService.isSyncAllLogin()) {
                startInitialSyncFragment();
            }
            onUpdateShortcuts();
        }
    }

    @Override
    public void onAbEvent(EventType eventType, Serializable object) {
        // Each event updates the multibox state and then redraws the banner with validation on, so
        // a missing multibox connection can show.
        if (eventType.equals(EventType.UsbAttached)) {
            Log.d(getClass().getSimpleName(), "EventType.UsbAttached");
            mUsbMultiboxAttached = true;
            updateBanner(true);
        } else if (eventType.equals(EventType.UsbDetached)) {
            Log.d(getClass().getSimpleName(), "EventType.UsbDetached");
            mUsbMultiboxAttached = false;
            updateBanner(true);
        } else if (eventType.equals(EventType.StatusUpdate)) {
            Log.d(getClass().getSimpleName(), "EventType.StatusUpdate");
            // StatusUpdate events are expected to carry a DeviceStatus payload.
            mDeviceStatus = (DeviceStatus) object;
            updateBanner(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With validation off, the multibox banner cannot show yet; the StatusRequest below asks
        // for a status that comes back as a StatusUpdate event and revalidates.
        updateBanner(false);
        mBus.postAbEvent(EventType.StatusRequest);
    }

    /**
     * Checks run in a fixed order and the first unmet one wins; for a device-owner app with
     * updates on, all permissions granted, no default SMS app and accessibility off, the SMS
     * banner shows. The default phone app check applies only above Android P.
     */
    private void updateBanner(boolean validateSetup) {
        if (App.isDeviceOwnerApp() && !EnableUpdatesActivityKt.isUpdatesEnabled(this)) {
            showBanner(R.drawable.icon_settings, R.string.banner_enable_updates,
                    v -> startActivity(EnableUpdatesActivity.createEnableUpdatesIntent(this)));
        } else if (!SystemPermissionsFragmentKt.isAllSystemPermissionsGranted(this)) {
            showBanner(R.drawable.icon_settings, R.string.banner_grant_system_permissions,
                    v -> startActivity(SetupActivity.createSystemPermissionsIntent(this)));
        } else if (App.isDeviceOwnerApp() && !DefaultsFragmentKt.isDefaultPhoneApp(this)
                && Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            showBanner(R.drawable.icon_technical_settings, R.string.banner_set_default_phone_app,
                    v -> startActivity(SetupActivity.createDefaultAppsIntent(this)));
        } else if (App.isDeviceOwnerApp() && !DefaultsFragmentKt.isDefaultSmsApp(this)) {
            showBanner(R.drawable.icon_technical_settings, R.string.banner_set_default_sms_app,
                    v -> startActivity(SetupActivity.createDefaultAppsIntent(this)));
        } else if (!AppPermissionsFragmentKt.isAllAppPermissionsGranted(this)) {
            showBanner(R.drawable.icon_lock, R.string.banner_grant_app_permissions,
                    v -> startActivity(SetupActivity.createAppPermissionsIntent(this)));
        } else if (!EnableAccessibilityActivityKt.isAccessibilityEnabled()) {
            showBanner(R.drawable.icon_body, R.string.banner_enable_accessibility,
                    v -> startActivity(EnableAccessibilityActivity.createEnableAccessibilityIntent(this)));
        } else if (!validateSetup || mUsbMultiboxAttached || (mDeviceStatus != null && mDeviceStatus.isConnected())) {
            mBanner.setVisibility(View.GONE);
        } else {
            showBanner(R.drawable.icon_multibox_disconnected, R.string.banner_connect_multibox,
                    v -> startActivity(ConnectMultiboxActivity.createConnectMultiboxIntent(this)));
        }
    }

    private void showBanner(int iconId, int textId, View.OnClickListener onClick) {
        mBanner.setIcon(iconId);
        mBanner.setText(textId);
        mBanner.setOnClickListener(onClick);
        mBanner.setVisibility(View.VISIBLE);
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Each unregister matches a registration in onStart; the sync listener unregister runs
        // even after the logout branch.
        unregisterReceiver(mReceiver);
        mSyncStatusConn.unregisterListener();
        mInternetStatus.unregisterListener();
    }

    @Override
    public void onBackPressed() {
        // Away from the start page, the base-class back handling runs first and then the hosted
        // fragment handles back.
        if (mPageItemId == START_PAGE_ID) {
            super.onBackPressed();
        } else {
            BasePageFragment fragment = (BasePageFragment) getSupportFragmentManager().findFragmentById(R.id.container);
            handleOnBackButtonPressed();
            if (fragment != null) {
                fragment.onBackPressed();
            }
        }
    }

    @Override
    public void onStartPage(int itemId, int[] parents) {
        // The shortcuts holder gets the page being left and then the new page before the fragment
        // is swapped for one with the new arguments.
        mShortcutsHolder.onPageEntered(mPageItemId);
        mPageItemId = itemId;
        mParents = parents;
        mShortcutsHolder.onPageEntered(mPageItemId);
        switchFragment(PAGE_FRAGMENT, getArgumentsBundle());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false shows no options menu.
        return false;
    }

    @Override
    public void onTitleChange(String title) {
        setToolbarTitle(title);
    }

    @Override
    public void onLogoChange(String logoPath) {
        setToolbarIcon(logoPath);
    }

    @Override
    public void onNavigationIconChange(boolean showHomeAsUp) {
        // Passing null removes the navigation icon, so no up arrow shows on top-level pages.
        if (showHomeAsUp) {
            getToolbar().setNavigationIcon(R.drawable.toolbar_back);
        } else {
            getToolbar().setNavigationIcon(null);
        }
    }

    @Override
    public void onUpdateShortcuts() {
        // Refreshes shortcuts for the current page; onStart also calls this on each start outside
        // the logout path.
        mShortcutsHolder.onPageEntered(mPageItemId);
        mShortcutsHolder.updateShortcuts();
    }

    /**
     * Per-client sync callbacks do nothing here; only the list form of onSyncStopped reloads the
     * page.
     */
    @Override
    public void onSyncFailed(WhaleSyncStatus.WhaleSyncClientInfo clientInfo, Throwable exception) {}

    @Override
    public void onSyncClientProgressUpdate(WhaleSyncStatus.WhaleSyncClientInfo currentUpdatedClient) {}

    @Override
    public void onSyncStarted(WhaleSyncStatus.WhaleSyncClientInfo client) {}

    @Override
    public void onSyncStopped(WhaleSyncStatus.WhaleSyncClientInfo currentClient) {}

    @Override
    public void onSyncStopped(List<WhaleSyncStatus.WhaleSyncClientInfo> allSyncs) {
        Log.d(getClass().getSimpleName(), "onSyncStopped");
        reload();
    }

    protected void initShortcutsHolder() {
        mShortcutsHolder = findViewById(R.id.page_shortcuts);
        mShortcutsHolder.setOnShortcutClickedListener(this);
        // The holder reads shortcuts from the shared ECS repository.
        mShortcutsHolder.setRepository(EcsDataHandlerFactory.getRepository());
        mShortcutsHolder.onPageEntered(mPageItemId);
    }

    protected void onStartPage(Class<?> activityClass, int pageId, int[] parents) {
        Intent intent = new Intent(this, activityClass);
        intent.putExtra(BasePageActivity.PAGE_ID, pageId);
        intent.putExtra(PARENTS, parents);
        // CLEAR_TOP reuses an existing instance of the target activity by clearing the activities
        // above it, and NO_ANIMATION suppresses the transition.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
    }

    protected ShortcutsHolder getShortcutsHolder() {
        return mShortcutsHolder;
    }

    @Override
    public void onShortcutClicked(View v) {
        // The clicked view must carry an Integer tag under R.id.shortcut_id; the id goes to the
        // fragment currently in the container.
        final int id = (int) v.getTag(R.id.shortcut_id);
        final BasePageFragment fragment = (BasePageFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment != null) {
            fragment.onShortcutClicked(id);
        }
    }

    /**
     * A no-op hook for subclasses, called on each settings emission after the
     * SchedulersTransformer.
     */
    protected void settingsChanged() {
    }

    @Override
    public void onInternetStatusChanged(InternetStatus.Status status) {
        // A status of DISCONNECTED sets mWasDisconnected; a later CONNECTED then runs syncAll and
        // clears the flag, and a second CONNECTED does nothing.
        boolean connected = status.equals(InternetStatus.Status.CONNECTED);
        if (connected && mWasDisconnected) {
            CharSequence now = DateFormat.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis());
            Log.d(getClass().getSimpleName(), "onInternetStatusChanged : " + now);
            WhaleSynchronizer.syncAll();
        }
        mWasDisconnected = !connected;
    }

    private void restartNormalPageActivity() {
        // Zero animations before and after make the restart look seamless.
        overridePendingTransition(0, 0);
        Intent intent = new Intent(this, NormalPageActivity.class);
        // NEW_TASK with CLEAR_TASK starts a fresh task where NormalPageActivity is the only
        // activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        finish();
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    private void startInitialSyncFragment() {
        // Uses the current page arguments, though the sync fragment does not read them.
        switchFragment(INITIAL_SYNC_FRAGMENT, getArgumentsBundle());
    }

    private void reload() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        // Only a BasePageFragment can reload; any other fragment in the container is left alone.
        if (fragment instanceof BasePageFragment) {
            ((BasePageFragment) fragment).reload();
        }
    }

}
