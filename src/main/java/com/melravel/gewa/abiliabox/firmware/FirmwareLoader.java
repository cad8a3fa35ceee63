/*
 * Runs a foreground service that sends the product file's lines to the box over a USB serial port,
 * driven by a small state machine. A client binds, registers a listener and calls
 * configureFirmwareLoader, which opens the port and loads the file; each read then goes through
 * onReceivedData to handleState. A valid info package moves NONE to INIT_SENT after a preamble and
 * an init package. A second one starts the data lines, each two-byte ack sends the next line, and
 * the box's done reply ends the run. Every send rearms one shared five-second timeout, and close
 * clears it, the port and the service.
 */
package com.melravel.gewa.abiliabox.firmware;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.melravel.gewa.App;
import com.melravel.gewa.R;
import com.melravel.gewa.abiliabox.usb.UsbManagerKt;
import com.melravel.gewa.extensions.ContextKt;
import com.felhr.usbserial.UsbSerialDevice;
import com.felhr.usbserial.UsbSerialInterface;

import java.util.ArrayList;
import java.util.List;

public class FirmwareLoader extends Service implements UsbSerialInterface.UsbReadCallback {

    private static final int STATE_NONE = 0;
    private static final int STATE_INIT_SENT = 1;
    private static final int STATE_TRANSFER_STARTED = 2;
    private static final int STATE_TRANSFER_DONE = 3;

    private static final int DEFAULT_BAUD_RATE = 115200;
    private static final int SERVICE_ID = 2;

    /**
     * Number of preamble bytes sent in a single write before the init package.
     */
    private static final int UART_PREAMBLES_IN_ROW = 110;

    /**
     * Steps through NONE, INIT_SENT, TRANSFER_STARTED and TRANSFER_DONE in that order; only the
     * timeout sets it back to NONE.
     */
    private int mState = STATE_NONE;

    private UsbSerialDevice mSerial;

    private ProductFile mProductFile;
    /**
     * Index of the next product file line to send, starting at 0; it is also the basis of the
     * reported percent.
     */
    private int mProgress;
    private FirmwareUpdateListener mListener;

    private final IBinder mBinder = new FwBinder();

    /**
     * Info package bytes collected so far, kept across reads because a package may arrive split
     * over several chunks.
     */
    private InfoPackage mInfoPackage;

    /**
     * Ack or done reply bytes collected so far, kept across reads in the same way.
     */
    private List<Byte> mPackage;

    private final UsbManager mManager = ContextKt.getUsbManager(App.getContext());

    /**
     * Holds the single pending timeout; each removeCallbacksAndMessages(null) clears it.
     */
    private final Handler mHandler = new Handler();

    // Binder given to clients
    public class FwBinder extends Binder {
        public void registerListener(FirmwareUpdateListener listener) {
            mListener = listener;
        }

        /**
         * Dropping the listener stops the service only when no transfer is running, so an update
         * in progress carries on without a listener.
         */
        public void unregisterListener() {
            mListener = null;
            if (mState == STATE_NONE || mState == STATE_TRANSFER_DONE) {
                close();
            }
        }

        /**
         * Call this after registerListener: configure and the first handshake step call the
         * listener without a null check.
         */
        public void configureFirmwareLoader() {
            configure();
        }
    }

