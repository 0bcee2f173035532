/*
 * Builds SDK advertisements that carry a fixed timecode, then checks the two QR text formats the
 * renderer produces and which frame rates it accepts. Expected strings start with today's date as
 * yyMMdd, so they match on whatever day the test runs.
 */
package app.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garvaren.android.sdk.swig.TentacleAdvertisement;
import com.garvaren.android.sdk.swig.TentacleSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class QrCodeRendererTest {
    private static final int DROP_FRAME = 2;
    private static final int NTSC = 4;
    private static final double AT = 100;
    private final String today = new SimpleDateFormat("yyMMdd").format(new Date());

    /** An advertisement taken at AT seconds since boot, with the timecode 01:02:03 and the given frame. */
    private static TentacleAdvertisement advertisement(int flags, int frameRate, int frame) {
        byte[] data = {1, 0, 80, (byte) flags, (byte) frameRate, 2, 2, 1, 2, 3, (byte) frame};
        byte[] id = "AA:00:00:00:30:01".getBytes();
        byte[] name = "Camera".getBytes();
        return TentacleSdk.createAdvertisement(data, data.length, new byte[0], 0, (byte) -60, AT, id, id.length,
                name, name.length);
    }

    @Test
    public void goProCodeCutsTheTimecodeToHundredthsAndAppendsRateAndOffsetOnRequest() {
        TentacleAdvertisement ad = advertisement(0, 25, 12); // 3723.487 s at AT + 0.007
        QrCodeRenderer renderer = new QrCodeRenderer();
        // The GoPro code shows 3723.487 as .48, cut rather than rounded; with both flags set,
        // oMTCAL=5 comes first and the rate p25 comes last.
        assertEquals("oMTCAL=5oT" + today + "010203.48p25", renderer.buildGoProCode(ad, AT + 0.007, true, true, 5));
        assertEquals("oT" + today + "010203.48", renderer.buildGoProCode(ad, AT + 0.007, false, false, 5));
    }

    @Test
    public void tentacleCodeRoundsTheSecondsAndMarksDropFrameOrNtsc() {
        QrCodeRenderer renderer = new QrCodeRenderer();
        // Same instant as above, but this format rounds 3723.487 up to .49 and writes a plain 25
        // without a letter.
        assertEquals("T" + today + "/3723.49/25", renderer.buildTentacleCode(advertisement(0, 25, 12), AT + 0.007));
        // At AT itself, frame 15 of 30 gives .50; drop-frame is marked D even with NTSC set.
        assertEquals("T" + today + "/3723.50/D30", renderer.buildTentacleCode(advertisement(NTSC | DROP_FRAME, 30, 15), AT));
        // NTSC alone marks the rate with N, and frame 6 of 24 gives .25.
        assertEquals("T" + today + "/3723.25/N24", renderer.buildTentacleCode(advertisement(NTSC, 24, 6), AT));
    }

    @Test
    public void onlyRatesThatCamerasReadAreCompatible() {
        QrCodeRenderer renderer = new QrCodeRenderer();
        // Of these five, NTSC 30, 24 and 25 pass, while drop-frame 30 and plain 30 are refused.
        assertTrue(renderer.isCompatible(advertisement(NTSC, 30, 0)));
        assertFalse(renderer.isCompatible(advertisement(NTSC | DROP_FRAME, 30, 0)));
        assertTrue(renderer.isCompatible(advertisement(0, 24, 0)));
        assertTrue(renderer.isCompatible(advertisement(0, 25, 0)));
        assertFalse(renderer.isCompatible(advertisement(0, 30, 0)));
    }
}
