/*
 * Runs the Android foreground service that holds the link to a multibox. It uses USB when a
 * multibox is attached, and otherwise Bluetooth to the address stored in GewaConfigSettings. Bound
 * clients send Messages through mMessenger: the register and unregister codes add ClientEventBus
 * objects to two lists, and any other code is forwarded as an event to the current AbConnection.
 * The lists outlive each AbConnection and are re-registered on it from notifyOnConnected. Events
 * from BroadcastEventBus and Bluetooth broadcasts trigger reconnects. A failed or ended connection
 * is retried after 20 seconds. Every status change goes through setDeviceStatus, which refreshes
 * the foreground notification, posts StatusUpdate and stores the status in App.
 */
package com.melravel.gewa.abiliabox;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.TaskStackBuilder;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbManager;
import android.media.RingtoneManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.melravel.gewa.App;
import com.melravel.gewa.R;
import com.melravel.gewa.abiliabox.eventbus.BroadcastEventBus;
import com.melravel.gewa.abiliabox.eventbus.ClientEventBus;
import com.melravel.gewa.abiliabox.eventbus.DeviceStatus;
import com.melravel.gewa.abiliabox.eventbus.EventType;
import com.melravel.gewa.abiliabox.eventbus.IncomingEventBus;
import com.melravel.gewa.abiliabox.eventbus.OutgoingEventBus;
import com.melravel.gewa.abiliabox.usb.UsbManagerKt;
import com.melravel.gewa.abiliabox.util.MultiBoxUtil;
import com.melravel.gewa.extensions.ContextKt;
import com.melravel.gewa.preferences.GewaConfigSettings;
import com.melravel.gewa.settings.SettingsActivity;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("WeakerAccess")
public class AbService extends Service implements IncomingEventBus.EventListener, SerialListener, DeviceStatusProvider {

  /**
   * Message.what codes handled by IncomingHandler. Any other what value is treated as an event for
   * the connection.
   */
  public static final int MSG_REGISTER_CLIENT = 1;
  public static final int MSG_UNREGISTER_CLIENT = 2;

  /**
   * Bundle keys read from client Messages: the event type and its payload for events, and the list
   * of wanted types on register and unregister.
   */
  public static final String EVENT_TYPE = "EventType";
  public static final String DATA = "Data";
  public static final String EVENT_TYPES = "EventTypes";

  /**
   * Id of the foreground status notification. The battery warning uses id 2, so it is not replaced
   * when the status changes.
   */
  private static final int SERVICE_ID = 1;
  private final BroadcastEventBus mBus = new BroadcastEventBus();
  /**
   * Client buses are kept here as well as on the connection, so that a new or reopened
   * AbConnection can get them back through restoreListeners.
   */
  private final List<OutgoingEventBus> mOutgoingEventBusListeners = new ArrayList<>();
  private final List<IncomingEventBus> mIncomingEventBusListeners = new ArrayList<>();
  private final UsbManager mManager;
  /**
   * Runs delayed reconnects on the main thread. onDestroy and startRetryConnection clear
   * everything posted to it.
   */
  private final Handler mHandler = new Handler(Looper.getMainLooper());
  private final BluetoothStatusReceiver mReceiver = new BluetoothStatusReceiver();
  final Messenger mMessenger = new Messenger(new IncomingHandler());
  private AbConnection mConnection;
  private PowerManager.WakeLock mWakeLock;
  /**
   * Set once the service is stopped or destroyed, so that a connection ending afterwards does not
   * schedule another retry.
   */
  private boolean mServiceStopped;
  private String mMacAddress;

  public AbService() {
    // Uses the application context, since a Service's own context is attached only after its
    // constructor runs.
    mManager = ContextKt.getUsbManager(App.getContext());
  }

