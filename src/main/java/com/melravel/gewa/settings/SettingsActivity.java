/*
 * Shows the settings hub: a list of rows built from current setting values plus an update status,
 * and a drawer header with the signed-in user and a sign-out row. onCreate sends a user without a
 * token to setup. onStart rebuilds the rows and asks the server for its newest version, and the
 * answer rebuilds them again. Sign-out runs through LogoutHelper, whose callbacks here clear the
 * local account and restart at setup.
 */
package com.melravel.gewa.settings;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.pm.PackageInfoCompat;
import androidx.core.view.GravityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.melravel.gewa.App;
import com.melravel.gewa.R;
import com.melravel.gewa.abiliabox.util.MultiBoxUtil;
import com.melravel.gewa.databinding.SettingItemListBinding;
import com.melravel.gewa.databinding.SettingLoginBinding;
import com.melravel.gewa.databinding.SettingsActivityBinding;
import com.melravel.gewa.ecs.newitem.soundrecorder.SoundRecorderActivity;
import com.melravel.gewa.preferences.ConfigSettings;
import com.melravel.gewa.preferences.GewaSettings;
import com.melravel.gewa.preferences.SettingsUtil;
import com.melravel.gewa.settings.firmware.FirmwareUpdateActivity;
import com.melravel.gewa.settings.login.LogoutHelper;
import com.melravel.gewa.settings.soundrecorder.SoundRecorderActivitySettingMode;
import com.melravel.gewa.settings.update.UpdateAppActivitySettingsMode;
import com.melravel.gewa.settings.update.UpdateAppFragment;
import com.melravel.gewa.settings.zwdevice.ZwDeviceListActivity;
import com.melravel.gewa.setup.ConnectMultiboxActivity;
import com.melravel.gewa.setup.SetupActivity;
import com.melravel.gewa.whale2.WhaleUserData;
import com.melravel.gewa.whale2.data.update.VersionInfo;
import com.melravel.gewa.whale2.exceptions.BaseError;
import com.melravel.gewa.whale2.sync.WhaleSynchronizer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

/**
 * The settings hub, opened from the box link's notification and from edit mode: a plain list of
 * the settings (setting_item_list), each row opening its screen, and in the drawer the signed-in
 * user (setting_login) with sign-out. The app update row offers the server's newest version when
 * it is newer than this one.
 */
public class SettingsActivity extends AppCompatActivity implements LogoutHelper.LogoutHelperListener {

