/*
 * Wraps one native advertisement record that is reached through a raw pointer. Each getter passes
 * the pointer and this object to a static native method of tentaclelibJNI and returns the field it
 * reads. The ownsNativeMemory flag decides whether release frees the record; wrappers built with
 * owns false only borrow it. After release, nativePointer is 0, and any later getter hands 0 to
 * native code.
 */
package com.garvaren.android.sdk.swig;

public class TentacleAdvertisement {
  /**
   * Address of the native record; 0 means there is none or it was already released. It is
   * transient, so it is left out of Java serialization.
   */
  private transient long nativePointer;
  protected transient boolean ownsNativeMemory;

  protected TentacleAdvertisement(long pointer, boolean owns) {
    ownsNativeMemory = owns;
    nativePointer = pointer;
  }

  /**
   * Lets TentacleSdk pass an advertisement into native calls; a null instance becomes pointer 0.
   */
  protected static long pointerOf(TentacleAdvertisement instance) {
    return (instance == null) ? 0 : instance.nativePointer;
  }

  /**
   * Synchronized and idempotent: the flag is cleared before the delete and the pointer is zeroed,
   * so a second call, such as the one from finalize after an explicit release, does nothing. A
   * borrowing wrapper only forgets its pointer.
   */
  public synchronized void release() {
    long pointer = nativePointer;
    if(pointer != 0) {
      if(ownsNativeMemory) {
        ownsNativeMemory = false;
        tentaclelibJNI.delete_TentacleAdvertisement(pointer);
      }
      nativePointer = 0;
    }
  }

  //  short battery
  public short getBattery() {
    // The wrapper itself goes along with the pointer, so the Java object stays reachable for the
    // length of the native call.
    return tentaclelibJNI.TentacleAdvertisement_battery_get(nativePointer, this);
  }

  //  bool charging
  public boolean isCharging() {
    return tentaclelibJNI.TentacleAdvertisement_charging_get(nativePointer, this);
  }

  //  int deviceStateSyncE
  public int getDeviceStateSyncE() {
    return tentaclelibJNI.TentacleAdvertisement_deviceStateSyncE_get(nativePointer, this);
  }

  //  int deviceStateTrackE
  public int getDeviceStateTrackE() {
    return tentaclelibJNI.TentacleAdvertisement_deviceStateTrackE_get(nativePointer, this);
  }

  /**
   * Frees the record at garbage collection if release was never called.
   */
  protected void finalize() {
    release();
  }

  //  bool dropFrame
  public boolean isDropFrame() {
    return tentaclelibJNI.TentacleAdvertisement_dropFrame_get(nativePointer, this);
  }

  //  int frameRateInt
  public int getFrameRateInt() {
    return tentaclelibJNI.TentacleAdvertisement_frameRateInt_get(nativePointer, this);
  }

  //  bool greenMode
  public boolean isGreenMode() {
    return tentaclelibJNI.TentacleAdvertisement_greenMode_get(nativePointer, this);
  }

  //  short icon
  public short getIcon() {
    return tentaclelibJNI.TentacleAdvertisement_icon_get(nativePointer, this);
  }

  //  String identifier
  public String getIdentifier() {
    return tentaclelibJNI.TentacleAdvertisement_identifier_get(nativePointer, this);
  }

  //  String name
  public String getName() {
    return tentaclelibJNI.TentacleAdvertisement_name_get(nativePointer, this);
  }

  //  bool ntsc
  public boolean isNtsc() {
    return tentaclelibJNI.TentacleAdvertisement_ntsc_get(nativePointer, this);
  }

  //  int productId
  public int getProductId() {
    return tentaclelibJNI.TentacleAdvertisement_productId_get(nativePointer, this);
  }

  //  byte rssi
  public byte getRssi() {
    return tentaclelibJNI.TentacleAdvertisement_rssi_get(nativePointer, this);
  }

  //  bool valid
  public boolean isValid() {
    return tentaclelibJNI.TentacleAdvertisement_valid_get(nativePointer, this);
  }

}