  @Override public void onCreate() {
    super.onCreate();
    final PowerManager powerManager = ContextKt.getPowerManager(this);
    // A partial wake lock without timeout keeps the CPU running from onCreate until onDestroy
    // releases it.
    mWakeLock =
        powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, AbService.class.getName());
    mWakeLock.acquire();
    // setDeviceStatus calls startForeground, so the service turns foreground at once with a
    // disconnected status.
    setDeviceStatus(DeviceStatus.createDisconnected());
    // The one receiver is registered for many actions, but onReceive acts only on ACL_DISCONNECTED
    // and BOND_STATE_CHANGED. The single unregisterReceiver in onDestroy removes all of these
    // registrations.
    registerReceiver(mReceiver, new IntentFilter(BluetoothDevice.ACTION_ACL_CONNECTED));
    registerReceiver(mReceiver, new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED));
    registerReceiver(mReceiver, new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECTED));
    registerReceiver(mReceiver, new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED));
    registerReceiver(mReceiver, new IntentFilter(BluetoothDevice.ACTION_CLASS_CHANGED));
    registerReceiver(mReceiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));
    registerReceiver(mReceiver, new IntentFilter(BluetoothDevice.ACTION_NAME_CHANGED));
    registerReceiver(mReceiver, new IntentFilter(BluetoothDevice.ACTION_PAIRING_REQUEST));
    registerReceiver(mReceiver, new IntentFilter(BluetoothDevice.ACTION_UUID));
    registerReceiver(mReceiver, new IntentFilter(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED));
    registerReceiver(mReceiver, new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
    registerReceiver(mReceiver, new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_STARTED));
    registerReceiver(mReceiver, new IntentFilter(BluetoothAdapter.ACTION_LOCAL_NAME_CHANGED));
    registerReceiver(mReceiver, new IntentFilter(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE));
    registerReceiver(mReceiver, new IntentFilter(BluetoothAdapter.ACTION_REQUEST_ENABLE));
    registerReceiver(mReceiver, new IntentFilter(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED));
    registerReceiver(mReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));

    // The service both listens to and posts on this bus. For example, UsbDetached posts
    // ReconnectRequest, which comes back to onAbEvent here.
    mBus.register(this,
        EventType.ReconnectRequest,
        EventType.StatusRequest,
        EventType.UsbAttached,
        EventType.UsbDetached);
  }

  @Override public void onDestroy() {
    super.onDestroy();
    mWakeLock.release();
    mServiceStopped = true;
    // A reconnect still waiting its 20 s would otherwise run on the destroyed service.
    mHandler.removeCallbacksAndMessages(null);
    mBus.unregister();
    unregisterReceiver(mReceiver);
    closeConnection();
  }

  @Override public int onStartCommand(Intent intent, int flags, int startId) {
    // The address is read again on every start, so a changed setting takes effect on the next
    // start command.
    mMacAddress = GewaConfigSettings.MULTIBOX_ADDRESS.get();
    connectIfNotConnected();
    // Asks Android to restart the service with the last intent if its process is killed.
    return START_REDELIVER_INTENT;
  }

  @Override public boolean stopService(Intent name) {
    mServiceStopped = true;
    closeConnection();
    return super.stopService(name);
  }

  @Override public void onAbEvent(EventType event, Serializable serializeble) {
    Log.d("AbService", "event: " + event.name());
    // A USB attach always replaces the current connection, even a working Bluetooth one.
    if (event.equals(EventType.UsbAttached)) {
      Log.d("AbService", "UsbAttached");
      closeConnection();
      openUsbConnection();
    } else if (event.equals(EventType.UsbDetached)) {
      Log.d("AbService", "UsbDetached");
      // Falls back through ReconnectRequest, which rereads the address and tries Bluetooth when no
      // multibox is left on USB.
      mBus.postAbEvent(EventType.ReconnectRequest);
    } else if (event.equals(EventType.ReconnectRequest)) {
      mMacAddress = GewaConfigSettings.MULTIBOX_ADDRESS.get();
      Log.d("AbService", "Reconnect request with address: " + mMacAddress);
      closeConnection();
      connectIfNotConnected();
    } else if (event.equals(EventType.StatusRequest)) {
      mBus.postAbEvent(EventType.StatusUpdate, App.getDeviceStatus());
    }
  }

  private void openUsbConnection() {
    Log.d("AbService", "openUsbConnection");
    // Always creates a new AbConnection, so client buses get back onto it only through
    // notifyOnConnected and restoreListeners.
    mConnection = new AbConnection(this);
    mConnection.connectToDevice(this);
  }

  private void startRetryConnection() {
    Log.d("AbService", "Connection failed, retrying in 20s");
    // Clearing first keeps at most one reconnect pending. Repeated failures restart the 20 s wait
    // rather than stacking attempts.
    mHandler.removeCallbacksAndMessages(null);
    mHandler.postDelayed(new ReconnectRunnable(AbService.this), 20000);
  }

  private void connectIfNotConnected() {
    // Does nothing while the connection reports itself connected. Otherwise the checks run in
    // order: a USB multibox wins, then a missing address or a Bluetooth multibox that is not
    // paired stops the attempt without a retry. If Bluetooth is off, the pairing check is skipped
    // and the connect is still tried.
    if (mConnection == null || !mConnection.isConnected()) {
        if (UsbManagerKt.getMultibox(mManager) != null) {
          // Does not connect here. It posts UsbAttached, which this service subscribes to in
          // onCreate and handles in onAbEvent by opening USB.
          new BroadcastEventBus().postAbEvent(EventType.UsbAttached);
          return;
        } else if (TextUtils.isEmpty(mMacAddress)) {
          Log.d("AbService", "No device selected");
          return;
        } else if (isBluetoothEnabled() && !MultiBoxUtil.isMultiBoxPaired()) {
          Log.d("AbService", "Multibox is not paired");
          return;
        }
        setDeviceStatus(DeviceStatus.createTryingToConnect());
        // Reuses the existing AbConnection after closeConnection, since closing only closes its
        // socket and keeps the object.
        if (mConnection == null) {
          mConnection = new AbConnection(this);
        }
        // A false result means the attempt could not start, and it is retried in 20 s. Later
        // failures arrive through notifyOnCompleted.
        if (!mConnection.connectToDevice(mMacAddress, this)) {
          startRetryConnection();
        }
    }
  }

  private boolean isBluetoothEnabled() {
    final BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    if (bluetoothAdapter == null) {
      return false; //device doesn't support bluetooth
    } else {
      return bluetoothAdapter.isEnabled();
    }
  }

  private void closeConnection() {
    Log.d("AbService", "closeConnection");
    // The status is set to disconnected even when there is no connection, and this also refreshes
    // the notification.
    setDeviceStatus(DeviceStatus.createDisconnected());
    if (mConnection != null) {
      mConnection.closeSocket();
    }
  }

  /**
   * Requires mConnection to be non-null. It is called from notifyOnConnected, which the connection
   * itself triggers.
   */
  private void restoreListeners() {
    for (IncomingEventBus eventBus : mIncomingEventBusListeners) {
      mConnection.registerIncomingEventBus(eventBus);
    }

    for (OutgoingEventBus eventBus : mOutgoingEventBusListeners) {
      mConnection.registerOutgoingEventBus(eventBus);
    }
  }

  /**
   * Called when a connection ends. A USB multibox that is still attached is not retried here,
   * because USB relies on attach and detach events.
   */
  @Override public void notifyOnCompleted() {
    if (mServiceStopped) {
      return;
    }
    if (UsbManagerKt.getMultibox(mManager) == null) {
      startRetryConnection();
    }
  }

  @Override public void notifyOnConnected() {
    restoreListeners();
  }

  private static class NotificationUtil {

    /**
     * Ids of the two notification channels: low importance for status, high importance for the
     * battery warning.
     */
    private static final String CHANNEL_STANDARD =
        "com.melravel.gewa.NOTIFICATION_STANDARD";
    private static final String CHANNEL_BATTERY =
        "com.melravel.gewa.NOTIFICATION_BATTERY";

    public static Notification createDeviceStatusNotification(DeviceStatus status) {
      return createNotification(App.getContext().getString(R.string.accessibility_notification_active,
          MultiBoxUtil.getMultiBoxStatusAsString(status, true)));
    }

    public static Notification createNotification(String text) {
      final Context context = App.getContext();
      final NotificationCompat.Builder builder = createNotificationBuilder(context, NotificationManager.IMPORTANCE_LOW);
      builder.setSmallIcon(R.drawable.icon_ecs)
          .setColor(ContextCompat.getColor(context, R.color.melravel_white_100))
          .setContentTitle(context.getString(R.string.app_name))
          .setContentText(text)
          .setVibrate(null)
          .setSound(null)
          .setPriority(NotificationCompat.PRIORITY_LOW);

      // Tapping the notification opens SettingsActivity on top of its declared parent stack.
      // Request code 0 with FLAG_UPDATE_CURRENT makes every build reuse and update the same
      // PendingIntent.
      final Intent resultIntent = new Intent(context, SettingsActivity.class);
      final TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
      stackBuilder.addParentStack(SettingsActivity.class);

      stackBuilder.addNextIntent(resultIntent);
      final PendingIntent resultPendingIntent =
          stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
      builder.setContentIntent(resultPendingIntent);

      return builder.build();
    }

    public static void createLowBatteryNotificationMessage() {
      final Context context = App.getContext();
      // IMPORTANCE_HIGH selects the battery channel. Its alarm sound, lights and vibration pattern
      // make this notification louder than the status one.
      final NotificationCompat.Builder builder = createNotificationBuilder(context, NotificationManager.IMPORTANCE_HIGH);
      builder.setSmallIcon(R.drawable.icon_battery_level_warning)
          .setContentTitle(context.getString(R.string.battery_warning_title))
          .setContentText(context.getString(R.string.battery_warning_text))
          .setColor(context.getResources().getColor(R.color.melravel_red_60))
          .setLights(context.getResources().getColor(R.color.melravel_red_60), 500, 200)
          .setVibrate(new long[] { 300, 300, 400, 300, 500, 300, 400, 300, 300 })
          .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM))
          .setDefaults(NotificationCompat.DEFAULT_ALL)
          .setPriority(NotificationCompat.PRIORITY_HIGH);

      final NotificationManager notificationManager = ContextKt.getNotificationManager(context);
      notificationManager.notify(2, builder.build());
    }

    /**
     * importance is a NotificationManager importance level, which also selects the channel.
     */
    private static NotificationCompat.Builder createNotificationBuilder(Context context, int importance) {
      prepareChannel(context, importance);
      final String channelId = getChannel(importance);
      return new NotificationCompat.Builder(context, channelId);
    }

    private static void prepareChannel(final Context appContext, int importance) {
      final String appname = appContext.getString(R.string.app_name);
      final String notificationChannel = getChannel(importance);
      final NotificationManager notificationManager =
          ContextKt.getNotificationManager(appContext);

      // A channel is created only once. After that Android keeps the importance the channel was
      // created with, so a new importance value has no effect on an existing channel.
      if (notificationManager.getNotificationChannel(notificationChannel) == null) {
        final NotificationChannel channel =
            new NotificationChannel(notificationChannel, appname, importance);
        channel.setDescription(getChannelDescription(appContext, importance));
        channel.setShowBadge(false);
        notificationManager.createNotificationChannel(channel);
      }
    }

    private static String getChannelDescription(Context context, final int importance) {
      if (importance == NotificationManager.IMPORTANCE_HIGH) {
        return context.getString(R.string.battery_warning_title);
      } else {
        return context.getString(R.string.app_name);
      }
    }

    /**
     * IMPORTANCE_HIGH maps to the battery channel, and every other level maps to the standard one.
     */
    private static String getChannel(final int importance) {
      if (importance == NotificationManager.IMPORTANCE_HIGH) {
        return CHANNEL_BATTERY;
      } else {
        return CHANNEL_STANDARD;
      }
    }
  }

  /**
   * Handles Messages from bound clients. Its register helpers update the service's lists and the
   * current connection together.
   */
  class IncomingHandler extends Handler {

    @Override public void handleMessage(Message msg) {
      switch (msg.what) {
        case MSG_REGISTER_CLIENT:
          registerEventBus(msg);
          break;
        case MSG_UNREGISTER_CLIENT:
          unregisterEventBus(msg);
          break;
        default:
          handleEvent(msg);
      }
    }

    private void registerEventBus(Message msg) {
      // The same replyTo Messenger is registered twice: once as an incoming bus without a filter,
      // and once as an outgoing bus limited to the listed event types.
      @SuppressWarnings("unchecked")
      final List<EventType> eventTypes = (List<EventType>) msg.getData().getSerializable(EVENT_TYPES);
      registerIncomingEventBus(new ClientEventBus(msg.replyTo));
      registerOutgoingEventBus(new ClientEventBus(msg.replyTo, eventTypes));
    }

    private void unregisterEventBus(Message msg) {
      // Unregistering builds new ClientEventBus objects, so removal from the lists works only if
      // ClientEventBus equality matches the objects created at registration.
      unregisterIcomingEventBus(new ClientEventBus(msg.replyTo));
      @SuppressWarnings("unchecked") final List<EventType> eventTypes =
          (List<EventType>) msg.getData().getSerializable(EVENT_TYPES);
      unregisterOutgoingEventBus(new ClientEventBus(msg.replyTo, eventTypes));
    }

    private void handleEvent(Message msg) {
      final Serializable data = msg.getData().getSerializable(DATA);
      final EventType eventType = (EventType) msg.getData().getSerializable(EVENT_TYPE);
      // Events without a type, or sent while no connection exists, are dropped and not queued.
      if (eventType != null && mConnection != null) {
        mConnection.onAbEvent(eventType, data);
      }
    }

    private void registerIncomingEventBus(IncomingEventBus eventBus) {
      // The bus is kept in the list even with no connection, so restoreListeners adds it once a
      // connection is established.
      mIncomingEventBusListeners.add(eventBus);
      if (mConnection != null) {
        mConnection.registerIncomingEventBus(eventBus);
      }
    }

    private void unregisterIcomingEventBus(IncomingEventBus eventBus) {
      mIncomingEventBusListeners.remove(eventBus);
      if (mConnection != null) {
        mConnection.unregisterIcomingEventBus(eventBus);
      }
    }

    private void registerOutgoingEventBus(OutgoingEventBus eventBus) {
      mOutgoingEventBusListeners.add(eventBus);
      if (mConnection != null) {
        mConnection.registerOutgoingEventBus(eventBus);
      }
    }

    private void unregisterOutgoingEventBus(OutgoingEventBus eventBus) {
      mOutgoingEventBusListeners.remove(eventBus);
      if (mConnection != null) {
        mConnection.unregisterOutgoingEventBus(eventBus);
      }
    }
  }

  @Override public IBinder onBind(Intent intent) {
    return mMessenger.getBinder();
  }

  @Override public DeviceStatus getDeviceStatus() {
    return App.getDeviceStatus();
  }

  @Override public void setDeviceStatus(DeviceStatus newDeviceStatus) {
    // Every status change re-posts the foreground notification with the new status text.
    startForeground(SERVICE_ID, NotificationUtil.createDeviceStatusNotification(newDeviceStatus));
    // After a warning the flag is set. It is cleared once hasOkBattery reports true, so a later
    // drop in battery can warn again.
    if (newDeviceStatus.shouldWarnAboutBattery()) {
      NotificationUtil.createLowBatteryNotificationMessage();
      newDeviceStatus.setHasWarnedAboutLowBattery(true);
    } else if (newDeviceStatus.hasOkBattery()) {
      newDeviceStatus.setHasWarnedAboutLowBattery(false);
    }
    mBus.postAbEvent(EventType.StatusUpdate, newDeviceStatus);
    // The status is stored in App, and both getDeviceStatus and the StatusRequest reply read it
    // from there.
    App.setDeviceStatus(newDeviceStatus);
  }

  /**
   * Holds the service only weakly, so a pending retry does not keep a destroyed service in memory.
   * It does nothing if the service has been collected.
   */
  private static class ReconnectRunnable implements Runnable {
    final WeakReference<AbService> mWeakReference;

    @Override public void run() {
      if (mWeakReference.get() != null) {
        mWeakReference.get().connectIfNotConnected();
      }
    }

    public ReconnectRunnable(AbService abService) {
      mWeakReference = new WeakReference<>(abService);
    }
  }

  private class BluetoothStatusReceiver extends BroadcastReceiver {

    @Override public void onReceive(Context context, Intent intent) throws SecurityException {
      final String action = intent.getAction();
      // A dropped Bluetooth link retries right away, not after 20 s, unless the connection still
      // reports that it is connected.
      if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
        connectIfNotConnected();
      }
      if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
        final BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        // A newly bonded device triggers ReconnectRequest, so the saved address is reread before
        // connecting.
        if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
          new BroadcastEventBus().postAbEvent(EventType.ReconnectRequest);
        }
      }
    }
  }
}
