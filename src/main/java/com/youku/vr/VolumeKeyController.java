package com.youku.vr;

import android.view.KeyEvent;

import com.google.vr.sdk.base.sensors.NfcSensor;

/** Decides whether volume key events should be handled. */
public class VolumeKeyController {
  /** Interface to obtain global state. */
  public interface KeyStateSource {

    /** @return {@code true} if key events should be enabled. */
    public boolean isEnabled();
  }

  /**
   * Consulted on every isVolumeKey call rather than cached.
   */
  private final VolumeKeyController.KeyStateSource keyStateSource;
  /** 0 = disabled, 1 = always enabled, 2 = enabled while the device is in a Cardboard viewer. */
  private int volumeKeysMode;

  public VolumeKeyController(VolumeKeyController.KeyStateSource source) {
    this.keyStateSource = source;
    // Starts disabled, so isVolumeKeyEnabled returns false until a mode is set.
    volumeKeysMode = 0;
  }

  /**
   * Makes volume key handling depend on whether the device is in a Cardboard viewer.
   */
  public void enableCardboardMode() {
    volumeKeysMode = 2;
  }

  /** Chooses if volume key events should be handled. */
  public boolean isVolumeKeyEnabled(NfcSensor nfcSensor) {
    switch (volumeKeysMode) {
      case 0:
        return false;
      case 1:
        return true;
      case 2:
        // Only this mode reads nfcSensor; modes 0 and 1 accept a null sensor.
        return nfcSensor.isDeviceInCardboard();
      default:
        throw new IllegalStateException("Invalid volume keys mode " + volumeKeysMode);
    }
  }

  /** Checks whether {@code keyCode} is a volume key and should be handled. */
  public boolean isVolumeKey(int keyCode) {
    // Does not look at volumeKeysMode; that gating is done only in isVolumeKeyEnabled.
    return (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
        && keyStateSource.isEnabled();
  }

}
