/*
 * Reads and replaces the current device status held by the implementer.
 */
package com.melravel.gewa.abiliabox;

import com.melravel.gewa.abiliabox.eventbus.DeviceStatus;

public interface DeviceStatusProvider {
  DeviceStatus getDeviceStatus();
  void setDeviceStatus(DeviceStatus status);
}
