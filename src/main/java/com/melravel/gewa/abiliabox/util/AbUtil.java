/*
 * Builds the byte packets the app sends to the box over its HDLC link and turns their type and
 * command bytes into log text. Each create method fills an AbPackage with a package type, a
 * command id, the caller's sequence byte and a payload. The payloads are made with the byte
 * helpers at the end of the class. Queries such as version, battery, ping, recorded code, headset
 * connections and Bluetooth profiles use the REQ type with an empty payload. Mouse, keyboard, IR,
 * audio, HFP and Z-Wave packets use the STS type. Multi-byte numbers go into payloads high byte
 * first.
 */
package com.melravel.gewa.abiliabox.util;

import android.app.ActivityManager;

import com.melravel.gewa.App;
import com.melravel.gewa.abiliabox.AbPackage;
import com.melravel.gewa.abiliabox.AbService;
import com.melravel.gewa.abiliabox.eventbus.DeviceStatus;
import com.melravel.gewa.abiliabox.eventbus.IrData;
import com.melravel.gewa.abiliabox.eventbus.MouseEvent;
import com.melravel.gewa.abiliabox.zwave.ZwPackage;
import com.melravel.gewa.extensions.ContextKt;
import com.melravel.gewa.util.ScreenUtil;

public class AbUtil {
    public static final byte CODE_TYPE_NONE = 0;
    public static final byte CODE_TYPE_IR = 1;
    public static final byte CODE_TYPE_RADIO = 2;
    public static final byte CODE_TYPE_RELAY = 6;
    /**
     * A stop-IR payload is this single byte, which has the same value as CODE_TYPE_NONE.
     */
    private static final byte CODE_TYPE_STOP_IR = 0;
    public static final byte HDLC_COMMAND_ID_NONE = 0;
    public static final byte HDLC_COMMAND_ID_SOFTWARE_VERSION = 1;
    public static final byte HDLC_COMMAND_ID_BUTTON_PRESSED = 2;
    public static final byte HDLC_COMMAND_ID_SEND_CODE = 3;
    public static final byte HDLC_COMMAND_ID_GET_CODE = 4;
    public static final byte HDLC_COMMAND_ID_SET_AUDIO = 5;
    public static final byte HDLC_COMMAND_ID_RELAY_CONTROL = 6;
    public static final byte HDLC_COMMAND_ID_ACTIVITY = 7;
    public static final byte HDLC_COMMAND_ID_RECORD_IR = 8;
    public static final byte HDLC_COMMAND_ID_WOLFSON_DIRECT = 9;
    public static final byte HDLC_COMMAND_ID_CHARGE_MODE = 10;
    public static final byte HDLC_COMMAND_ID_PING = 11;
    public static final byte HDLC_COMMAND_ID_BATTERY_STATUS = 12;
    public static final byte HDLC_COMMAND_ID_BATTERY_WARNING = 13;
    public static final byte HDLC_COMMAND_ID_HEADSET_CONNECTIONS = 14;
    public static final byte HDLC_COMMAND_ID_BLUETOOTHFIRMWARE = 15;
    public static final byte HDLC_COMMAND_ID_SEND_PICSOUND = 16;
    public static final byte HDLC_COMMAND_ID_PRINT_EXCEPTIONS = 17;
    public static final byte HDLC_COMMAND_ID_RELAY_STATUS = 18;
    public static final byte HDLC_COMMAND_ID_BLUETOOTH_GENERAL = 19;
    public static final byte HDLC_COMMAND_ID_DEBUG = 20;
    public static final byte HDLC_COMMAND_ID_POWERMODE = 21;
    public static final byte HDLC_COMMAND_ID_HID_MOUSE = 22;
    public static final byte HDLC_COMMAND_ID_HID_KEYBOARD = 23;
    public static final byte HDLC_COMMAND_ID_HFP = 24;
    public static final byte HDLC_COMMAND_ID_ZWAVE_HOMEID = 25;
    public static final byte HDLC_COMMAND_ID_ZWAVE_MESSAGE = 26;
    public static final byte HDLC_COMMAND_ID_ALERT_ACTION = 27;
    public static final byte HDLC_COMMAND_ID_ALERT_ABORT = 28;
    public static final byte HDLC_COMMAND_ID_BLUETOOTH_PROFILES_CONNECTED = 29;
    public static final byte HDLC_COMMAND_ID_ALERT_EXECUTE = 30;
    /**
     * These package types go into each AbPackage; getReadableType turns them back into names for
     * logging.
     */
    public static final byte HDLC_PACKAGE_TYPE_STS = 0;
    public static final byte HDLC_PACKAGE_TYPE_REQ = 1;
    public static final byte HDLC_PACKAGE_TYPE_ACK = 2;
    public static final byte HDLC_PACKAGE_TYPE_RES = 4;
    public static final byte CONNECTOR_HEADSET_OR_SPEAKER = 1;
    public static final byte HDLC_RECORD_IR_FAIL = 0;
    public static final byte HDLC_RECORD_IR_SUCCESS = 1;
    public static final byte HDLC_RECORD_IR_PRESS = 2;
    public static final byte HDLC_RECORD_IR_RELEASE = 3;
    public static final byte HFP_RESPONSE_AUDIO_IN_HEADSET = 0;
    public static final byte HFP_RESPONSE_AUDIO_IN_PHONE = 1;
    public static final byte HFP_HANGUP = 0;
    public static final byte HFP_ANSWER = 1;
    public static final byte HFP_REJECT = 2;
    public static final byte HFP_AUDIO_IN_PHONE = 3;
    public static final byte HFP_AUDIO_IN_HEADSET = 4;
    public static final byte IR_CODE_DIRECT_TYPE_GL = 0;
    public static final byte IR_CODE_DIRECT_TYPE_4096 = 1;
    public static final byte IR_CODE_VERSION_DIRECT = 0;
    /**
     * These arrays are passed unchanged as the HID keyboard payload by createButtonClickPackage; a
     * release is sent as four zero bytes.
     */
    public static final byte[] KEYBOARD_ESC_BUTTON_DATA = new byte[] {
            // ESC KEY PRESSED
    };
    public static final byte[] KEYBOARD_TAB_BUTTON_DATA = new byte[] {
            // TAB KEY PRESSED
    };
    public static final byte[] KEYBOARD_RELEASE_BUTTON_DATA = new byte[] {
            // KEY RELEASED
            0, 0, 0, 0
    };
    /**
     * The first byte of the HID mouse payload holds one of these two values, chosen from
     * MouseEvent.mPressed.
     */
    private static final byte MOUSE_STATUS_RELEASE = 0x00;
    private static final byte MOUSE_STATUS_PRESS = 0x03;

