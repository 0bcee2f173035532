/*
 * Static entry points into the native library. They build advertisements from raw scan bytes, turn
 * an advertisement plus a timestamp into a timecode, and read or update a native device cache.
 * Wrapper arguments are unwrapped with pointerOf, so null reaches native code as pointer 0. New
 * native objects come back in owning wrappers, which callers must release or leave to finalize.
 */
package com.garvaren.android.sdk.swig;

public class TentacleSdk {
  public static TentacleAdvertisement createAdvertisement(byte[] data, int dataLength, byte[] manufacturerData, int manufacturerDataLength, byte rssi, double timestamp, byte[] identifier, int identifierLength, byte[] name, int nameLength) {
    // Each byte array is passed with its own length argument; the result owns the new native
    // record.
    return new TentacleAdvertisement(tentaclelibJNI.TentacleAdvertisementInit(data, dataLength, manufacturerData, manufacturerDataLength, rssi, timestamp, identifier, identifierLength, name, nameLength), true);
  }

  public static TentacleTimecode getTimecodeAtTimestamp(TentacleAdvertisement advertisement, double timestamp) {
    return new TentacleTimecode(tentaclelibJNI.TentacleAdvertisementTimecodeAtTimestamp(TentacleAdvertisement.pointerOf(advertisement), advertisement, timestamp), true);
  }

  public static double getTimecodeSecondsAtTimestamp(TentacleAdvertisement advertisement, double timestamp) {
    return tentaclelibJNI.TentacleAdvertisementTimecodeSecondsATimestamp(TentacleAdvertisement.pointerOf(advertisement), advertisement, timestamp);
  }

  /**
   * Wraps the result with ownership even when native code returns 0, unlike
   * TentacleDevice.getAdvertisement, which turns 0 into null.
   */
  public static TentacleDevice getCachedDevice(int index) {
    return new TentacleDevice(tentaclelibJNI.TentacleDeviceCacheGetDevice(index), true);
  }

  public static int getCachedDeviceCount() {
    return tentaclelibJNI.TentacleDeviceCacheGetSize();
  }

  /**
   * Feeds one advertisement into the native cache and returns the native int result unchanged.
   */
  public static int processDeviceCache(TentacleAdvertisement advertisement) {
    return tentaclelibJNI.TentacleDeviceCacheProcess(TentacleAdvertisement.pointerOf(advertisement), advertisement);
  }

  /**
   * The identifier travels as bytes with its length; buffer is the caller's array and is handed to
   * native code as is, and the native int result is returned.
   */
  public static int getTimecodeStringForIdentifier(byte[] identifier, int identifierLength, double timestamp, byte[] buffer) {
    return tentaclelibJNI.TentacleDeviceCacheTimecodeStringAtTimestampForIdentifier(identifier, identifierLength, timestamp, buffer);
  }

  public static boolean isDeviceDisappeared(TentacleDevice device, double timestamp) {
    return tentaclelibJNI.TentacleDeviceIsDisappeared(TentacleDevice.pointerOf(device), device, timestamp);
  }

  public static boolean isDeviceUnavailable(TentacleDevice device, double timestamp) {
    return tentaclelibJNI.TentacleDeviceIsUnavailable(TentacleDevice.pointerOf(device), device, timestamp);
  }

}
