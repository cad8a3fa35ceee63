/*
 * Runs a box firmware update while this screen is open. onCreate stops AbService and then binds
 * FirmwareLoader; when the connection is made, the screen registers as the loader's listener and
 * configures it. The loader's callbacks become text in the dialog title. onDestroy unregisters,
 * unbinds and starts AbService again.
 */
package com.melravel.gewa.settings.firmware;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import androidx.appcompat.app.AppCompatActivity;

import com.melravel.gewa.App;
import com.melravel.gewa.R;
import com.melravel.gewa.abiliabox.AbService;
import com.melravel.gewa.abiliabox.firmware.FirmwareLoader;
import com.melravel.gewa.abiliabox.firmware.FirmwareUpdateListener;
import com.melravel.gewa.databinding.ActivityLoadingBaseDialogBinding;

/**
 * Updates the box's firmware over USB: stops the box link (AbService) so that the update has the
 * box's serial port to itself, runs FirmwareLoader and shows how it goes. The box link starts
 * again when the screen closes.
 */
public class FirmwareUpdateActivity extends AppCompatActivity implements FirmwareUpdateListener {

    private ActivityLoadingBaseDialogBinding mBinding;
    /**
     * Null until the binding connects, and null again after a disconnect; onDestroy unregisters
     * only while it is set.
     */
    private FirmwareLoader.FwBinder mLoader;

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mLoader = (FirmwareLoader.FwBinder) service;
            // Registered before configuring, so the loader's first reports already reach this
            // screen.
            mLoader.registerListener(FirmwareUpdateActivity.this);
            mLoader.configureFirmwareLoader();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Called when the connection to the service is lost; the binder is not used after
            // that.
            mLoader = null;
        }
    };

    public static Intent createIntent(Context context) {
        return new Intent(context, FirmwareUpdateActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = ActivityLoadingBaseDialogBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());
        // The box sends its info package once its power button is pressed.
        mBinding.baseDialogTitle.setText(R.string.firmware_update_press_power_button);
        mBinding.baseDialogButtonCancel.setText(R.string.firmware_update_close);
        mBinding.baseDialogButtonCancel.setOnClickListener(v -> finish());
        // Stopped before the loader is bound, so the port is free by the time the loader
        // configures itself.
        stopService(new Intent(this, AbService.class));
        // BIND_AUTO_CREATE creates the loader service if it is not running; the connection
        // callbacks come on the main thread.
        bindService(new Intent(this, FirmwareLoader.class), mConnection, BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mLoader != null) {
            mLoader.unregisterListener();
        }
        // Unbinding is always needed, because onCreate always binds. AbService then restarts
        // whether or not the update finished.
        unbindService(mConnection);
        App.startAbService();
    }

    // The loader reports from the serial port's reading thread.
    private void showText(String text) {
        runOnUiThread(() -> mBinding.baseDialogTitle.setText(text));
    }

    @Override
    public void transferStarted() {
        // The progress text is formatted with 0 at the start, then with each value that
        // progressChanged reports.
        showText(getString(R.string.firmware_update_progress, 0));
    }

    @Override
    public void progressChanged(int progress) {
        showText(getString(R.string.firmware_update_progress, progress));
    }

    @Override
    public void transferDone() {
        showText(getString(R.string.firmware_update_done));
    }

    @Override
    public void transferFailed() {
        showText(getString(R.string.firmware_update_failed));
    }
}