    /**
     * Asks ActivityManager for the running services and returns true at the first one whose class
     * name matches AbService; an empty list gives false.
     */
    public static boolean isServiceRunning(){
        ActivityManager manager = ContextKt.getActivityManager(App.getContext());
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (AbService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Request packages like this one carry only type, command and sequence, with an empty payload.
     */
    public static AbPackage createRequestVersionPackage(byte seq){
        return new AbPackage(HDLC_PACKAGE_TYPE_REQ, HDLC_COMMAND_ID_SOFTWARE_VERSION, seq, new byte[0]);
    }

	public static AbPackage createBatteryRequestPackage(byte seq){
        return new AbPackage(HDLC_PACKAGE_TYPE_REQ, HDLC_COMMAND_ID_BATTERY_STATUS, seq, new byte[0]);
    }
	
    public static AbPackage createPingPackage(byte seq){
        return new AbPackage(HDLC_PACKAGE_TYPE_REQ, HDLC_COMMAND_ID_PING, seq, new byte[0]);
    }

    public static AbPackage createMouseClickPackage(MouseEvent event, byte seq){
        // Coordinates are sent as fractions of the screen size, scaled to 0..10000
        final float convertedX = (float) event.mX / ScreenUtil.getRealScreenSize().x;
        final float convertedY = (float) event.mY / ScreenUtil.getRealScreenSize().y;
        // The cast truncates toward zero. A point beyond the screen edge gives a value above
        // 10000, and only its low 16 bits reach the payload.
        int x = (int) (convertedX * 10000);
        int y = (int) (convertedY * 10000);

        final byte touched = event.mPressed ? MOUSE_STATUS_PRESS : MOUSE_STATUS_RELEASE;

        // The payload is five bytes: the press flag, then x high and low, then y high and low.
        byte[] data = new byte[] {
                touched,
                mostSignificantByte(x),
                leastSignificantByte(x),
                mostSignificantByte(y),
                leastSignificantByte(y)
        };

        return new AbPackage(HDLC_PACKAGE_TYPE_STS, HDLC_COMMAND_ID_HID_MOUSE, seq, data);
    }

    /**
     * The given key bytes become the payload unchanged, so the caller decides the HID report
     * layout.
     */
    public static AbPackage createButtonClickPackage(final byte[] keyCode, byte seq){
        return new AbPackage(HDLC_PACKAGE_TYPE_STS, HDLC_COMMAND_ID_HID_KEYBOARD, seq, keyCode);
    }

    public static AbPackage createRecordIrPackage(byte seq){
        return new AbPackage(HDLC_PACKAGE_TYPE_STS, HDLC_COMMAND_ID_RECORD_IR, seq, new byte[0]);
    }

    public static AbPackage createGetRecordedIrPackage(byte seq){
        return new AbPackage(HDLC_PACKAGE_TYPE_REQ, HDLC_COMMAND_ID_GET_CODE, seq, new byte[0]);
    }

    /**
     * Picks the payload builder from the IrData subtype; every branch sends a SEND_CODE status
     * packet.
     */
    public static AbPackage createSendIrPackage(IrData irData, byte seq) {
        // Only the low 16 bits of this duration are used, because each builder stores it as two
        // bytes at payload offsets 2 and 3.
        int duration = (int) irData.getDuration();
        if(irData instanceof IrData.RecordedIrCode) {
            return createSendRecordedIrPackage(((IrData.RecordedIrCode) irData).getData(), duration, seq);
        } else if(irData instanceof IrData.GewaIrCode) {
            Byte irSignal = ((IrData.GewaIrCode) irData).getData();
            return createSendGewaIrPackage(irSignal, duration, seq);
        } else if(irData instanceof IrData.StopRecordedIrCode) {
            return createSendStopIrPackage(seq);
        } else {
            Integer irSignal = ((IrData.SecureIrCode) irData).getData();
            return createSendSecureGewaIrPackage(irSignal, duration, seq);
        }
    }

    public static AbPackage createSendHeadsetConnectionRequest(byte seq){
        return new AbPackage(HDLC_PACKAGE_TYPE_REQ, HDLC_COMMAND_ID_HEADSET_CONNECTIONS, seq, new byte[0]);
    }

    public static AbPackage createSendWolfsonSpeakerPackage(byte seq){
        return new AbPackage(HDLC_PACKAGE_TYPE_STS, HDLC_COMMAND_ID_SET_AUDIO, seq, new byte[]{});
    }

    public static AbPackage createSendWolfsonHeadsetPackage(byte seq){
        return new AbPackage(HDLC_PACKAGE_TYPE_STS, HDLC_COMMAND_ID_SET_AUDIO, seq, new byte[]{});
    }

    /**
     * The payload is just the command byte, one of the HFP_ constants such as HFP_ANSWER.
     */
    public static AbPackage createHfpPackage(byte seq, byte command) {
        byte[] data = new byte[] {
                command
        };
        return new AbPackage(HDLC_PACKAGE_TYPE_STS, HDLC_COMMAND_ID_HFP, seq, data);
    }

    /**
     * Keeps the Z-Wave bytes between the first two and the last one. For example, a 10-byte
     * package yields the 7 bytes at indexes 2 through 8. The package must hold at least 3 bytes,
     * or the array size goes negative.
     */
    public static AbPackage convertZwPackageToAbPackage(byte messageNumber, ZwPackage zwPackage) {
        byte[] zwData = zwPackage.getPackage();
        byte[] zwPackagePayloadOnly = new byte[zwData.length - 3];
        for (int i = 0; i < zwPackagePayloadOnly.length; i++) {
            zwPackagePayloadOnly[i] = zwData[i+2];
        }

        return new AbPackage(HDLC_PACKAGE_TYPE_STS, HDLC_COMMAND_ID_ZWAVE_MESSAGE,  messageNumber, zwPackagePayloadOnly);
	}

    public static AbPackage createBluetoothProfilesConnectedPackage(byte seq){
        return new AbPackage(HDLC_PACKAGE_TYPE_REQ, HDLC_COMMAND_ID_BLUETOOTH_PROFILES_CONNECTED, seq, new byte[0]);
    }

    /**
     * The stored hex string holds a whole payload. Bytes 2 and 3 are overwritten with the
     * requested duration, the same offsets the direct builders use, so the decoded string must
     * give at least 4 bytes.
     */
    private static AbPackage createSendRecordedIrPackage(final String data, int duration, byte seq){
        byte[] signal = hexStringToByteArray(data);
        signal[2] = mostSignificantByte(duration);
        signal[3] = leastSignificantByte(duration);
        return new AbPackage(HDLC_PACKAGE_TYPE_STS, HDLC_COMMAND_ID_SEND_CODE, seq, signal);
    }

    /**
     * The payload is code type, version, duration high and low, direct type GL, then the one-byte
     * signal.
     */
    private static AbPackage createSendGewaIrPackage(byte signal, int duration, byte seq){
        byte[] data = new byte[]{
            CODE_TYPE_IR,
            IR_CODE_VERSION_DIRECT,
            mostSignificantByte(duration),
            leastSignificantByte(duration),
            IR_CODE_DIRECT_TYPE_GL,
            signal
        };
        return new AbPackage(HDLC_PACKAGE_TYPE_STS, HDLC_COMMAND_ID_SEND_CODE, seq, data);
    }

    /**
     * The payload matches the GL layout except for the 4096 direct type and a two-byte signal,
     * high byte first.
     */
    private static AbPackage createSendSecureGewaIrPackage(int signal, int duration, byte seq){
        byte[] data = new byte[]{
                CODE_TYPE_IR,
                IR_CODE_VERSION_DIRECT,
                mostSignificantByte(duration),
                leastSignificantByte(duration),
                IR_CODE_DIRECT_TYPE_4096,
                mostSignificantByte(signal),
                leastSignificantByte(signal)
        };
        return new AbPackage(HDLC_PACKAGE_TYPE_STS, HDLC_COMMAND_ID_SEND_CODE, seq, data);
    }

    private static AbPackage createSendStopIrPackage(byte seq){
        byte[] data = new byte[]{
            CODE_TYPE_STOP_IR
        };
        return new AbPackage(HDLC_PACKAGE_TYPE_STS, HDLC_COMMAND_ID_SEND_CODE, seq, data);
    }

    /**
     * An unlisted value is shown with its number; for example, 3 gives "TYPE_UNKNOWN[3]".
     */
    public static String getReadableType(byte type) {
        switch (type) {
            case AbUtil.HDLC_PACKAGE_TYPE_STS:
                return "HDLC_PACKAGE_TYPE_STS";
            case AbUtil.HDLC_PACKAGE_TYPE_REQ:
                return "HDLC_PACKAGE_TYPE_REQ";
            case AbUtil.HDLC_PACKAGE_TYPE_ACK:
                return "HDLC_PACKAGE_TYPE_ACK";
            case AbUtil.HDLC_PACKAGE_TYPE_RES:
                return "HDLC_PACKAGE_TYPE_RES";
        }
        return "TYPE_UNKNOWN[" + type + "]";
    }

    /**
     * Returns a log name for a command byte; any value without a case here falls through to
     * "COMMAND_UNKNOWN[n]".
     */
    public static String getReadableCommand(byte command) {
        switch (command) {
            case HDLC_COMMAND_ID_NONE:
                return "HDLC_COMMAND_ID_NONE";
            case HDLC_COMMAND_ID_SOFTWARE_VERSION:
                return "HDLC_COMMAND_ID_SOFTWARE_VERSION";
            case HDLC_COMMAND_ID_BUTTON_PRESSED:
                return "HDLC_COMMAND_ID_BUTTON_PRESSED";
            case HDLC_COMMAND_ID_SEND_CODE:
                return "HDLC_COMMAND_ID_SEND_CODE";
            case HDLC_COMMAND_ID_GET_CODE:
                return "HDLC_COMMAND_ID_GET_CODE";
            case HDLC_COMMAND_ID_SET_AUDIO:
                return "HDLC_COMMAND_ID_SET_AUDIO";
            case HDLC_COMMAND_ID_RELAY_CONTROL:
                return "HDLC_COMMAND_ID_RELAY_CONTROL";
            case HDLC_COMMAND_ID_ACTIVITY:
                return "HDLC_COMMAND_ID_ACTIVITY";
            case HDLC_COMMAND_ID_RECORD_IR:
                return "HDLC_COMMAND_ID_RECORD_IR";
            case HDLC_COMMAND_ID_WOLFSON_DIRECT:
                return "HDLC_COMMAND_ID_WOLFSON_DIRECT";
            case HDLC_COMMAND_ID_CHARGE_MODE:
                return "HDLC_COMMAND_ID_CHARGE_MODE";
            case HDLC_COMMAND_ID_PING:
                return "HDLC_COMMAND_ID_PING";
            case HDLC_COMMAND_ID_BATTERY_STATUS:
                return "HDLC_COMMAND_ID_BATTERY_STATUS";
            case HDLC_COMMAND_ID_BATTERY_WARNING:
                return "HDLC_COMMAND_ID_BATTERY_WARNING";
            case HDLC_COMMAND_ID_HEADSET_CONNECTIONS:
                return "HDLC_COMMAND_ID_HEADSET_CONNECTIONS";
            case HDLC_COMMAND_ID_BLUETOOTHFIRMWARE:
                return "HDLC_COMMAND_ID_BLUETOOTHFIRMWARE";
            case HDLC_COMMAND_ID_SEND_PICSOUND:
                return "HDLC_COMMAND_ID_SEND_PICSOUND";
            case HDLC_COMMAND_ID_PRINT_EXCEPTIONS:
                return "HDLC_COMMAND_ID_PRINT_EXCEPTIONS";
            case HDLC_COMMAND_ID_RELAY_STATUS:
                return "HDLC_COMMAND_ID_RELAY_STATUS";
            case HDLC_COMMAND_ID_BLUETOOTH_GENERAL:
                return "HDLC_COMMAND_ID_BLUETOOTH_GENERAL";
            case HDLC_COMMAND_ID_DEBUG:
                return "HDLC_COMMAND_ID_DEBUG";
            case HDLC_COMMAND_ID_POWERMODE:
                return "HDLC_COMMAND_ID_POWERMODE";
            case HDLC_COMMAND_ID_HID_MOUSE:
                return "HDLC_COMMAND_ID_HID_MOUSE";
            case HDLC_COMMAND_ID_HID_KEYBOARD:
                return "HDLC_COMMAND_ID_HID_KEYBOARD";
            case HDLC_COMMAND_ID_HFP:
                return "";
            case HDLC_COMMAND_ID_ZWAVE_HOMEID:
                return "HDLC_COMMAND_ID_ZWAVE_HOMEID";
            case HDLC_COMMAND_ID_ZWAVE_MESSAGE:
                return "HDLC_COMMAND_ID_ZWAVE_MESSAGE";
			case HDLC_COMMAND_ID_ALERT_ACTION:
                return "HDLC_COMMAND_ID_ALERT_ACTION";
            case HDLC_COMMAND_ID_ALERT_ABORT:
                return "HDLC_COMMAND_ID_ALERT_ABORT";
            case HDLC_COMMAND_ID_BLUETOOTH_PROFILES_CONNECTED:
                return "HDLC_COMMAND_ID_BLUETOOTH_PROFILES_CONNECTED";
        }
        return "COMMAND_UNKNOWN[" + command + "]";
    }

    /**
     * Each pair of hex digits becomes one byte, so "1A2B" gives {0x1A, 0x2B}; the string must have
     * even length.
     */
    public static byte[] hexStringToByteArray(String s) {
        int len = s.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                    + Character.digit(s.charAt(i+1), 16));
        }
        return data;
    }

