/*
 * Turns a stream of single bytes into AbPackage objects. PackageReader buffers the bytes and asks
 * the hooks here when a package starts and ends. The payload between the markers arrives as pairs
 * of hex characters. createPackage decodes those pairs into a type byte, a command byte, a
 * sequence byte, the data and a 16-bit checksum. A package is returned only if its checksum
 * matches the value that AbPackage.getChecksum computes.
 */
package com.melravel.gewa.abiliabox;

public class AbPackageReader extends PackageReader<AbPackage> {

  private static final byte START_PACKAGE = 0x3c;
  private static final byte END_PACKAGE = 0x3e;
  private static final int NBR_NON_DATA_BYTES = 5; // type, command, sequence, two checksum bytes

  private static final int TYPE_FIELD = 0;
  private static final int COMMAND_FIELD = 1;
  private static final int SEQUENCE_FIELD = 2;
  private static final int DATA_FIELD_START = 3;

  /**
   * True between a start marker and an end marker. A start marker seen while this is true is not a
   * new start: it stays in the buffer as a payload character. An end marker seen while it is false
   * is ignored.
   */
  private boolean mPackageStarted = false;

  @Override
  protected boolean isStart() {
    return !mPackageStarted && getLastByte() == START_PACKAGE;
  }
  @Override protected void startReadingPackage() {
    mPackageStarted = true;
  }
  @Override protected boolean isEnd() {
    return mPackageStarted && getLastByte() == END_PACKAGE;
  }
  @Override protected void endReadingPackage() {
    mPackageStarted = false;
  }

  @Override protected AbPackage createPackage() {
    // Each payload byte is sent as two hex characters between the start and end markers. An odd
    // count, or too few bytes for the header and checksum, is a broken package and is dropped.
    final int hexCharacters = getBuffer().size() - 2;
    if (hexCharacters % 2 != 0 || hexCharacters / 2 < NBR_NON_DATA_BYTES) {
      return null;
    }
    // Example: the start marker, 12 hex characters and the end marker give a buffer size of 14.
    // That decodes to 6 bytes, indexes 1..12 are read in pairs, and the two marker bytes at 0 and
    // 13 are skipped.
    final byte[] bytes = new byte[(getBuffer().size() - 2) / 2];
    for (int i = 1; i < getBuffer().size() - 1; i += 2) {
      bytes[i / 2] = readByte(getBuffer().get(i), getBuffer().get(i + 1));
    }

    // The number of data bytes. With 6 decoded bytes it is 1, so the data is bytes[3] and the
    // checksum is read from bytes[4] and bytes[5].
    final int dataFieldStop = bytes.length - NBR_NON_DATA_BYTES;
    final int checksumStart = DATA_FIELD_START + dataFieldStop;
    final byte type = bytes[TYPE_FIELD];
    final byte command = bytes[COMMAND_FIELD];
    final byte sequence = bytes[SEQUENCE_FIELD];
    final byte[] data = readData(dataFieldStop, bytes);
    final int checksum = getChecksum(checksumStart, bytes);


    final AbPackage abPackage = new AbPackage(type, command, sequence, data);

    if(isValidPackage(abPackage, checksum)) {
      return abPackage;
    }
    return null;
  }
  
  private byte[] readData(int dataFieldStop, byte[] bytes) {
    // Five decoded bytes give an empty payload.
    if(dataFieldStop < 1) {
      return new byte[0];
    }
    final byte[] data = new byte[dataFieldStop];
    for (int dataFieldByteNbr = 0; dataFieldByteNbr < dataFieldStop; dataFieldByteNbr++) {
      data[dataFieldByteNbr] = bytes[dataFieldByteNbr + DATA_FIELD_START];
    }
    return data;
  }

  private int getChecksum(int checksumStart, byte[] bytes) {
    // The checksum is little-endian: a low byte of 0x34 followed by 0x12 gives 0x1234. The & 0xFF
    // masks stop sign extension of bytes 0x80 and above.
    final int lowByte = bytes[checksumStart] & 0xFF;
    final int highByte = (bytes[checksumStart + 1] & 0xFF) << 8;
    return highByte & 0xFF00 | lowByte;
  }

  private boolean isValidPackage(AbPackage abPackage, int checksum) {
    return abPackage.getChecksum() == checksum;
  }

  private byte readByte(byte first, byte second) {
    // Each hex character gives one nibble, and the first character is the high one.
    return (byte) ((Character.digit(first, 16) << 4) + Character.digit(second, 16));
  }


}
