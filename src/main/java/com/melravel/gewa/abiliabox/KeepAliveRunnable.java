/*
 * Keeps a connected multibox link alive. Each run sends either a ping or a battery status request
 * to a SerialWorker and then schedules the next run 20 seconds later on the main thread. The chain
 * stops once the worker is garbage collected, or when the worker link or its device status is no
 * longer connected. The skip flag and the counter are static, so they are shared by every chain
 * and every worker.
 */
package com.melravel.gewa.abiliabox;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.ref.WeakReference;

public class KeepAliveRunnable implements Runnable {
  private static boolean mSkipNext;
  private static int mCount = 0;
  private final WeakReference<SerialWorker> mWeakReference;

    /**
     * Runs the first keep-alive at once on the calling thread. Each later run is posted with a
     * delay.
     */
    public static void init(SerialWorker serialWorker) {
        new KeepAliveRunnable(serialWorker).run();
    }

    /**
     * Skips only the send of the next run. The 20 s rescheduling still happens and the flag is
     * then cleared.
     */
    public static void delayNextKeepAlive() {
      Log.d(KeepAliveRunnable.class.getSimpleName(), "delayNextKeepAlive - skip next");
      mSkipNext = true;
    }

  private KeepAliveRunnable(SerialWorker serialWorker) {
    mWeakReference = new WeakReference<>(serialWorker);
  }

  @Override public void run() {
    final SerialWorker worker = mWeakReference.get();
    if (worker != null) {
        runKeepAlive(worker);
    }
  }

  private void runKeepAlive(SerialWorker worker) {
      final boolean isConnected = worker.getDeviceStatus().isConnected();
      // Both checks must pass: the worker's own link and the status the device reported. If either
      // fails, nothing is rescheduled.
      if (worker.isConnected() && isConnected) {
        if (!mSkipNext) {
        // Every 15th keep-alive requests the battery status instead of a ping
        if ((mCount++ % 15) == 0) {
          Log.d(KeepAliveRunnable.class.getSimpleName(), "runKeepAlive - request battery status");
          worker.sendRequestBatteryPackage();
        } else {
          Log.d(KeepAliveRunnable.class.getSimpleName(), "runKeepAlive - run ping");
          worker.sendPingPackage();
        }
        } else {
            Log.d(KeepAliveRunnable.class.getSimpleName(), "runKeepAlive - skip, no battery request or ping run!");
        }
          mSkipNext = false;
        new Handler(Looper.getMainLooper()).postDelayed(new KeepAliveRunnable(worker),
            20 * 1000);
      }
  }
}
