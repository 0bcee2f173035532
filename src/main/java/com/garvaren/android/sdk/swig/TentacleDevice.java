/*
 * Wraps a native device record with the same pointer and ownership rules as TentacleAdvertisement;
 * its one accessor exposes the advertisement that belongs to the device.
 */
package com.garvaren.android.sdk.swig;

public class TentacleDevice {
  private transient long nativePointer;
  protected transient boolean ownsNativeMemory;

  protected TentacleDevice(long pointer, boolean owns) {
    ownsNativeMemory = owns;
    nativePointer = pointer;
  }

  protected static long pointerOf(TentacleDevice instance) {
    return (instance == null) ? 0 : instance.nativePointer;
  }

  public synchronized void release() {
    long pointer = nativePointer;
    if(pointer != 0) {
      if(ownsNativeMemory) {
        ownsNativeMemory = false;
        tentaclelibJNI.delete_TentacleDevice(pointer);
      }
      nativePointer = 0;
    }
  }

  //  TentacleAdvertisement advertisement
  public TentacleAdvertisement getAdvertisement() {
    // The result borrows the advertisement (owns false), so releasing it frees nothing and it must
    // not outlive this device; a native pointer of 0 gives null.
    long pointer = tentaclelibJNI.TentacleDevice_advertisement_get(nativePointer, this);
    return (pointer == 0) ? null : new TentacleAdvertisement(pointer, false);
  }

  protected void finalize() {
    release();
  }

}
