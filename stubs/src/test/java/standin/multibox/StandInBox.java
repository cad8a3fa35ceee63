// A stand-in for the multibox hardware box, for tests only: not the real device and not its
// firmware. It shares no code with the app; its framing is its own (Frames).
package standin.multibox;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Looper;
import android.os.Parcelable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowUsbManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

/**
 * A stand-in multibox for Robolectric tests. It speaks the box's framed protocol over the objects
 * Robolectric gives the app: the process-wide RFCOMM socket of ShadowBluetoothDevice, and the USB
 * connections it makes when the app opens the attached box (through ShadowMultiboxUsbManager). Each
 * link is served by one long-lived daemon thread of the box. It answers REQ packages for
 * SOFTWARE_VERSION, PING, BATTERY_STATUS and HEADSET_CONNECTIONS with a RES of the same command and
 * sequence, and records every package it decodes. It hands ZWAVE_MESSAGE packages to its Z-Wave
 * controller (ZwaveController), which answers in packages of its own. It records IR as from a remote:
 * a RECORD_IR package gets the statuses press, release and success, and a GET_CODE request the code
 * it made, {1, 0, 0, 0, 0x5A, n} for the n-th recording. In its bootloader mode (enterBootloader) it
 * takes a firmware update instead (see there). It stands for one physical box: create() makes
 * it the current box; reset() (or close()) stops its threads.
 */
public final class StandInBox {
    public static final int VENDOR_ID = 0x10C4;
    public static final int PRODUCT_ID = 0xEA60;
    public static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    public static final int TYPE_STS = 0;
    public static final int TYPE_REQ = 1;
    public static final int TYPE_ACK = 2;
    public static final int TYPE_RES = 4;

    public static final int SOFTWARE_VERSION = 1;
    public static final int PING = 11;
    public static final int BATTERY_STATUS = 12;
    public static final int HEADSET_CONNECTIONS = 14;
    public static final int SEND_CODE = 3;
    public static final int GET_CODE = 4;
    public static final int RECORD_IR = 8;
    public static final int ZWAVE_MESSAGE = 26;

    private static final String USB_DEVICE_NAME = "/dev/bus/usb/001/002";
    private static final String USB_SERIAL = "STANDIN-0001";
    private static final long POLL_MS = 5;

    private static volatile StandInBox current;

    private final List<Package> received = new CopyOnWriteArrayList<>();
    private final List<Thread> threads = new CopyOnWriteArrayList<>();
    private final List<Link> links = new CopyOnWriteArrayList<>();
    private final UsbDevice usbDevice = buildUsbDevice();
    private volatile int battery = 80;
    private volatile boolean headsetConnected;
    private volatile int[] version = {36, 1, 30};
    private volatile boolean silent;
    private volatile int recordings;
    private volatile boolean open = true;
    private volatile boolean usbAttached;
    private volatile BluetoothSocket bluetoothSocket;
    private volatile byte[] bootloaderInfo; // the info package of bootloader mode, else null
    private final ByteArrayOutputStream bootloaderPackage = new ByteArrayOutputStream();
    private final List<byte[]> firmwareLines = new CopyOnWriteArrayList<>();
    private volatile boolean firmwareDone;
    private volatile int zwaveSequence;
    private final ZwaveController zwave = new ZwaveController(
            data -> sendPackage(TYPE_STS, ZWAVE_MESSAGE, zwaveSequence++ & 0xFF, data));

    /** A way to send frames back to the app over one transport. */
    private interface Link {
        void send(byte[] frame);
    }

    private StandInBox() {
    }

    /** A new box, now the current one (the previous box, if any, is closed). */
    public static synchronized StandInBox create() {
        reset();
        current = new StandInBox();
        return current;
    }

    /** The current box, or null. */
    public static StandInBox current() {
        return current;
    }

    /** Closes the current box, if any. */
    public static synchronized void reset() {
        StandInBox box = current;
        if (box != null) {
            box.close();
        }
    }

    public void setBattery(int percent) {
        battery = Math.max(0, Math.min(100, percent));
    }

    public void setHeadsetConnected(boolean connected) {
        headsetConnected = connected;
    }

    public void setVersion(int major, int minor, int patch) {
        version = new int[] {major, minor, patch};
    }

    /** A silent box records what it receives but answers nothing. */
    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    /** The box's Z-Wave controller and its network. */
    public ZwaveController zwave() {
        return zwave;
    }

    /** Every package decoded so far, in order of arrival. */
    public List<Package> received() {
        return new ArrayList<>(received);
    }

    /** How many packages of this command (of any type) have been decoded. */
    public int countReceived(int command) {
        return (int) received.stream().filter(p -> p.command() == command).count();
    }

