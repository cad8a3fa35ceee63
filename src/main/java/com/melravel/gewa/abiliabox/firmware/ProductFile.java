package com.melravel.gewa.abiliabox.firmware;

import com.melravel.gewa.App;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/*
A ghex-file contains the firmware data for the Multibox

The file starts with "MELRAVEL " followed by one hex byte indicating product id, one for hardware
version and one for bootloader version.

The rest of the lines are in hex-format. Each line starts with a ':' followed by the data bytes
and ends with a checksum byte.
 */

public class ProductFile {

    private byte mProductId;
    private byte mHardwareVersion;
    private byte mBootloaderVersion;
    /**
     * One entry per line after the header, without that line's checksum byte.
     */
    private byte[][] mData = null;

    /**
     * An empty file, or a header with no data lines, leaves mData null and the ids zero.
     */
    public ProductFile(String file) {
        String info = null;
        List<byte[]> data = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(App.getContext().getAssets().open(file), StandardCharsets.UTF_8))) {
            String line;
            while ( (line = reader.readLine()) != null) {
                if (info == null) {
                    info = line;
                } else {
                    data.add(parseLine(line));
                }
            }
        } catch (IOException err) {
            // A missing or unreadable asset surfaces as an unchecked exception.
            throw new RuntimeException(err);
        }
        if (info != null && data.size() > 0) {
            parseInfo(info);
            mData = new byte[data.size()][];
            for (int i = 0; i < data.size(); i++) {
                mData[i] = data.get(i);
            }
        }
    }

    private void parseInfo(String info) {
        String[] split = info.split(" ");
        if (split.length != 4) {
            com.melravel.gewa.Exception.throwException("ProductFile: Unable to parse info, wrong length " + split.length);
        }
        if (!split[0].equals("MELRAVEL")) {
            com.melravel.gewa.Exception.throwException("ProductFile: First entry should be called MELRAVEL " + split[0]);
        }
        // Each field is one hex byte, 00 to FF, kept as the signed byte the box reports.
        mProductId = (byte) Integer.parseInt(split[1], 16);
        mHardwareVersion = (byte) Integer.parseInt(split[2], 16);
        mBootloaderVersion = (byte) Integer.parseInt(split[3], 16);
    }

    private byte[] parseLine(String line) {
        byte checksum = 0;
        if (line.length() < 1 || line.charAt(0) != ':') {
            com.melravel.gewa.Exception.throwException("ProductFile: Line should start with :");
        }
        line = line.substring(1); // Remove start character
        // After the ':' each pair of hex digits is one byte and the last pair is the checksum, so
        // the data holds one byte fewer than the pairs.
        byte[] result = new byte[line.length() / 2 - 1];
        int i;
        for (i = 0; i < line.length() - 2; i = i + 2) {
            result[i / 2] = (byte) Integer.parseInt(line.substring(i, i + 2), 16);
            checksum += result[i / 2];
        }
        // Example: ":0102FD" gives data 01 02. Adding 01, 02 and FD wraps to zero, so the line
        // passes.
        Integer lastByte = Integer.valueOf(line.substring(i, i + 2), 16);
        checksum += lastByte;

        if (checksum != 0) {
            com.melravel.gewa.Exception.throwException("ProductFile: Line checksum in file invalid");
        }
        return result;
    }

    public byte getProductId() {
        return mProductId;
    }

    public byte getHardwareVersion() {
        return mHardwareVersion;
    }

    public byte getBootloaderVersion() {
        return mBootloaderVersion;
    }

    public byte[][] getData() {
        return mData;
    }
}
