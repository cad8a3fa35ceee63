// Part of a stand-in for the multibox hardware box, for tests only: not the box's firmware and not
// the app's own protocol code.
package standin.multibox;

import java.util.Arrays;
import java.util.function.Consumer;

/**
 * The box's wire framing. A package is [type, command, sequence, data..., checksum low, high],
 * the checksum being the sum of the unsigned bytes before it (16 bits); on the wire it is '<',
 * each byte as two uppercase hex digits, then '>'. Bytes outside a frame are ignored.
 */
public final class Frames {
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    private Frames() {
    }

    /** The wire bytes of a package; data values are taken as unsigned bytes. */
    public static byte[] encode(int type, int command, int sequence, int... data) {
        byte[] bytes = new byte[data.length + 5];
        bytes[0] = (byte) type;
        bytes[1] = (byte) command;
        bytes[2] = (byte) sequence;
        for (int i = 0; i < data.length; i++) {
            bytes[3 + i] = (byte) data[i];
        }
        int sum = checksum(bytes, bytes.length - 2);
        bytes[bytes.length - 2] = (byte) sum;
        bytes[bytes.length - 1] = (byte) (sum >> 8);
        byte[] wire = new byte[bytes.length * 2 + 2];
        wire[0] = '<';
        for (int i = 0; i < bytes.length; i++) {
            wire[1 + 2 * i] = (byte) HEX[(bytes[i] >> 4) & 0xF];
            wire[2 + 2 * i] = (byte) HEX[bytes[i] & 0xF];
        }
        wire[wire.length - 1] = '>';
        return wire;
    }

    /** The sum of the first length bytes, unsigned, kept to 16 bits. */
    public static int checksum(byte[] bytes, int length) {
        int sum = 0;
        for (int i = 0; i < length; i++) {
            sum += bytes[i] & 0xFF;
        }
        return sum & 0xFFFF;
    }

    /** Collects wire bytes into frames and hands every well-formed one to its sink. */
    public static final class Decoder {
        private static final int MAX_FRAME_CHARS = 2048;

        private final Consumer<StandInBox.Package> sink;
        private final StringBuilder hex = new StringBuilder();
        private boolean inFrame;

        public Decoder(Consumer<StandInBox.Package> sink) {
            this.sink = sink;
        }

        public void accept(byte[] bytes, int length) {
            for (int i = 0; i < length; i++) {
                char c = (char) (bytes[i] & 0xFF);
                if (c == '<') {
                    inFrame = true;
                    hex.setLength(0);
                } else if (!inFrame) {
                    continue;
                } else if (c == '>') {
                    inFrame = false;
                    StandInBox.Package decoded = decode(hex);
                    if (decoded != null) {
                        sink.accept(decoded);
                    }
                } else if (hex.length() < MAX_FRAME_CHARS) {
                    hex.append(c);
                } else {
                    inFrame = false;
                }
            }
        }

        /** The package in a frame's hex digits, or null if malformed or its checksum is wrong. */
        private static StandInBox.Package decode(CharSequence hex) {
            if (hex.length() % 2 != 0 || hex.length() < 10) {
                return null;
            }
            byte[] bytes = new byte[hex.length() / 2];
            for (int i = 0; i < bytes.length; i++) {
                int high = digit(hex.charAt(2 * i));
                int low = digit(hex.charAt(2 * i + 1));
                if (high < 0 || low < 0) {
                    return null;
                }
                bytes[i] = (byte) (high << 4 | low);
            }
            int n = bytes.length;
            int expected = (bytes[n - 2] & 0xFF) | (bytes[n - 1] & 0xFF) << 8;
            if (checksum(bytes, n - 2) != expected) {
                return null;
            }
            return new StandInBox.Package(bytes[0] & 0xFF, bytes[1] & 0xFF, bytes[2] & 0xFF,
                    Arrays.copyOfRange(bytes, 3, n - 2));
        }

        private static int digit(char c) {
            if (c >= '0' && c <= '9') {
                return c - '0';
            }
            return c >= 'A' && c <= 'F' ? c - 'A' + 10 : -1;
        }
    }
}
