/*
 * Wraps one native timecode record with the same release and finalize rules as the other wrappers;
 * only the frame field is read.
 */
package com.garvaren.android.sdk.swig;

public class TentacleTimecode {
  private transient long nativePointer;
  protected transient boolean ownsNativeMemory;

  protected TentacleTimecode(long pointer, boolean owns) {
    ownsNativeMemory = owns;
    nativePointer = pointer;
  }

  public synchronized void release() {
    long pointer = nativePointer;
    if(pointer != 0) {
      if(ownsNativeMemory) {
        ownsNativeMemory = false;
        tentaclelibJNI.delete_TentacleTimecode(pointer);
      }
      nativePointer = 0;
    }
  }

  //  short frame
  public short getFrame() {
    return tentaclelibJNI.TentacleTimecode_frame_get(nativePointer, this);
  }

  protected void finalize() {
    release();
  }

}