    /**
     * Each byte becomes two uppercase hex digits, with negative bytes shown unsigned, so {0x0A,
     * -1} gives "0AFF".
     */
    public static String byteArrayToHexString(final byte[] values) {
        StringBuffer sb = new StringBuffer();
        for (final byte b : values)
          sb.append(String.format("%02X", b));
        return sb.toString();
    }

    /**
     * True only for firmware newer than 36.1.21. For example, 36.1.22 and 36.2.0 pass, while
     * 36.1.21 and 35.9.99 do not.
     */
    public static boolean hasSupportForBluetoothProfileRequest(DeviceStatus status) {
        if (status.getMajor() > 36) return true;
        if (status.getMajor() == 36 && status.getMinor() > 1) return true;
        return status.getMajor() == 36 && status.getMinor() == 1 && status.getPatch() > 21;
    }

    /**
     * Both bytes are masked to unsigned before combining, so (0x88, 0x13) gives 5000 and the
     * result is always between 0 and 65535.
     */
    public static int leastAndMostToInt(byte leastSignificantByte, byte mostSignificantByte){
        return (leastSignificantByte & 0xFF) | ((mostSignificantByte & 0xFF) << 8);
    }
    public static byte leastSignificantByte(int input){
        final int mask =  0x000000FF;
        return (byte) (input & mask);
    }
    /**
     * Keeps the low 16 bits and shifts out the low byte, so 0x12345 is masked to 0x2345 and
     * returns 0x23.
     */
    public static byte mostSignificantByte(int input){
        final int mask =  0x0000FFFF;
        return (byte) ((input & mask) >> 8);
    }
}
