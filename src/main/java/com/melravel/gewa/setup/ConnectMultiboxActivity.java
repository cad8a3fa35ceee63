package com.melravel.gewa.setup;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.melravel.gewa.App;
import com.melravel.gewa.R;
import com.melravel.gewa.abiliabox.eventbus.BroadcastEventBus;
import com.melravel.gewa.abiliabox.eventbus.EventType;
import com.melravel.gewa.abiliabox.util.MultiBoxUtil;
import com.melravel.gewa.databinding.ActivityConnectMultiboxBinding;
import com.melravel.gewa.preferences.GewaConfigSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user choose the box: one of the Bluetooth devices paired with the phone, or the box on
 * the USB cable. The choice restarts the box link.
 */
public class ConnectMultiboxActivity extends AppCompatActivity {

    public static Intent createConnectMultiboxIntent(Context context) {
        return new Intent(context, ConnectMultiboxActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ActivityConnectMultiboxBinding binding = ActivityConnectMultiboxBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ContextCompat.checkSelfPermission(this,
                Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[] { Manifest.permission.BLUETOOTH_CONNECT }, 0);
        }
        binding.connectMultiboxBluetoothSubtitle.setText(
                MultiBoxUtil.getMultiBoxStatusAsString(App.getDeviceStatus(), false));
        binding.addMultibox.setOnClickListener(v -> showPairedDevices());
        binding.connectMultiboxCableText.setText(R.string.connect_multibox_cable);
        binding.connectMultiboxCableText.setOnClickListener(v -> connect());
    }

    private void showPairedDevices() {
        final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        final List<BluetoothDevice> devices = adapter == null ? new ArrayList<>() : new ArrayList<>(adapter.getBondedDevices());
        final String[] names = new String[devices.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = devices.get(i).getName() + " (" + devices.get(i).getAddress() + ")";
        }
        final AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(R.string.connect_multibox_choose);
        if (names.length == 0) {
            builder.setMessage(R.string.connect_multibox_no_paired_device);
        } else {
            builder.setItems(names, (dialog, which) -> {
                GewaConfigSettings.MULTIBOX_ADDRESS.set(devices.get(which).getAddress());
                connect();
            });
        }
        builder.show();
    }

    private void connect() {
        App.startAbService();
        new BroadcastEventBus().postAbEvent(EventType.ReconnectRequest);
        finish();
    }
}
