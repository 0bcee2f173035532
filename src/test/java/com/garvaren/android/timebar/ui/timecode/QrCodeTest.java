package com.garvaren.android.timebar.ui.timecode;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.BLUETOOTH_CONNECT;
import static android.Manifest.permission.BLUETOOTH_SCAN;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.preference.PreferenceManager;

import ble.BleScanner;
import com.garvaren.android.timebar.R;
import com.garvaren.android.timebar.TimePasses;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.StandInDevice;

@RunWith(RobolectricTestRunner.class)
public class QrCodeTest {

    /**
     * Opens the timecode screen for one device by putting its address into the intent extra, then
     * lets 100 ms pass before returning so the screen has had time to draw.
     */
    private static TimecodeActivity open(Application app, StandInDevice device) {
        Intent intent = new Intent(app, TimecodeActivity.class)
                .putExtra("com.garvaren.android.timebar.TENTACLE_DEVICE_IDENTIFIER", device.address);
        TimecodeActivity activity = Robolectric.buildActivity(TimecodeActivity.class, intent).setup().get();
        TimePasses.by(100);
        return activity;
    }

    /** The shown code is prefix + "oT" + today + HHMMSS.cc of the device's timecode now + suffix. */
    private static void assertCode(TimecodeActivity activity, StandInDevice device, String prefix, String suffix)
            throws Exception {
        // Copies the pixels of the bitmap shown in the QR image view and decodes them with ZXing;
        // if no code is found, decode throws and the test fails.
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.qrCodeImageView)).getDrawable()).getBitmap();
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(width, height, pixels)))).getText();
        // Prefix and suffix are regex fragments, and the date part uses the test machine's
        // wall-clock date, while the time part is captured as hours, minutes and seconds with
        // hundredths.
        Matcher code = Pattern.compile(prefix + "oT" + new SimpleDateFormat("yyMMdd").format(new Date())
                + "(\\d\\d)(\\d\\d)(\\d\\d\\.\\d\\d)" + suffix).matcher(text);
        assertTrue(text, code.matches());
        // Worked example: groups 10, 20 and 30.40 give 36000 + 1200 + 30.40 = 37230.40 s, which
        // must lie within 0.1 s of the device's timecode now.
        assertEquals(device.timecodeSeconds(), Integer.parseInt(code.group(1)) * 3600
                + Integer.parseInt(code.group(2)) * 60 + Double.parseDouble(code.group(3)), 0.1);
    }

    @Test
    public void showsTheTimecodeAsAQrCodeAndTakesItsSettings() throws Exception {
        TimePasses.framesWaitForTheClock();
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // Mode 1 (its radio button is checked below), with framerate and calibration offset both
        // appended and an offset of 5; commit() writes synchronously, so the values are in place
        // before either screen opens.
        prefs.edit().putInt("qrCodePreferenceKey", 1).putBoolean("qrCodeShouldAppendFramerate", true)
                .putBoolean("qrCodeShouldAppendCalibrationOffset", true).putInt("calibrationOffset", 5).commit();
        shadowOf(app).grantPermissions(BLUETOOTH_SCAN, BLUETOOTH_CONNECT, ACCESS_FINE_LOCATION);
        // Scanning is started before the devices, so their advertisements are handed to a
        // registered scan callback.
        BleScanner.getInstance().startScanning();
        // 37230 s is 10:20:30; camera30 gets 30 fps before start(), so each of its advertisements
        // carries that rate.
        StandInDevice camera25 = new StandInDevice("Camera Q", "AA:00:00:00:20:01", 37230).start();
        StandInDevice camera30 = new StandInDevice("Camera R", "AA:00:00:00:20:02", 3600);
        camera30.frameRate = 30;
        camera30.start();
        // 300 ms cover each device's advertisements at 0 and 250 ms.
        TimePasses.by(300);

        TimecodeActivity other = open(app, camera30);
        // The 30 fps device shows the invalid-framerate warning and the default 25 fps device does
        // not; the latter's code carries offset 5 as prefix and p25 as suffix.
        assertEquals(View.VISIBLE, other.findViewById(R.id.qrCodeInvalidFramerateWarningTextView).getVisibility());
        TimecodeActivity activity = open(app, camera25);
        assertEquals(View.GONE, activity.findViewById(R.id.qrCodeInvalidFramerateWarningTextView).getVisibility());
        assertCode(activity, camera25, "oMTCAL=5", "p25");

        // The 20 ms let the dialog fragment come up before it is looked up by its tag.
        shadowOf(activity).clickMenuItem(R.id.qr_code_mode_menu_item);
        TimePasses.by(20);
        Dialog dialog = ((DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("qwr_code_dialog_fragment")).getDialog();
        assertTrue(((RadioButton) dialog.findViewById(R.id.goProQRCodeRadioButton)).isChecked());
        CheckBox appendFramerate = dialog.findViewById(R.id.shouldAppendFramerateCheckbox);
        assertTrue(appendFramerate.isChecked());
        assertTrue(((CheckBox) dialog.findViewById(R.id.setCalibrationOffsetCheckbox)).isChecked());
        EditText offset = dialog.findViewById(R.id.calibrationOffsetEditText);
        assertEquals("5", offset.getText().toString());

        appendFramerate.performClick();
        // getBoolean's default of true shows that the click itself wrote false.
        assertEquals(false, prefs.getBoolean("qrCodeShouldAppendFramerate", true));
        // Non-numeric input leaves the stored offset at 5, while a negative number is stored as
        // typed.
        offset.setText("abc");
        assertEquals(5, prefs.getInt("calibrationOffset", 0));
        offset.setText("-7");
        assertEquals(-7, prefs.getInt("calibrationOffset", 0));
        // After 100 ms the redrawn code carries the new offset and, with framerate now off, no
        // suffix.
        TimePasses.by(100);
        assertCode(activity, camera25, "oMTCAL=-7", "");

        // The info button starts QRCodeInfoActivity, which is built here from that intent; its
        // text view for this QR mode must hold a link span and a LinkMovementMethod so the link
        // can be followed by touch.
        dialog.findViewById(R.id.additionalInformationButton).performClick();
        Intent info = shadowOf(activity).getNextStartedActivity();
        assertEquals(QRCodeInfoActivity.class.getName(), info.getComponent().getClassName());
        TextView goPro = Robolectric.buildActivity(QRCodeInfoActivity.class, info).setup().get()
                .findViewById(R.id.qrCodeInfoGoProTextView);
        URLSpan[] links = ((Spanned) goPro.getText()).getSpans(0, goPro.length(), URLSpan.class);
        assertEquals("https://gopro.github.io/labs/", links[0].getURL());
        assertTrue(goPro.getMovementMethod() instanceof LinkMovementMethod);

        // Choosing no QR code stores 2 (the default of 1 in getInt shows that a write happened)
        // and hides the whole QR container after 100 ms.
        dialog.findViewById(R.id.noQrCodeRadioButton).performClick();
        assertEquals(2, prefs.getInt("qrCodePreferenceKey", 1));
        TimePasses.by(100);
        assertEquals(View.GONE, activity.findViewById(R.id.qrCodeContainer).getVisibility());
    }
}