    public void clearReceived() {
        received.clear();
    }

    /**
     * Waits until count packages of the command have arrived, running the main looper's due tasks
     * meanwhile when called on the main thread; false if the time ran out.
     */
    public boolean awaitReceived(int command, int count, long timeoutMillis) {
        long deadline = System.currentTimeMillis() + timeoutMillis;
        while (countReceived(command) < count) {
            if (System.currentTimeMillis() > deadline) {
                return false;
            }
            if (Looper.myLooper() == Looper.getMainLooper()) {
                shadowOf(Looper.getMainLooper()).idle();
            }
            if (!pause(POLL_MS)) {
                return false;
            }
        }
        return true;
    }

    /** Sends a package of the box's own (a status, say) over every link it serves. */
    public void sendPackage(int type, int command, int sequence, int... data) {
        byte[] frame = Frames.encode(type, command, sequence, data);
        for (Link link : links) {
            link.send(frame);
        }
    }

    /**
     * Makes the box a bonded Bluetooth device of the enabled default adapter and serves the RFCOMM
     * socket the app will get from createRfcommSocketToServiceRecord (one per process in Robolectric).
     */
    @SuppressWarnings("deprecation") // BluetoothAdapter.getDefaultAdapter(), as the app may use it
    public BluetoothDevice attachBluetooth(String macAddress, String name) {
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        // The adapter's own device for the address, so getRemoteDevice(mac) sees the name and bond.
        BluetoothDevice device = adapter.getRemoteDevice(macAddress);
        shadowOf(device).setName(name);
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        Set<BluetoothDevice> bonded = new HashSet<>();
        if (adapter.getBondedDevices() != null) {
            bonded.addAll(adapter.getBondedDevices());
        }
        bonded.add(device);
        shadowOf(adapter).setBondedDevices(bonded);
        listenBluetooth(device);
        return device;
    }

