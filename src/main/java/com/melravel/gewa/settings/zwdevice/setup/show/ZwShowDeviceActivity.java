package com.melravel.gewa.settings.zwdevice.setup.show;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.melravel.gewa.R;
import com.melravel.gewa.abiliabox.eventbus.BroadcastEventBus;
import com.melravel.gewa.abiliabox.zwave.ZwAssociation;
import com.melravel.gewa.abiliabox.zwave.ZwConfiguration;
import com.melravel.gewa.abiliabox.zwave.ZwDevice;
import com.melravel.gewa.abiliabox.zwave.ZwUtil;
import com.melravel.gewa.databinding.SettingZwShowDeviceBinding;
import com.melravel.gewa.settings.zwdevice.ZwDeviceHandler;
import com.melravel.gewa.settings.zwdevice.ZwNodeActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The screen of one Z-Wave device (ZwShowDevicePresenter). The menu synchronises, renames, removes
 * and replaces it; the cards show its associations and configuration.
 */
public class ZwShowDeviceActivity extends AppCompatActivity implements ZwShowDevice.View {

    private static final String EXTRA_DEVICE_ID = "com.melravel.gewa.settings.zwdevice.setup.show.DEVICE_ID";
    private static final int REQUEST_REMOVE = 1;
    private static final int REQUEST_REMOVE_BEFORE_ADD = 2;
    private static final int REQUEST_REMOVE_FAILED = 3;
    private static final int REQUEST_REMOVE_FAILED_BEFORE_ADD = 4;
    private static final int REQUEST_ADD = 5;

    private final BroadcastEventBus mBus = new BroadcastEventBus();
    private SettingZwShowDeviceBinding mBinding;
    private ZwShowDevice.Presenter mPresenter;
    private AlertDialog mSynchronizationDialog;

    public static Intent createIntent(Context context, int deviceId) {
        return new Intent(context, ZwShowDeviceActivity.class).putExtra(EXTRA_DEVICE_ID, deviceId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = SettingZwShowDeviceBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());
        mPresenter = new ZwShowDevicePresenter(getIntent().getIntExtra(EXTRA_DEVICE_ID, 0));
        mPresenter.setView(this);
        mPresenter.setEventBus(mBus);
        mBinding.zwDeviceAssociations.setOnClickListener(v -> mPresenter.associateDevice());
        mBinding.zwDeviceConfigurations.setOnClickListener(v -> mPresenter.configureDevice());
    }

