/*
 * Waits for the multibox to answer a version request after a link opens. The first check runs 15
 * seconds after init. While the device status is not connected, each run sends a version request
 * and schedules the next run 5 seconds later with the try count raised by one. If the worker's
 * link is gone, or the fourth run finds no answer, the worker is closed. Once the status is
 * connected, the keep-alive chain starts and the headset status is requested.
 */
package com.melravel.gewa.abiliabox;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.ref.WeakReference;

public class RequestVersionRunnable implements Runnable {
  @Override public void run() {
    final SerialWorker worker = mWeakReference.get();
    if (worker != null) {
      requestVersionIfNeeded(worker);
    }
  }

  /**
   * Each instance keeps its own count. The next check gets the count plus one through the
   * pre-increment.
   */
  @SuppressWarnings("FieldCanBeLocal") private int mNumberOfResponseTries;
  final WeakReference<SerialWorker> mWeakReference;

  public static void init(SerialWorker serialWorker) {
    new Handler(Looper.getMainLooper()).postDelayed(new RequestVersionRunnable(serialWorker, 0),
        15 * 1000);
  }

  private RequestVersionRunnable(SerialWorker serialWorker, int numberOfResponseTries) {
    mWeakReference = new WeakReference<>(serialWorker);
    mNumberOfResponseTries = numberOfResponseTries;
  }

  private void requestVersionIfNeeded(SerialWorker worker) {
    // The device status is separate from worker.isConnected: the link can be up before the
    // multibox has answered.
    final boolean isConnected = worker.getDeviceStatus().isConnected();
    if (!worker.isConnected()) {
      Log.d(RequestVersionRunnable.class.getSimpleName(),
          "Lost connection to bluetooth device. Aborting.");
      worker.close();
      return;
    }

    // Example: checks at 15, 20 and 25 s send requests with counts 0, 1 and 2. The check at 30 s
    // has count 3 and closes the worker if the status is still not connected.
    if (!isConnected && mNumberOfResponseTries == 3) {
      Log.d(RequestVersionRunnable.class.getSimpleName(),
          "Tried to communicate with Multibox several times but failed. Aborting.");
      worker.close();
      return;
    }

    if (!isConnected) {
      Log.d(RequestVersionRunnable.class.getSimpleName(), "Ask Multibox about version.");
      worker.sendRequestVersionPackage();
      new Handler(Looper.getMainLooper()).postDelayed(
          new RequestVersionRunnable(worker, ++mNumberOfResponseTries), 5 * 1000);
    } else {
      Log.d(RequestVersionRunnable.class.getSimpleName(),
          "Version successfully retrieved. Init battery worker and request headset status.");
      KeepAliveRunnable.init(worker);
      worker.sendRequestHeadsetStatusPackage();
    }
  }
}