    /**
     * Holds the version request. onStop clears it so a late answer never reaches a stopped screen,
     * and onStart adds a fresh one.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();
    private SettingsActivityBinding mBinding;
    private final SettingsAdapter mAdapter = new SettingsAdapter();
    /**
     * The string resource shown under the update row; it starts as checking, and onUpdateStatus
     * replaces it with available, none or failed.
     */
    private int mUpdateStatus = R.string.settings_update_checking;
    /**
     * Non-null only when the server's version code is above the installed one; onUpdateClicked
     * does nothing while it is null.
     */
    private VersionInfo mNewVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a token there is nobody to show. Finishing inside onCreate skips onStart, so the
        // binding, which stays null, is never touched.
        if (!WhaleUserData.hasAuthToken()) {
            startActivity(new Intent(this, SetupActivity.class));
            finish();
            return;
        }
        setTitle(R.string.settings_title);
        mBinding = SettingsActivityBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());
        // The list is the drawer's main content, below the drawer itself.
        final SettingItemListBinding list = SettingItemListBinding.inflate(getLayoutInflater(), mBinding.drawerLayout, false);
        mBinding.drawerLayout.addView(list.getRoot(), 0);
        list.list.setLayoutManager(new LinearLayoutManager(this));
        list.list.setAdapter(mAdapter);
        initLogin();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Rebuilt on every start, so the subtitles read values that the rows' screens may have
        // changed, such as the recorded back-button sound or the box status.
        mAdapter.setRows(createRows());
        // Any failure of the request maps to the check-failed status. Results come back on the
        // main thread because both handlers rebuild the adapter's rows.
        mDisposables.add(App.getWhaleComponent().getVersionInfoRequest().getObservable(null)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onVersionInfo, e -> onUpdateStatus(R.string.settings_update_check_failed)));
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Calling clear rather than dispose keeps the composite usable for the next onStart.
        mDisposables.clear();
    }

    /**
     * The hub's rows, in order.
     */
    private List<SettingsAdapter.Row> createRows() {
        final List<SettingsAdapter.Row> rows = new ArrayList<>();
        // An empty storage id means there is no recording. The row opens the recorder with the
        // current id and click flag, so it can edit them.
        rows.add(new SettingsAdapter.Row(R.drawable.icon_menu_record, getString(R.string.settings_back_button_sound),
                getString(TextUtils.isEmpty(GewaSettings.BACK_BUTTON_SCANNING_SOUND.get())
                        ? R.string.settings_back_button_sound_none : R.string.settings_back_button_sound_recorded),
                () -> startActivity(new Intent(this, SoundRecorderActivitySettingMode.class)
                        .putExtra(SoundRecorderActivity.SOUND_FILE_ID, GewaSettings.BACK_BUTTON_SCANNING_SOUND.get())
                        .putExtra(SoundRecorderActivity.HAS_SOUND_FOR_CLICK, GewaSettings.BACK_BUTTON_HAS_SOUND_FOR_CLICK.get()))));
        rows.add(new SettingsAdapter.Row(R.drawable.icon_send_and_receive, getString(R.string.settings_update_app),
                getString(mUpdateStatus), this::onUpdateClicked));
        rows.add(new SettingsAdapter.Row(R.drawable.icon_multibox_disconnected, getString(R.string.settings_multibox),
                MultiBoxUtil.getMultiBoxStatusAsString(App.getDeviceStatus(), false),
                () -> startActivity(ConnectMultiboxActivity.createConnectMultiboxIntent(this))));
        rows.add(new SettingsAdapter.Row(R.drawable.icon_technical_settings, getString(R.string.settings_firmware),
                getString(R.string.settings_firmware_usb), () -> startActivity(FirmwareUpdateActivity.createIntent(this))));
        rows.add(new SettingsAdapter.Row(R.drawable.icon_settings, getString(R.string.settings_zw_devices),
                getString(R.string.settings_zw_devices_info), () -> startActivity(ZwDeviceListActivity.createZwDeviceListIntent(this))));
        // The user row opens the drawer at once, without animation, to reach sign-out.
        rows.add(new SettingsAdapter.Row(R.drawable.icon_body, ConfigSettings.WHALE_USER_NAME.get(),
                getString(R.string.settings_signed_in), () -> mBinding.drawerLayout.openDrawer(GravityCompat.START, false)));
        // The last four rows carry a boolean Setting instead of an action; the adapter shows each
        // as a switch and writes it on every toggle.
        rows.add(new SettingsAdapter.Row(R.drawable.icon_menu_edit, getString(R.string.settings_edit_mode),
                GewaSettings.ENABLE_ECS_EDIT_MODE));
        rows.add(new SettingsAdapter.Row(R.drawable.icon_volume_normal, getString(R.string.settings_scanning_sound),
                GewaSettings.SCANNING_SOUND));
        rows.add(new SettingsAdapter.Row(R.drawable.icon_send_and_receive, getString(R.string.settings_synchronization_sounds),
                GewaSettings.ENABLE_SYNCHRONIZATION_SOUNDS));
        rows.add(new SettingsAdapter.Row(R.drawable.icon_battery_level_warning, getString(R.string.settings_alert),
                GewaSettings.ALERT_ENABLED));
        return rows;
    }

    private void initLogin() {
        final SettingLoginBinding login = SettingLoginBinding.inflate(getLayoutInflater());
        final String name = ConfigSettings.WHALE_USER_NAME.get();
        login.title.setText(name);
        login.subTitle.setText(R.string.settings_signed_in);
        // Guarded because substring fails on an empty name; "anna" shows "A". The name is read
        // once, at creation.
        login.initials.setText(name.isEmpty() ? "" : name.substring(0, 1).toUpperCase());
        login.userImage.setImageResource(R.drawable.icon_body);
        final SettingsAdapter adapter = new SettingsAdapter();
        // The drawer has its own single-row adapter; each tap makes a new LogoutHelper with this
        // activity as its listener.
        adapter.setRows(Collections.singletonList(new SettingsAdapter.Row(R.drawable.icon_lock, getString(R.string.settings_logout),
                "", () -> new LogoutHelper(this).startLogout())));
        login.list.setLayoutManager(new LinearLayoutManager(this));
        login.list.setAdapter(adapter);
        mBinding.navView.addHeaderView(login.getRoot());
    }

    private void onVersionInfo(VersionInfo versionInfo) throws Exception {
        // getPackageInfo may throw. RxJava routes an exception thrown from this success handler to
        // the error handler, which shows check-failed.
        final long installed = PackageInfoCompat.getLongVersionCode(getPackageManager().getPackageInfo(getPackageName(), 0));
        // A server version of 42 against an installed 41 keeps the info and shows available; 41
        // against 41 stores null and shows none.
        mNewVersion = versionInfo.getVersionCode() > installed ? versionInfo : null;
        onUpdateStatus(mNewVersion != null ? R.string.settings_update_available : R.string.settings_update_none);
    }

    private void onUpdateStatus(int status) {
        mUpdateStatus = status;
        // The whole list is rebuilt, because rows hold finished strings rather than reading state
        // when bound.
        mAdapter.setRows(createRows());
    }

    private void onUpdateClicked() {
        if (mNewVersion != null) {
            startActivity(new Intent(this, UpdateAppActivitySettingsMode.class)
                    .putExtra(UpdateAppFragment.NEW_VERSION_INFO, mNewVersion));
        }
    }

    @Override
    public void logoutComplete() {
        // Local state is cleared only after the server has confirmed. The new, cleared task drops
        // every screen behind it, so back cannot return to signed-in screens.
        SettingsUtil.logout();
        WhaleSynchronizer.resetClients();
        startActivity(new Intent(this, SetupActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        finish();
    }

    @Override
    public void logoutFailed(BaseError error) {
        // Server errors arrive parsed into a BaseError, and other failures, such as having no
        // network, arrive as the raw Throwable; both just show their message.
        Toast.makeText(this, error.getMessage(), Toast.LENGTH_LONG).show();
    }

    @Override
    public void logoutFailed(Throwable error) {
        Toast.makeText(this, error.getMessage(), Toast.LENGTH_LONG).show();
    }
}