    @Override
    protected void onStart() {
        super.onStart();
        mPresenter.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mPresenter.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mBus.unregister();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, 1, 0, R.string.zw_synchronise);
        menu.add(0, 2, 0, R.string.zw_rename);
        menu.add(0, 3, 0, R.string.zw_remove);
        menu.add(0, 4, 0, R.string.zw_replace);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 1:
                mPresenter.synchronizeDevice();
                return true;
            case 2:
                mPresenter.renameDevice();
                return true;
            case 3:
                mPresenter.removeDevice();
                return true;
            case 4:
                mPresenter.replaceDevice();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        final int node = data == null ? 0 : data.getIntExtra(ZwNodeActivity.EXTRA_NODE_ID, 0);
        if (requestCode == REQUEST_REMOVE) {
            mPresenter.handleRemoveRequest(node);
        } else if (requestCode == REQUEST_REMOVE_BEFORE_ADD || requestCode == REQUEST_REMOVE_FAILED_BEFORE_ADD) {
            mPresenter.handleRemoveBeforeAddRequest(node);
        } else if (requestCode == REQUEST_REMOVE_FAILED) {
            mPresenter.handleRemoveFailedRequest();
        } else if (requestCode == REQUEST_ADD) {
            mPresenter.handleAddRequest();
        }
    }

    @Override
    public void close() {
        finish();
    }

    @Override
    public void syncDone() {
        if (mSynchronizationDialog != null) {
            mSynchronizationDialog.dismiss();
            mSynchronizationDialog = null;
        }
        mBinding.connectMultiboxBluetoothSubtitle.setText(R.string.zw_synchronised);
    }

    @Override
    public void openAssociateActivity() {
        final List<String> lines = new ArrayList<>();
        final ZwDevice device = ZwDeviceHandler.INSTANCE.getDevice(mPresenter.getDeviceId());
        for (ZwAssociation association : device.getAssociations()) {
            lines.add(getString(R.string.zw_association, association.getGroup(), association.getNodeIds().toString()));
        }
        showList(R.string.zw_associations, lines);
    }

    @Override
    public void openConfigureActivity() {
        final List<String> lines = new ArrayList<>();
        final ZwDevice device = ZwDeviceHandler.INSTANCE.getDevice(mPresenter.getDeviceId());
        for (ZwConfiguration configuration : device.getConfigurations()) {
            lines.add(getString(R.string.zw_configuration, configuration.getNumber(), configuration.getValue()));
        }
        showList(R.string.zw_configurations, lines);
    }

    private void showList(int title, List<String> lines) {
        new AlertDialog.Builder(this).setTitle(title).setItems(lines.toArray(new String[0]), null)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    @Override
    public void openSetNameActivity() {
        final ZwDevice device = ZwDeviceHandler.INSTANCE.getDevice(mPresenter.getDeviceId());
        final EditText name = new EditText(this);
        name.setId(android.R.id.edit);
        name.setText(device.getTitle());
        new AlertDialog.Builder(this).setTitle(R.string.zw_rename).setView(name)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    device.setTitle(name.getText().toString());
                    ZwDeviceHandler.INSTANCE.addOrUpdateDevice(device);
                    mPresenter.handleSetNameRequest();
                })
                .setNegativeButton(android.R.string.cancel, null).show();
    }

    @Override
    public void openRemoveFailedNodeActivity(byte node) {
        startActivityForResult(ZwNodeActivity.createRemoveFailedIntent(this, node), REQUEST_REMOVE_FAILED);
    }

    @Override
    public void openRemoveNodeActivity() {
        startActivityForResult(ZwNodeActivity.createRemoveIntent(this), REQUEST_REMOVE);
    }

    @Override
    public void openRemoveFailedNodeBeforeAddActivity(byte node) {
        startActivityForResult(ZwNodeActivity.createRemoveFailedIntent(this, node), REQUEST_REMOVE_FAILED_BEFORE_ADD);
    }

    @Override
    public void openRemoveNodeBeforeAddActivity() {
        startActivityForResult(ZwNodeActivity.createRemoveIntent(this), REQUEST_REMOVE_BEFORE_ADD);
    }

    @Override
    public void openErrorActivity() {
        new com.melravel.gewa.base.AlertDialog.AlertCreator().setTitle(R.string.zw_error).show(this);
    }

    @Override
    public void openAddNodeActivity() {
        startActivityForResult(ZwNodeActivity.createAddIntent(this, mPresenter.getDeviceId()), REQUEST_ADD);
    }

    /**
     * A dialog, not a screen: the add the presenter runs ends when this screen stops.
     */
    @Override
    public void openSynchronizationActivity() {
        mSynchronizationDialog = new AlertDialog.Builder(this).setMessage(R.string.zw_synchronise_text)
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> mPresenter.onStop()).show();
    }

    @Override
    public void refreshView(ZwDevice device, boolean isFailed) {
        mBinding.zwDeviceName.setText(device.getTitle());
        mBinding.zwDeviceType.setText(ZwUtil.getReadableType(device));
        mBinding.zwDeviceDescription.setText(getString(isFailed ? R.string.zw_node_failed : R.string.zw_node,
                device.getNode() & 0xFF));
    }

    @Override
    public void refreshViewDeviceDoesNotExist() {
        mBinding.connectMultiboxBluetoothSubtitle.setText(R.string.zw_not_in_network);
    }
}