    /**
     * Serves the process-wide RFCOMM socket. Robolectric's socket cannot connect again once closed,
     * so when the app closes it the box drops it and serves a fresh one, as a box takes a new link.
     */
    private void listenBluetooth(BluetoothDevice device) {
        BluetoothSocket socket;
        try {
            socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        if (socket == bluetoothSocket) {
            return;
        }
        bluetoothSocket = socket;
        OutputStream toApp = shadowOf(socket).getInputStreamFeeder();
        Link link = frame -> {
            try {
                toApp.write(frame);
                toApp.flush();
            } catch (IOException appGone) {
                // Nobody reads the socket any more: the frame is lost, as over the air.
            }
        };
        // Robolectric's close() leaves the socket's pipes open, so a read would block on forever:
        // the box ends the app's input stream itself.
        serve("StandInBox-bluetooth", () -> shadowOf(socket).getOutputStreamSink(), link,
                () -> bluetoothSocket == socket && !isClosed(socket),
                () -> {
                    closeQuietly(toApp);
                    if (open && bluetoothSocket == socket) {
                        ReflectionHelpers.setStaticField(ShadowBluetoothDevice.class, "bluetoothSocket", null);
                        listenBluetooth(device);
                    }
                });
    }

    private static boolean isClosed(BluetoothSocket socket) {
        Object state = ReflectionHelpers.getField(shadowOf(socket), "state");
        return "CLOSED".equals(String.valueOf(state));
    }

    /** The box as a USB device: one configuration, one interface, bulk IN 0x81 and OUT 0x01. */
    public UsbDevice usbDevice() {
        return usbDevice;
    }

    /** Plugs the box in: the UsbManager lists it (permission granted) and the system broadcast goes out. */
    public UsbDevice attachUsb() {
        Application application = RuntimeEnvironment.getApplication();
        UsbManager manager = application.getSystemService(UsbManager.class);
        if (!(Shadow.extract(manager) instanceof ShadowMultiboxUsbManager)) {
            throw new IllegalStateException("USB needs @Config(shadows = ShadowMultiboxUsbManager.class)");
        }
        usbAttached = true;
        ((ShadowUsbManager) Shadow.extract(manager)).addOrUpdateUsbDevice(usbDevice, true);
        application.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED)
                .putExtra(UsbManager.EXTRA_DEVICE, usbDevice));
        return usbDevice;
    }

    /** Unplugs the box: its USB links stop, the UsbManager drops it and the system broadcast goes out. */
    public void detachUsb() {
        Application application = RuntimeEnvironment.getApplication();
        usbAttached = false;
        shadowOf(application.getSystemService(UsbManager.class)).removeUsbDevice(usbDevice);
        application.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED)
                .putExtra(UsbManager.EXTRA_DEVICE, usbDevice));
    }

    boolean isAttachedUsbDevice(UsbDevice device) {
        return open && usbAttached && device != null
                && usbDevice.getDeviceName().equals(device.getDeviceName());
    }

    /**
     * A connection to the box, served until the box is unplugged or closed. A bulk read on its IN
     * endpoint takes what the box has sent, up to the buffer's size, waiting up to its timeout.
     */
    UsbDeviceConnection openUsb(UsbDevice device) {
        BlockingQueue<Byte> toApp = new LinkedBlockingQueue<>();
        UsbDeviceConnection connection = new UsbDeviceConnection(device) {
            @Override
            public int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
                if (endpoint.getDirection() != UsbConstants.USB_DIR_IN) {
                    return super.bulkTransfer(endpoint, buffer, length, timeout);
                }
                List<Byte> bytes = new ArrayList<>();
                try {
                    // A timeout of 0 gives -1 at once when nothing is queued, whereas the platform
                    // reads a timeout of 0 as waiting without limit.
                    Byte first = toApp.poll(timeout, TimeUnit.MILLISECONDS);
                    if (first == null) {
                        return -1; // timed out, as the platform reports it
                    }
                    bytes.add(first);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return -1;
                }
                toApp.drainTo(bytes, length - 1);
                for (int i = 0; i < bytes.size(); i++) {
                    buffer[i] = bytes.get(i);
                }
                return bytes.size();
            }
        };
        serve("StandInBox-usb", shadowOf(connection)::getOutgoingDataStream, frame -> {
            synchronized (toApp) { // whole frames, whichever thread sends them
                for (byte b : frame) {
                    toApp.add(b);
                }
            }
        }, () -> usbAttached, () -> { });
        return connection;
    }

    /** Stops the box's threads; it answers nothing more. */
    public void close() {
        open = false;
        synchronized (StandInBox.class) {
            if (current == this) {
                current = null;
            }
        }
        for (Thread thread : threads) {
            thread.interrupt();
        }
        for (Thread thread : threads) {
            try {
                thread.join(500);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /**
     * Starts a thread that decodes what the app writes to source and answers over the link while
     * the box is open and live holds, then runs atEnd.
     */
    private void serve(String name, Supplier<InputStream> source, Link link, BooleanSupplier live,
            Runnable atEnd) {
        links.add(link);
        Thread thread = new Thread(() -> {
            Frames.Decoder decoder = new Frames.Decoder(p -> onPackage(p, link));
            byte[] buffer = new byte[512];
            while (open && live.getAsBoolean()) {
                int n = readAvailable(source.get(), buffer);
                if (n > 0 && bootloaderInfo != null) {
                    onBootloaderBytes(buffer, n, link);
                } else if (n > 0) {
                    decoder.accept(buffer, n);
                } else if (!pause(POLL_MS)) {
                    break;
                }
            }
            links.remove(link);
            atEnd.run();
        }, name);
        thread.setDaemon(true);
        threads.add(thread);
        thread.start();
    }

    /**
     * Reads only what is there: a blocking read of a Java pipe fails once the thread that last
     * wrote to it has ended, which an app writing from short-lived threads would cause.
     */
    private static int readAvailable(InputStream in, byte[] buffer) {
        try {
            int available = in.available();
            return available > 0 ? in.read(buffer, 0, Math.min(available, buffer.length)) : 0;
        } catch (IOException | NullPointerException e) {
            // NullPointerException: the app has not claimed the USB interface yet (no pipe).
            return 0;
        }
    }

    private void onPackage(Package request, Link link) {
        received.add(request);
        if (!silent && request.command() == RECORD_IR) {
            recordings++;
            for (int status : new int[] {2, 3, 1}) {
                link.send(Frames.encode(TYPE_STS, RECORD_IR, request.sequence(), status));
            }
        }
        if (!silent && request.command() == ZWAVE_MESSAGE) {
            zwave.onFrame(request.data());
        }
        if (silent || request.type() != TYPE_REQ) {
            return;
        }
        int[] data = switch (request.command()) {
            case GET_CODE -> recordedCode(recordings);
            case SOFTWARE_VERSION -> version.clone();
            case PING -> new int[0];
            case BATTERY_STATUS -> new int[] {battery};
            case HEADSET_CONNECTIONS -> new int[] {headsetConnected ? 1 : 0};
            default -> null;
        };
        if (data != null) {
            link.send(Frames.encode(TYPE_RES, request.command(), request.sequence(), data));
        }
    }

    /**
     * Puts the box in its bootloader mode, as for a firmware update: it takes the loader's raw
     * packages instead of frames and reports these ids in its info package.
     */
    public void enterBootloader(int productId, int hardwareVersion, int bootloaderVersion) {
        bootloaderInfo = new byte[] {2, (byte) bootloaderVersion, (byte) productId, (byte) hardwareVersion,
                (byte) -(2 + bootloaderVersion + productId + hardwareVersion)};
    }

    /** In bootloader mode the power button makes the box send its info package. */
    public void pressPowerButton() {
        for (Link link : links) {
            link.send(bootloaderInfo.clone());
        }
    }

    /** The firmware lines received in bootloader mode (without type and checksum), in order. */
    public List<byte[]> firmwareLines() {
        return new ArrayList<>(firmwareLines);
    }

    /** Whether the done package has arrived in bootloader mode. */
    public boolean firmwareDone() {
        return firmwareDone;
    }

    /**
     * The loader's packages carry no length: 0x00 bytes (the preamble) between packages are
     * skipped, and a package ends with the byte that brings the sum of its bytes to zero.
     */
    private void onBootloaderBytes(byte[] bytes, int n, Link link) {
        for (int i = 0; i < n; i++) {
            if (bootloaderPackage.size() == 0 && bytes[i] == 0) {
                continue;
            }
            bootloaderPackage.write(bytes[i]);
            byte[] pack = bootloaderPackage.toByteArray();
            int sum = 0;
            for (byte b : pack) {
                sum += b;
            }
            if ((sum & 0xFF) == 0) {
                bootloaderPackage.reset();
                onBootloaderPackage(pack, link);
            }
        }
    }

    /** Init (01) is answered with the info package, data (03) with ACK 04 FC, done (05) with 05 FB. */
    private void onBootloaderPackage(byte[] pack, Link link) {
        if (pack[0] == 3) {
            firmwareLines.add(Arrays.copyOfRange(pack, 1, pack.length - 1));
        } else if (pack[0] == 5) {
            firmwareDone = true;
        }
        if (silent) {
            return;
        }
        switch (pack[0]) {
            case 1 -> link.send(bootloaderInfo.clone());
            case 3 -> link.send(new byte[] {4, (byte) 0xFC});
            case 5 -> link.send(new byte[] {5, (byte) 0xFB});
            default -> { }
        }
    }

    /** The code the box made at its n-th recording. */
    public static int[] recordedCode(int n) {
        return new int[] {1, 0, 0, 0, 0x5A, n};
    }

    private static void closeQuietly(OutputStream stream) {
        try {
            stream.close();
        } catch (IOException ignored) {
            // Already closed.
        }
    }

    private static boolean pause(long millis) {
        try {
            Thread.sleep(millis);
            return true;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }

    private static UsbDevice buildUsbDevice() {
        UsbEndpoint in = new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0);
        UsbEndpoint out = new UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0);
        UsbInterface serial = new UsbInterface(0, 0, "Multibox serial", UsbConstants.USB_CLASS_VENDOR_SPEC, 0, 0);
        serial.setEndpoints(new Parcelable[] {in, out});
        UsbConfiguration configuration = new UsbConfiguration(1, "Multibox", 0x80, 50);
        configuration.setInterfaces(new Parcelable[] {serial});
        return new UsbDevice.Builder(USB_DEVICE_NAME, VENDOR_ID, PRODUCT_ID, 0, 0, 0, "Silicon Labs",
                "Multibox", "1.00", new UsbConfiguration[] {configuration}, USB_SERIAL,
                false, false, false, false, false)
                .build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        // Gives the serial to every caller, where the platform's reader first
                        // checks the caller's USB permission.
                        return USB_SERIAL;
                    }
                });
    }

    /** A package as the box decoded it: type, command, sequence and data (unsigned values). */
    public static final class Package {
        private final int type;
        private final int command;
        private final int sequence;
        private final byte[] data;

        public Package(int type, int command, int sequence, byte[] data) {
            this.type = type;
            this.command = command;
            this.sequence = sequence;
            this.data = data.clone();
        }

        public int type() {
            return type;
        }

        public int command() {
            return command;
        }

        public int sequence() {
            return sequence;
        }

        public byte[] data() {
            return data.clone();
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof Package p && p.type == type && p.command == command
                    && p.sequence == sequence && Arrays.equals(p.data, data);
        }

        @Override
        public int hashCode() {
            return ((type * 31 + command) * 31 + sequence) * 31 + Arrays.hashCode(data);
        }

        @Override
        public String toString() {
            int[] values = new int[data.length];
            for (int i = 0; i < data.length; i++) {
                values[i] = data[i] & 0xFF;
            }
            return "Package[type=" + type + ", command=" + command + ", sequence=" + sequence
                    + ", data=" + Arrays.toString(values) + "]";
        }
    }
}
