/*
 * Receives Firebase push messages and token changes and turns them into local actions.
 * onMessageReceived dispatches on the message's collapse key. A license change fetches the user's
 * licenses and may log the user out, and a credentials change resets the sync clients. A Z-wave
 * message is decoded from hex and posted on the event bus, and a data key triggers a full sync. A
 * new token is stored and, when needed, sent through UpdateAddressRequest, whose subscriptions are
 * kept in a disposable set that onDestroy clears.
 */
package com.melravel.gewa.whale2.push;

import android.text.TextUtils;
import android.util.Log;

import com.melravel.gewa.App;
import com.melravel.gewa.R;
import com.melravel.gewa.abiliabox.eventbus.BroadcastEventBus;
import com.melravel.gewa.abiliabox.eventbus.EventType;
import com.melravel.gewa.abiliabox.zwave.ZwPackage;
import com.melravel.gewa.abiliabox.zwave.ZwPackageBuilder;
import com.melravel.gewa.base.AlertDialog;
import com.melravel.gewa.control.scan.SoundPlayer;
import com.melravel.gewa.data.storage.sync.WhaleStorageSyncClient;
import com.melravel.gewa.data.sync.GewaItemsSyncClient;
import com.melravel.gewa.preferences.ConfigSettings;
import com.melravel.gewa.preferences.GewaSettings;
import com.melravel.gewa.preferences.SettingsUtil;
import com.melravel.gewa.settings.login.LogoutHelper;
import com.melravel.gewa.whale2.data.license.UserLicenseResponse;
import com.melravel.gewa.whale2.exceptions.BaseError;
import com.melravel.gewa.whale2.requests.GetUserLicenseRequest;
import com.melravel.gewa.whale2.requests.UpdateAddressRequest;
import com.melravel.gewa.whale2.sync.WhaleSynchronizer;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import io.reactivex.CompletableObserver;
import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.List;

import javax.inject.Inject;

public class PushMessagingService extends FirebaseMessagingService {
  private static final String TAG = "PushMessagingService";
  private static final String LICENSE_KEY = "license";
  private static final String AUTHORIZATION_KEY = "credentials";
  private static final String Z_WAVE_KEY = "zwave";
  /**
   * Collapse keys that mean synced data changed. A sync runs only when a client is also registered
   * for the matching key.
   */
  private static final String DATA_KEYS[] = {"generic", WhaleStorageSyncClient.STORAGE_COLLECTION_KEY,
      GewaItemsSyncClient.ITEMS_COLLECTION_KEY};

  /**
   * Created on the first address-update subscription and set back to null in onDestroy, so a later
   * subscription starts a new set.
   */
  private CompositeDisposable mCompositeSubscription;
  /**
   * One observer shared by every license fetch. Its disposables are not kept, so onDestroy does
   * not cancel a fetch in progress.
   */
  private final LicenseChangesObserver mLicenseChangesObserver = new LicenseChangesObserver();

  @Inject
  GetUserLicenseRequest mGetUserLicenseRequest;
  @Inject
  UpdateAddressRequest mUpdateAddressRequest;

  @Override
  public void onCreate() {
    super.onCreate();
    // Injection must happen here, before any message or token callback uses the two request
    // fields.
    App.getWhaleComponent().inject(this);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (mCompositeSubscription != null) {
      mCompositeSubscription.clear();
      mCompositeSubscription = null;
    }
  }
  @Override
  public void onNewToken(String token) {
    super.onNewToken(token);

    Log.d(TAG, "Refreshed token: " + token);

    // The previous token is read before it is overwritten, so shouldSendToServer can tell whether
    // it changed.
    String old = ConfigSettings.WHALE_PUSH_REG_ID.get();
    ConfigSettings.WHALE_PUSH_REG_ID.set(token);
    if (shouldSendToServer(old))
      sendRegistrationToServer();
  }

