/*
 * Frames packages from a byte stream. readByte adds each byte to a buffer. When the subclass
 * recognises the last byte as a start marker, the buffer restarts from that byte. When it sees the
 * end marker, createPackage builds the package from the buffer, which is then cleared. A built
 * package waits in newPackage until getPackage hands it out once.
 */
package com.melravel.gewa.abiliabox;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class PackageReader<T> {

  private List<Byte> mBuffer = new ArrayList<>();
  private T newPackage;

  abstract protected boolean isStart();

  abstract protected void startReadingPackage();

  abstract protected boolean isEnd();

  abstract protected void endReadingPackage();

  abstract protected T createPackage();

  public boolean hasPackage() {
    return newPackage != null;
  }

  public T getPackage() {
    final T result = newPackage;
    newPackage = null;
    return result;
  }

  public void readByte(byte nextByte) {
    // The byte is added before the hooks run, so getLastByte always has a byte to return.
    mBuffer.add(nextByte);
    if (isStart()) {
      mBuffer = new ArrayList<>();
      mBuffer.add(nextByte);
      startReadingPackage();
    }
    if (isEnd()) {
      try {
        // A null from createPackage also replaces any package that getPackage has not yet fetched.
        newPackage = createPackage();
      } catch (Exception e) {
        // A failing decode is recorded together with the raw buffer, and reading continues with
        // the next byte.
        com.melravel.gewa.Exception.recordException(e, Arrays.toString(mBuffer.toArray(new Byte[0])));
      }
      clearBuffer();
      endReadingPackage();
    }
  }

  public void clearBuffer() {
    mBuffer = new ArrayList<>();
  }

  protected List<Byte> getBuffer() {
    return mBuffer;
  }

  protected byte getLastByte() {
    return mBuffer.get(mBuffer.size() - 1);
  }
}
