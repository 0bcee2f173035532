package app.res;

/**
 * Defaults of the QR settings, for the dialog and the timecode screen alike.
 */
public final class QrPreferenceDefaults {
    /**
     * With both appends off, the GoPro code holds only the date and the timecode.
     */
    public static final boolean defaultAppendFramerate = false;
    public static final boolean defaultAppendCalibrationOffset = false;
    public static final int defaultCalibrationOffset = 0;
    /**
     * 2 is no QR code; 1 is the GoPro code.
     */
    public static final int defaultQrCodeMode = 2;
}
