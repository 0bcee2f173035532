package app.qrcode;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;

import app.log.AppLog;

import com.garvaren.android.sdk.swig.TentacleAdvertisement;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.EnumMap;
import java.util.Map;

public class QrCodeRenderer {
    public int margin = 1;
    public int maskPattern = 0;
    public int defaultErrorCorrection = 0;

    private v1.a_2 errorCorrectionLevel;
    private final u1.a_2 writer;
    private final Map<q1.b_2, Object> hints;
    private String cachedDate;

    public QrCodeRenderer() {
        writer = new u1.a_2();
        hints = new EnumMap<>(q1.b_2.class);
        // Field values are copied into hints here, so assigning margin, maskPattern or
        // defaultErrorCorrection later does not change hints.
        hints.put(q1.b_2.MARGIN, margin);
        hints.put(q1.b_2.QR_MASK_PATTERN, maskPattern);
        hints.put(q1.b_2.CHARACTER_SET, "UTF_8");
        hints.put(q1.b_2.DATA_MATRIX_SHAPE, t1.a_2.FORCE_SQUARE);
        hints.put(q1.b_2.ERROR_CORRECTION, defaultErrorCorrection);
    }

    public boolean renderQrCode(String qrCodeData, Bitmap bitmap) {
        if (qrCodeData == null) {
            return false;
        }
        try {
            r1.b_2 bitMatrix = writer.a(qrCodeData, q1.a_2.QR_CODE, bitmap.getWidth(), bitmap.getHeight(), hints);

            int width = bitMatrix.e();
            int height = bitMatrix.d();
            // Pixels are row-major: (x, y) sits at y * width + x, which matches setPixels with
            // stride width.
            int[] pixels = new int[width * height];
            for(int y = 0; y < height; y++) {
                int offset = y * width;
                for(int x = 0; x < width; x++) {
                    pixels[offset + x] = bitMatrix.c(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            // Throws if the matrix is larger than the bitmap or the bitmap is immutable; the catch
            // turns that into false.
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        } catch(final Exception e) {
            AppLog.wtf(e, "Failed ro generated QrCode");
            return false;
        }
        return true;
    }

    public boolean renderAdvertisement(TentacleAdvertisement advertisement, double timestamp, QrCodeMode tcType, Bitmap bitmap, boolean gopro_frameRate, boolean gopro_adjustOffset, int offset) {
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
                qrCodeData = buildGoProCode(advertisement, timestamp, gopro_frameRate, gopro_adjustOffset, offset);
                break;
            }
            default: {
                AppLog.error("invalid tcType");
                return false;
            }
        }
        return renderQrCode(qrCodeData, bitmap);
    }

    /**
     * Formatted once per renderer in the default time zone, so later calls return the same yyMMdd
     * string even after the day changes.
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
        double tc = com.garvaren.android.sdk.swig.a_2.c(advertisement, timestamp);
        // A tc of 3723.456 gives tc_s 3723 and tc_cs 45, truncated rather than rounded, and prints
        // as 010203.45.
        int tc_s = (int) tc;
        int tc_cs = (int) ((tc - tc_s) * 100);
        String mtcalOffset = String.format("oMTCAL=%d", offset);
        // With adjustOffset set and offset 5, the prefix is oMTCAL=5, and the date follows oT.
        return String.format("%soT%s%02d%02d%02d.%02d%s",
                (adjustOffset ? mtcalOffset : ""),
                getCachedDate(),
                tc_s / 3600, tc_s % 3600 / 60, tc_s % 60,
                tc_cs,
                (goproFramerate ? "p" + advertisement.h() : ""));
    }

    @SuppressLint("DefaultLocale")
    String buildTentacleCode(TentacleAdvertisement advertisement, double timestamp) {
        double tc = com.garvaren.android.sdk.swig.a_2.c(advertisement, timestamp);
        String df = advertisement.g() ? "D" : advertisement.m() ? "N" : "";
        // A tc of 3723.456 prints as 3723.46 here, rounded unlike the GoPro code. An h() value of
        // 25 prints as 25, and 5 as 05.
        return String.format("T%s/%.2f/%s%02d",
                getCachedDate(),
                tc,
                df,
                advertisement.h());
    }

    public boolean isCompatible(TentacleAdvertisement advertisement) {
        return (advertisement.m() && !advertisement.g()) || (!advertisement.m() && advertisement.h() == 24)
                || advertisement.h() == 25;
    }

    public void setErrorCorrectionLevel(v1.a_2 errorCorrectionLevel) {
        this.errorCorrectionLevel = errorCorrectionLevel;
        hints.remove(q1.b_2.ERROR_CORRECTION);
        hints.put(q1.b_2.ERROR_CORRECTION, this.errorCorrectionLevel);
    }

    public enum QrCodeMode {
        TENTACLE, GOPRO;
    }
}
