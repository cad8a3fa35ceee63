/*
 * Checks the box's framed ASCII hex wire format. read feeds a string byte by byte into one
 * AbPackageReader and collects each package as soon as hasPackage turns true. The tests compare
 * built frames, parsed data and the AbUtil builders and hex helpers against fixed values.
 */
package com.melravel.gewa.abiliabox;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melravel.gewa.abiliabox.eventbus.DeviceStatus;
import com.melravel.gewa.abiliabox.util.AbUtil;
import com.melravel.gewa.abiliabox.zwave.ZwPackage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AbPackageReaderTest {

    private static List<AbPackage> read(String wire) {
        // One reader serves the whole string, so its state carries across frames and the noise
        // between them.
        final AbPackageReader reader = new AbPackageReader();
        final List<AbPackage> packages = new ArrayList<>();
        for (byte b : wire.getBytes(StandardCharsets.US_ASCII)) {
            reader.readByte(b);
            if (reader.hasPackage()) {
                packages.add(reader.getPackage());
            }
        }
        return packages;
    }

    @Test
    public void readsWhatIsFramedAndDropsNoiseAndBadChecksums() {
        // RES SOFTWARE_VERSION #7 [36, 1, 200]: checksum 4+1+7+36+1+200 = 249 = F9 00.
        final String version = "<0401072401C8F900>";
        assertEquals(version, new String(new AbPackage((byte) 4, (byte) 1, (byte) 7,
                new byte[] { 36, 1, (byte) 200 }).toFrame(), StandardCharsets.US_ASCII));

        // "<000000>" is too short for a header and checksum: dropped, although its bytes add up.
        final List<AbPackage> packages = read("xx" + version + "<0401072401C8F800>" + "<04010C>" + "<>" + "<000000>");
        // Only the first good frame survives. The leading noise, the frame whose checksum is F8
        // instead of F9, the short frame and the empty frame yield nothing.
        assertEquals(1, packages.size());
        assertArrayEquals(new byte[] { 36, 1, (byte) 200 }, packages.get(0).getData());
    }

    @Test
    public void buildersAndHexHelpers() {
        assertEquals("<0101050700>", new String(AbUtil.createRequestVersionPackage((byte) 5).toFrame(),
                StandardCharsets.US_ASCII));
        assertEquals("0A0BFF", AbUtil.byteArrayToHexString(AbUtil.hexStringToByteArray("0a0bff")));
        // The least significant byte comes first: 0x01 then 0xFF give 0xFF01.
        assertEquals(0xFF01, AbUtil.leastAndMostToInt((byte) 0x01, (byte) 0xFF));
        // Firmware from 36.1.22 on answers profile requests, a newer major version too.
        assertTrue(AbUtil.hasSupportForBluetoothProfileRequest(DeviceStatus.createConnected(false, 37, 0, 0)));
        // 36.1.21 is one patch below the first supporting version, 36.1.22.
        assertFalse(AbUtil.hasSupportForBluetoothProfileRequest(DeviceStatus.createConnected(false, 36, 1, 21)));
        // A Z-Wave frame goes to the box without its start byte, length and checksum.
        final AbPackage zwave = AbUtil.convertZwPackageToAbPackage((byte) 2,
                new ZwPackage(new byte[] { 1, 4, 0, 0x13, 9, (byte) 0xE5 }));
        assertEquals(AbUtil.HDLC_COMMAND_ID_ZWAVE_MESSAGE, zwave.getCommand());
        // From 1, 4, 0, 0x13, 9, 0xE5, the leading 1, the length 4 and the trailing 0xE5 are
        // stripped, leaving 0, 0x13, 9.
        assertArrayEquals(new byte[] { 0, 0x13, 9 }, zwave.getData());
    }
}
