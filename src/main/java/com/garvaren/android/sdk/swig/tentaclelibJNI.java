/*
 * Declares the native functions behind every wrapper and loads the tentacle-sdk shared library
 * when the class is first initialized. Functions that act on an object take its raw pointer
 * followed by the Java wrapper. Functions that create a record return a new pointer as a long, and
 * the delete_ functions free one. Field getters follow the pattern Type_field_get.
 */
package com.garvaren.android.sdk.swig;

public class tentaclelibJNI {
  static {
    try {
      // Runs once, on first use of any member. A load failure is printed to standard error and
      // rethrown, so class initialization fails and every later use of this class throws
      // NoClassDefFoundError.
      System.loadLibrary("tentacle-sdk");
    } catch (UnsatisfiedLinkError e) {
      System.err.println("Native code library failed to load. \n" + e);
      throw e;
    }
  }

  /**
   * The arguments are byte array and length pairs, with the byte rssi and the double timestamp
   * among them; TentacleSdk wraps the returned pointer with ownership.
   */
  public final static native long TentacleAdvertisementInit(byte[] jarg1, int jarg2, byte[] jarg3, int jarg4, byte jarg5, double jarg6, byte[] jarg7, int jarg8, byte[] jarg9, int jarg10);
  /**
   * The returned long is a new timecode record, which TentacleSdk wraps with ownership.
   */
  public final static native long TentacleAdvertisementTimecodeAtTimestamp(long jarg1, TentacleAdvertisement jarg1_, double jarg2);
  public final static native double TentacleAdvertisementTimecodeSecondsATimestamp(long jarg1, TentacleAdvertisement jarg1_, double jarg2);
  public final static native short TentacleAdvertisement_battery_get(long jarg1, TentacleAdvertisement jarg1_);
  public final static native boolean TentacleAdvertisement_charging_get(long jarg1, TentacleAdvertisement jarg1_);
  public final static native int TentacleAdvertisement_deviceStateSyncE_get(long jarg1, TentacleAdvertisement jarg1_);
  public final static native int TentacleAdvertisement_deviceStateTrackE_get(long jarg1, TentacleAdvertisement jarg1_);
  /**
   * Frees the record; in this code only release calls it, and only for an owning wrapper.
   */
  public final static native void delete_TentacleAdvertisement(long jarg1);
  public final static native boolean TentacleAdvertisement_dropFrame_get(long jarg1, TentacleAdvertisement jarg1_);
  public final static native int TentacleAdvertisement_frameRateInt_get(long jarg1, TentacleAdvertisement jarg1_);
  public final static native boolean TentacleAdvertisement_greenMode_get(long jarg1, TentacleAdvertisement jarg1_);
  public final static native short TentacleAdvertisement_icon_get(long jarg1, TentacleAdvertisement jarg1_);
  public final static native String TentacleAdvertisement_identifier_get(long jarg1, TentacleAdvertisement jarg1_);
  public final static native String TentacleAdvertisement_name_get(long jarg1, TentacleAdvertisement jarg1_);
  public final static native boolean TentacleAdvertisement_ntsc_get(long jarg1, TentacleAdvertisement jarg1_);
  public final static native int TentacleAdvertisement_productId_get(long jarg1, TentacleAdvertisement jarg1_);
  public final static native byte TentacleAdvertisement_rssi_get(long jarg1, TentacleAdvertisement jarg1_);
  public final static native boolean TentacleAdvertisement_valid_get(long jarg1, TentacleAdvertisement jarg1_);
  /**
   * Index into the device cache, whose size TentacleDeviceCacheGetSize returns.
   */
  public final static native long TentacleDeviceCacheGetDevice(int jarg1);
  public final static native int TentacleDeviceCacheGetSize();
  public final static native int TentacleDeviceCacheProcess(long jarg1, TentacleAdvertisement jarg1_);
  /**
   * jarg4 is the buffer array passed in by TentacleSdk.getTimecodeStringForIdentifier.
   */
  public final static native int TentacleDeviceCacheTimecodeStringAtTimestampForIdentifier(byte[] jarg1, int jarg2, double jarg3, byte[] jarg4);
  public final static native boolean TentacleDeviceIsDisappeared(long jarg1, TentacleDevice jarg1_, double jarg2);
  public final static native boolean TentacleDeviceIsUnavailable(long jarg1, TentacleDevice jarg1_, double jarg2);
  /**
   * Returns the address that TentacleDevice.getAdvertisement wraps without ownership.
   */
  public final static native long TentacleDevice_advertisement_get(long jarg1, TentacleDevice jarg1_);
  public final static native void delete_TentacleDevice(long jarg1);
  public final static native short TentacleTimecode_frame_get(long jarg1, TentacleTimecode jarg1_);
  public final static native void delete_TentacleTimecode(long jarg1);
}