  @Override
  public void onMessageReceived(RemoteMessage remoteMessage) {
    String collapseKey = remoteMessage.getCollapseKey();
    Log.d(TAG, "onMessageReceived: " + "collapse_key" + ": " + collapseKey);

    if (GewaSettings.ENABLE_SYNCHRONIZATION_SOUNDS.get()) {
      new SoundPlayer().playSyncRequestedSound();
    }

    if (LICENSE_KEY.equals(collapseKey)) { // license changed
      mGetUserLicenseRequest.getObservable(null).subscribe(mLicenseChangesObserver);
    } else if (AUTHORIZATION_KEY.equals(collapseKey)) { // credentials changed
      WhaleSynchronizer.resetClients();
    } else if (Z_WAVE_KEY.equals(collapseKey)) {
      // The Z-wave payload arrives as a hex string under the "data" entry of the message data.
      String zwPackage = remoteMessage.getData().get("data");
      Log.d(TAG, "Received Z-wave push: " + zwPackage);
      final byte[] bytes = hexStringToByteArray(zwPackage);
      final ZwPackage zwavePackage = new ZwPackageBuilder(bytes).build();
      new BroadcastEventBus().postAbEvent(EventType.OutgoingZwavePackage, zwavePackage);
    } else if (isDataKey(collapseKey) && WhaleSynchronizer.containsClient(collapseKey)) { // data changed
      WhaleSynchronizer.syncAll();
    }
  }

  /**
   * Each pair of hex digits becomes one byte, high digit first: "0A1F" gives {0x0A, 0x1F}. The
   * input must have an even number of digits.
   */
  private static byte[] hexStringToByteArray(String s) {
    int len = s.length();
    byte[] data = new byte[len / 2];
    for (int i = 0; i < len; i += 2) {
      data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4) + Character.digit(s.charAt(i + 1), 16));
    }
    return data;
  }

  private boolean isDataKey(String key) {
    for (String dataKey : DATA_KEYS) {
      if (dataKey.equals(key)) return true;
    }
    return false;
  }

  private void sendRegistrationToServer() {
    mUpdateAddressRequest.getCompletable().subscribe(new UpdateAddressObserver());
  }

  /**
   * Static, so it holds no reference to the service. It also acts as the LogoutHelper listener
   * when a license check forces a logout.
   */
  private static class LicenseChangesObserver implements Observer<List<UserLicenseResponse>>, LogoutHelper.LogoutHelperListener {
    private LogoutHelper mLogoutHelper;

    @Override
    public void onNext(List<UserLicenseResponse> userLicenseResponses) {
      updateLicense(userLicenseResponses);
      // updateLicense stores 0 when no license matches this app's product. That value triggers the
      // client reset and the logout.
      if (ConfigSettings.WHALE_LICENSE_END_DATE.get() == 0) {
        WhaleSynchronizer.resetClients();
        logoutUser();
      }
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onError(Throwable e) {
      com.melravel.gewa.Exception.recordException(e, getClass().getSimpleName() + ".onError");
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void logoutComplete() {
      // Local settings are cleared only after the helper reports a completed logout.
      SettingsUtil.logout();
    }

    @Override
    public void logoutFailed(BaseError error) {

    }

    @Override
    public void logoutFailed(Throwable error) {

    }

    /**
     * Scans every license and keeps the end time of the last one whose product equals the app's
     * whale_product string. With no match, or an empty list, 0 is stored.
     */
    private void updateLicense(List<UserLicenseResponse> userLicenseResponses) {
      long endTime = 0;
      for (UserLicenseResponse license : userLicenseResponses) {
        if (license.getProduct().equals(App.getContext().getString(R.string.whale_product))) {
          endTime = license.getEndTime();
        }
      }
      ConfigSettings.WHALE_LICENSE_END_DATE.set(endTime);
    }

    private void logoutUser() {
      new AlertDialog.AlertCreator()
              .setTitle(R.string.login_error_license_gewa_software)
              .setNonActivityContext(true)
              .show(App.getContext());
      // Kept in a field so the helper stays referenced while the logout runs and reports back to
      // this listener.
      mLogoutHelper = new LogoutHelper(this);
      mLogoutHelper.startLogout();
    }
  }

  /**
   * An inner class rather than a static one, because it adds its subscription to the service's
   * disposable set.
   */
  private class UpdateAddressObserver implements CompletableObserver {
    @Override
    public void onSubscribe(Disposable d) {
      if (mCompositeSubscription == null) mCompositeSubscription = new CompositeDisposable();
      mCompositeSubscription.add(d);
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onError(Throwable e) {
      com.melravel.gewa.Exception.recordException(e, this.getClass().getSimpleName() + ".onError: ");
    }
  }

  /**
   * Sends only when the stored token is non-empty, differs from the old one and a Whale access
   * token is present.
   */
  private boolean shouldSendToServer(String old) {
    String push_token = ConfigSettings.WHALE_PUSH_REG_ID.get();
    String whaleAccessToken = ConfigSettings.WHALE_X_AUTH_TOKEN.get();
    return !TextUtils.isEmpty(push_token) && !old.equals(push_token) && !TextUtils.isEmpty(whaleAccessToken);
  }
}
