/*
 * Turns timecode from an advertisement into QR code text and draws it into a bitmap.
 * renderAdvertisement builds the text in one of two formats, each stamped with a six-digit date
 * cached on first use, and hands it to renderQrCode. That method encodes with the shared hint map
 * and copies the modules pixel by pixel. setErrorCorrectionLevel changes that map, so it affects
 * every later render.
 */
package app.qrcode;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;

import app.log.AppLog;

import com.garvaren.android.sdk.swig.TentacleAdvertisement;
import com.garvaren.android.sdk.swig.TentacleSdk;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.datamatrix.encoder.SymbolShapeHint;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.EnumMap;
import java.util.Map;

public class QrCodeRenderer {
    /**
     * Read only in the constructor when the hints are filled; assigning these fields afterwards
     * does not change encoding.
     */
    public int margin = 1;
    public int maskPattern = 0;
    public int defaultErrorCorrection = 0;

    private ErrorCorrectionLevel errorCorrectionLevel;
    private final QRCodeWriter writer;
    private final Map<EncodeHintType, Object> hints;
    private String cachedDate;

    public QrCodeRenderer() {
        writer = new QRCodeWriter();
        hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.MARGIN, margin);
        hints.put(EncodeHintType.QR_MASK_PATTERN, maskPattern);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.DATA_MATRIX_SHAPE, SymbolShapeHint.FORCE_SQUARE);
        hints.put(EncodeHintType.ERROR_CORRECTION, defaultErrorCorrection);
    }

    public boolean renderQrCode(String qrCodeData, Bitmap bitmap) {
        if (qrCodeData == null) {
            return false;
        }
        try {
            // The bitmap's size is the requested size; an empty string throws from the encoder and
            // lands in the catch, which returns false.
            BitMatrix bitMatrix = writer.encode(qrCodeData, BarcodeFormat.QR_CODE, bitmap.getWidth(), bitmap.getHeight(), hints);

            int width = bitMatrix.getWidth();
            int height = bitMatrix.getHeight();
            int[] pixels = new int[width * height];
            for(int y = 0; y < height; y++) {
                // Row-major with stride width: in a 3-wide matrix, module (2, 1) goes to index 1 *
                // 3 + 2 = 5.
                int offset = y * width;
                for(int x = 0; x < width; x++) {
                    pixels[offset + x] = bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            // If the matrix comes out larger than the bitmap, this throws and the method returns
            // false.
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        } catch(final Exception e) {
            AppLog.wtf(e, "Failed ro generated QrCode");
            return false;
        }
        return true;
    }

    public boolean renderAdvertisement(TentacleAdvertisement advertisement, double timestamp, QrCodeMode tcType, Bitmap bitmap, boolean goproFramerate, boolean adjustOffset, int offset) {
        // Checked first because a switch on a null enum throws.
        if (tcType == null) {
            return false;
        }
        String qrCodeData;
        switch (tcType) {
            case TENTACLE: {
                qrCodeData = buildTentacleCode(advertisement, timestamp);
                break;
            }
            case GOPRO: {
                qrCodeData = buildGoProCode(advertisement, timestamp, goproFramerate, adjustOffset, offset);
                break;
            }
            // Reached only by enum values added beyond the two handled here.
            default: {
                AppLog.error("invalid tcType");
                return false;
            }
        }
        return renderQrCode(qrCodeData, bitmap);
    }

    /**
     * Computed on the first call and kept for the renderer's lifetime, so one renderer used across
     * midnight keeps stamping the earlier day.
     */
    String getCachedDate() {
        if (cachedDate != null) {
            return cachedDate;
        }
        cachedDate = new SimpleDateFormat("yyMMdd").format(Calendar.getInstance().getTime());
        return cachedDate;
    }

    @SuppressLint("DefaultLocale")
    String buildGoProCode(TentacleAdvertisement advertisement, double timestamp, boolean goproFramerate, boolean adjustOffset, int offset) {
        double tc = TentacleSdk.getTimecodeSecondsAtTimestamp(advertisement, timestamp);
        // Seconds and centiseconds are truncated: tc 3723.456 gives tc_s 3723 and tc_cs 45,
        // printed as 010203.45 for 1 h, 2 min, 3 s.
        int tc_s = (int) tc;
        int tc_cs = (int) ((tc - tc_s) * 100);
        // With adjustOffset and offset 2 the text starts with oMTCAL=2; with goproFramerate at 25
        // fps it ends with p25.
        String mtcalOffset = String.format("oMTCAL=%d", offset);
        return String.format("%soT%s%02d%02d%02d.%02d%s",
                (adjustOffset ? mtcalOffset : ""),
                getCachedDate(),
                tc_s / 3600, tc_s % 3600 / 60, tc_s % 60,
                tc_cs,
                (goproFramerate ? "p" + advertisement.getFrameRateInt() : ""));
    }

    @SuppressLint("DefaultLocale")
    String buildTentacleCode(TentacleAdvertisement advertisement, double timestamp) {
        double tc = TentacleSdk.getTimecodeSecondsAtTimestamp(advertisement, timestamp);
        // Drop frame wins over NTSC: a drop-frame advertisement gets D whatever isNtsc returns.
        String df = advertisement.isDropFrame() ? "D" : advertisement.isNtsc() ? "N" : "";
        // A tc of 3723.456 prints as 3723.46 here, rounded unlike the GoPro code. A frame rate of
        // 25 prints as 25, and 5 as 05.
        return String.format("T%s/%.2f/%s%02d",
                getCachedDate(),
                tc,
                df,
                advertisement.getFrameRateInt());
    }

    public boolean isCompatible(TentacleAdvertisement advertisement) {
        // True for NTSC without drop frame, 24 fps outside NTSC, or any 25 fps stream; non-NTSC 30
        // fps, for example, returns false.
        return (advertisement.isNtsc() && !advertisement.isDropFrame()) || (!advertisement.isNtsc() && advertisement.getFrameRateInt() == 24)
                || advertisement.getFrameRateInt() == 25;
    }

    public void setErrorCorrectionLevel(ErrorCorrectionLevel errorCorrectionLevel) {
        this.errorCorrectionLevel = errorCorrectionLevel;
        hints.remove(EncodeHintType.ERROR_CORRECTION);
        hints.put(EncodeHintType.ERROR_CORRECTION, this.errorCorrectionLevel);
    }

    public enum QrCodeMode {
        TENTACLE, GOPRO;
    }
}