    /**
     * Scans every service from getRunningServices for one whose class name is this class.
     */
    public static boolean isServiceRunning() {
        ActivityManager manager = ContextKt.getActivityManager(App.getContext());
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (FirmwareLoader.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onCreate() {
        // Creates a minimum-importance channel named after this class, then starts in the
        // foreground with notification id SERVICE_ID.
        super.onCreate();
        String channelId = getClass().getSimpleName();
        CharSequence name = getText(R.string.notification_firmware_loader_name);
        NotificationChannel channel = new NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_MIN);
        ContextKt.getNotificationManager(this).createNotificationChannel(channel);
        startForeground(SERVICE_ID, new Notification.Builder(this, channelId)
                .setSmallIcon(R.drawable.icon_multibox_disconnected)
                .setContentTitle(name).build());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        close();
    }

    @Override
    public void onReceivedData(byte[] bytes) {
        // Chunk boundaries need not match package boundaries, which is why the extract methods
        // buffer bytes between calls.
        handleState(bytes);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system does not recreate the service after killing it; all work is driven through
        // the binder.
        return START_NOT_STICKY;
    }

    /**
     * Write errors are recorded and swallowed; the box then never answers, and the timeout
     * registered after the send reports the failure.
     */
    private void write(byte[] data) {
        try {
            mSerial.write(data);
        } catch (Exception e) {
            com.melravel.gewa.Exception.recordException(e, "FirmwareLoader: write failed");
        }
    }

    /**
     * The timeout, onDestroy and handleState can each call this in one run; stopIoManager nulls
     * the port, so a second call skips it.
     */
    private void close() {
        // A timeout still posted would report the end a second time.
        mHandler.removeCallbacksAndMessages(null);
        stopIoManager();
        stopSelf();
    }

    /**
     * Finds the box, opens it, loads the firmware asset and starts reading; on failure it closes
     * and reports transferFailed while still in NONE.
     */
    private void configure() {
        if (mState != STATE_NONE) { // already configured
            return;
        }

        UsbDevice device = UsbManagerKt.getMultibox(mManager);
        if (device == null) {
            Log.d(getClass().getSimpleName(), "No device found. Aborting");
            close();
            mListener.transferFailed();
            return;
        }

        UsbDeviceConnection connection = mManager.openDevice(device);
        if (connection == null) {
            Log.d(getClass().getSimpleName(), "Unable to open connection. Aborting.");
            close();
            mListener.transferFailed();
            return;
        }
        // The file is parsed before reading starts because the first info package is checked
        // against its header.
        mProductFile = new ProductFile("firmware_36_1_30.ghex");
        openUsbSerial(device, connection);
    }

    /**
     * Nulls the port after closing it, so later calls do nothing.
     */
    private void stopIoManager() {
        if (mSerial != null) {
            mSerial.close();
            mSerial = null;
        }
    }

    /**
     * Settings are 8 data bits, no parity, 1 stop bit and no flow control at DEFAULT_BAUD_RATE.
     * They are applied after open and before read registers this service as the callback.
     */
    private void openUsbSerial(UsbDevice device, UsbDeviceConnection connection) {
        Log.d(getClass().getSimpleName(),  "opening serial port and registering listener");
        mSerial = UsbSerialDevice.createUsbSerialDevice(device, connection);
        mSerial.open();
        mSerial.setBaudRate(DEFAULT_BAUD_RATE);
        mSerial.setDataBits(UsbSerialInterface.DATA_BITS_8);
        mSerial.setParity(UsbSerialInterface.PARITY_NONE);
        mSerial.setFlowControl(UsbSerialInterface.FLOW_CONTROL_OFF);
        mSerial.setStopBits(UsbSerialInterface.STOP_BITS_1);
        mSerial.read(this); // Will notify onReceivedData once data is available
    }

    /**
     * Product id, bootloader version and hardware version must all equal the file header; the
     * first mismatch is logged and returns false.
     */
    private boolean isValidInfoPackage(InfoPackage infoPackage) {
        Log.d(getClass().getSimpleName(), "Received info, product: " + infoPackage.getProductId() + ", hardware version: " + infoPackage.getHardwareVersion() + ", bootloader version: " + infoPackage.getBootloaderVersion());

        if (infoPackage.getProductId() != mProductFile.getProductId()) {
            Log.d(getClass().getSimpleName(), "File ProductId " + mProductFile.getProductId() + " does not match Info " + infoPackage.getProductId());
            return false;
        }
        if (infoPackage.getBootloaderVersion() != mProductFile.getBootloaderVersion()) {
            Log.d(getClass().getSimpleName(), "File Bootloaderversion " + mProductFile.getBootloaderVersion() + " does not match Info " + infoPackage.getBootloaderVersion());
            return false;
        }
        if (infoPackage.getHardwareVersion() != mProductFile.getHardwareVersion()) {
            Log.d(getClass().getSimpleName(), "File HardwareVersion " + mProductFile.getHardwareVersion() + " does not match Info " + infoPackage.getHardwareVersion());
            return false;
        }
        return true;
    }

    /**
     * Fills UART_PREAMBLES_IN_ROW bytes with the preamble value and sends them in one write.
     */
    private void transmitPreamble() {
        byte[] preamble = new byte[UART_PREAMBLES_IN_ROW];
        for (int i = 0; i < preamble.length; i++) {
            preamble[i] = FwPackage.PACKAGE_PREABLE;
        }
        write(preamble);
    }

    private void transmitInit() {
        transmitPackage(new InitPackage());
    }

    private void transmitDone() {
        transmitPackage(new DonePackage());
    }

    /**
     * Copies the package's byte list into an array for the serial write; the checksum is already
     * its last element.
     */
    private void transmitPackage(FwPackage pack) {
        byte[] data = new byte[pack.getData().size()];
        for (int i = 0; i < pack.getData().size(); i++) {
            data[i] = pack.getData().get(i);
        }
        write(data);
    }

    /**
     * Each call sends at most one item: the line at mProgress, or the done package once every line
     * is sent. For a 200-line file, mProgress 50 reports 100*50/200 = 25, and the last line
     * reports 99, so 100 is never reported here.
     */
    private void transmitFile() {
        if (mProgress < mProductFile.getData().length) {

            if (mListener != null) {
                mListener.progressChanged((100 * mProgress / mProductFile.getData().length));
            }
            Log.d(getClass().getSimpleName(), "Progress: " + (100 * mProgress / mProductFile.getData().length));

            transmitPackage(new DataPackage(mProductFile.getData()[mProgress]));
            mProgress++;

        } else {
            // The state changes before done is sent, so the box's reply is parsed as a done reply.
            mState = STATE_TRANSFER_DONE;
            transmitDone();
        }
    }

    /**
     * Bytes a state does not recognise leave it unchanged; a step that stalls is ended by the
     * timeout.
     */
    private void handleState(byte[] receiveData) {
        InfoPackage infoPackage;
        if (mState == STATE_NONE) {
            infoPackage = extractInfoPackage(receiveData);

            // Responses from previous attempts can be on the bus, so they are ignored unless they form an info package
            if (infoPackage != null && isValidInfoPackage(infoPackage)) {
                Log.d(getClass().getSimpleName(), "Info package received. User has pressed power button.");
                // Send preamble pulses on the bus
                transmitPreamble();
                Log.d(getClass().getSimpleName(), "Preablme sent to Multibox.");
                // Send initialization package to start transfer
                transmitInit();
                Log.d(getClass().getSimpleName(), "Init sent to Multibox.");
                mState = STATE_INIT_SENT;
                // Cleared so the second info package is collected from its type byte.
                mInfoPackage = null;
                mListener.transferStarted();

                registerTimeoutHandler();
            } else if (infoPackage != null) {
                close();
                Log.d(getClass().getSimpleName(), "Invalid info package in first send.");
                mListener.transferFailed();
            }
        } else if (mState == STATE_INIT_SENT) {
            infoPackage = extractInfoPackage(receiveData);
            if (infoPackage != null && isValidInfoPackage(infoPackage)) {
                mState = STATE_TRANSFER_STARTED;
                Log.d(getClass().getSimpleName(), "Beginning sending file to Multbox.");
                // The box's second info package is taken as readiness, and the first line goes out
                // at once.
                transmitFile();
                registerTimeoutHandler();
            } else if ((infoPackage != null || mInfoPackage == null) && receiveData != null && receiveData.length > 0) {
                // An info package begun but not yet whole waits for the rest in the next read.
                close();
                Log.d(getClass().getSimpleName(), "Invalid info package in second send.");
                if (mListener != null) {
                    mListener.transferFailed();
                }
            }
        } else if (mState == STATE_TRANSFER_STARTED) {
            // A reply that is not exactly the two ack bytes sends nothing and leaves the timeout
            // running.
            extractPackage(receiveData);
            if (isAck()) {
                transmitFile();
                registerTimeoutHandler();
            }
        } else if (mState == STATE_TRANSFER_DONE) {
            extractPackage(receiveData);
            if (isDone()) {
                Log.d(getClass().getSimpleName(), "Transfer completed. Multibox successfully updated");
                close();
                mHandler.removeCallbacksAndMessages(null); // Remove timeout
                if (mListener != null) {
                    mListener.transferDone();
                }
            }
        }
    }

    /**
     * Clears any pending timeout and posts a new one for 5000 ms, so failure is reported only
     * after five seconds without a send.
     */
    private void registerTimeoutHandler() {
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.d("FirmwareLoader", "Operation took to long. Cancelling.");
                // Reset to NONE so that unregisterListener treats the service as idle.
                mState = STATE_NONE;
                if (mListener != null) {
                    mListener.transferFailed();
                }
                close();
            }
        }, 5000);
    }

    /**
     * Bytes before the info type byte are dropped, and after it every byte is appended, across
     * calls. For example, [0x07, 0x02, b, p] followed by [h, c] completes a five-byte package on
     * the second call.
     */
    private InfoPackage extractInfoPackage(byte[] data) {
        // This is the protocol for transmitting the information package
        for (byte theByte : data) {
            // Each new info package starts with its package id
            if (mInfoPackage == null && theByte == FwPackage.PACKAGE_INFO) {
                mInfoPackage = new InfoPackage();
            } else if (mInfoPackage != null) {
                mInfoPackage.add(theByte);
            }
        }
        // A package whose checksum matches is returned and kept; one that grows past the limit
        // without matching is dropped, so a later type byte starts a new one.
        if (mInfoPackage != null && mInfoPackage.isValidaPackage()) {
            return mInfoPackage;
        } else if (mInfoPackage != null && mInfoPackage.containsTooMuchData()) {
            mInfoPackage = null;
        }
        return null;
    }

    /**
     * A buffer of two or more bytes has already been judged by isAck or isDone, so it is dropped
     * and this chunk starts fresh. Bytes before an ack or done type byte are ignored.
     */
    private void extractPackage(byte[] bytes) {
        if (mPackage != null && mPackage.size() >= 2) {
            mPackage = null;
        }
        for (byte theByte : bytes) {
            if (mPackage == null && (theByte == FwPackage.PACKAGE_ACK || theByte == FwPackage.PACKAGE_DONE)) {
                mPackage = new ArrayList<>();
            }
            if (mPackage != null) {
                mPackage.add(theByte);
            }
        }
    }

    /**
     * An ack is exactly type 0x04 followed by its checksum -4 (0xFC), so the two bytes sum to zero
     * as calculateChecksum expects.
     */
    private boolean isAck() {
        return (mPackage != null
                && mPackage.size() == 2
                && mPackage.get(0) == FwPackage.PACKAGE_ACK
                && mPackage.get(1) == -FwPackage.PACKAGE_ACK);
    }

    /**
     * Done uses the same two-byte form: 0x05 followed by 0xFB.
     */
    private boolean isDone() {
        return (mPackage != null
                && mPackage.size() == 2
                && mPackage.get(0) == FwPackage.PACKAGE_DONE
                && mPackage.get(1) == -FwPackage.PACKAGE_DONE);
    }
}
