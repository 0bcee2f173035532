/*
 * Displays the live timecode of one device, named by an intent extra, together with a frame
 * progress bar, status icons and an optional QR code image of the timecode. While the activity is
 * resumed, a Handler on the main looper reruns a poll about every 15 ms. Each poll looks the
 * device up and redraws the timecode, frame and QR image from one shared timestamp, and every 50th
 * poll also refreshes the status icons. QR rendering settings are read from shared preferences at
 * start and then updated through the QrCodeDialogFragment callbacks. Tapping the timecode copies
 * it to the clipboard and freezes the display for five seconds, and pressing Enter in the
 * meta-info field sends its text to a QrCodeController.
 */
package com.garvaren.android.timebar.ui.timecode;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import app.binding.TimecodeBinding;
import app.res.QrPreferenceDefaults;

import com.garvaren.android.sdk.swig.TentacleAdvertisement;
import com.garvaren.android.sdk.swig.TentacleDevice;
import com.garvaren.android.sdk.swig.TentacleSdk;
import com.garvaren.android.sdk.swig.TentacleTimecode;
import com.garvaren.android.timebar.R;

import app.log.AppLog;

import app.qrcode.QrCodeController;
import app.qrcode.QrCodeRenderer;
import app.qrcode.QrCodeRenderer.QrCodeMode;
import app.qrcode.TimeSource;

import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import util.TentacleHelper;

public class TimecodeActivity
        extends AppCompatActivity
        implements View.OnKeyListener,
        QrCodeDialogFragment.QrCodeSettingsListener {
    QrCodeRenderer qrCodeRenderer;
    Handler uiHandler;
    Runnable refreshRunnable;
    private QrCodeController qrCodeController;
    private MenuItem qrCodeMenuItem;

    /**
     * Null means no QR code is drawn and its container is hidden; GOPRO is the only mode set here.
     */
    private QrCodeMode qrCodeMode;

    private boolean appendFramerate;
    private boolean appendCalibrationOffset;

    private int calibrationOffset;

    private TimecodeBinding binding;

    /**
     * One 200 by 200 ARGB bitmap is reused for every render.
     */
    private Bitmap qrCodeBitmap;

    /**
     * While this is true, refreshDisplay skips its updates, so the displayed timecode, frame and
     * QR image stay as they were. Polling and status updates continue.
     */
    private boolean frozen = false;

    private CountDownTimer freezeTimer;

    /**
     * Counts polls so that the device status is refreshed only on every 50th one.
     */
    private int refreshCounter = 0;

    private void copyTimecodeToClipboard() {
        // Copies whatever text is displayed. Freezing happens first, so the copied text matches
        // what stays on screen.
        final String timecode = binding.timecodeTextView.getText().toString();
        final ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        final ClipData clip = ClipData.newPlainText(
                getString( R.string.timecode_activity_tc_clipboard_label ),
                timecode
        );
        clipboard.setPrimaryClip( clip );
        Toast.makeText( this, getString( R.string.timecode_activity_copied_tc_to_clipboard, timecode ), Toast.LENGTH_SHORT ).show();
    }

    private void showQrCodeDialog() {
        final QrCodeDialogFragment qrCodeDialogFragment = QrCodeDialogFragment.newInstance();
        qrCodeDialogFragment.setListener( this );
        // Registering the activity as listener makes changes in the dialog take effect on the next
        // poll.
        qrCodeDialogFragment.show( getSupportFragmentManager(), "qwr_code_dialog_fragment");
    }

    private void toggleFreeze() {
        if ( frozen ) {
            AppLog.info( "reset freeze" );
            frozen = false;
            if ( freezeTimer != null ) {
                freezeTimer.cancel();
            }
        } else {
            frozen = true;
            copyTimecodeToClipboard();
            // A single tick at 5000 ms means onFinish unfreezes the display after five seconds,
            // unless a second tap cancels the timer first.
            freezeTimer = new CountDownTimer( 5000L, 5000L ) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    frozen = false;
                }
            };
            freezeTimer.start();
        }
    }

    private void setupListeners() {
        // The controller reports its text and error state back through updateQrCodeText, which
        // also shows the reset button on error.
        qrCodeController = new QrCodeController( this::updateQrCodeText );
        binding.metaInfoContainer.metaInfoEditText.setOnKeyListener( this );
        binding.metaInfoContainer.resetButton.setOnClickListener(this::onQrRefreshClicked);
    }

    private void initQrCodeSettings() {
        qrCodeRenderer = new QrCodeRenderer();
        // L is ZXing's lowest error-correction level, which leaves the most room for data in a
        // symbol of a given size.
        qrCodeRenderer.setErrorCorrectionLevel( ErrorCorrectionLevel.L );
        qrCodeBitmap = Bitmap.createBitmap(
                200,
                200, Bitmap.Config.ARGB_8888 );

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences( this );
        // Reuses the dialog callbacks to load the stored settings, with the same keys and defaults
        // as QrCodeDialogFragment. The menu item does not exist yet, so the icon is set later in
        // onPrepareOptionsMenu.
        onAppendFramerateChanged( preferences.getBoolean( "qrCodeShouldAppendFramerate", QrPreferenceDefaults.defaultAppendFramerate ) );
        onAppendCalibrationOffsetChanged( preferences.getBoolean( "qrCodeShouldAppendCalibrationOffset", QrPreferenceDefaults.defaultAppendCalibrationOffset ) );
        onCalibrationOffsetChanged( preferences.getInt( "calibrationOffset", QrPreferenceDefaults.defaultCalibrationOffset ) );
        onQrModeChanged( preferences.getInt( "qrCodePreferenceKey", QrPreferenceDefaults.defaultQrCodeMode ));
    }

    private void setupViews() {
        binding = TimecodeBinding.inflate( getLayoutInflater() );
        setContentView(binding.getRoot());

        setSupportActionBar(findViewById(R.id.toolbar));
        if ( getSupportActionBar() != null ) {
            getSupportActionBar().setDisplayHomeAsUpEnabled( true );
        }

        binding.timecodeTextView.setOnClickListener( this::onTimecodeClicked );
    }

    private void setupRefreshLoop() {
        uiHandler = new Handler( Looper.getMainLooper() );
        refreshRunnable = new Runnable() {
            @Override
            public void run() {
                // measure
                final double startTime = TimeSource.elapsedSeconds();
                pollDevice();
                // take time for measurement into account
                final int refreshDelay = (int) ( ( TimeSource.elapsedSeconds() - startTime ) * 1000 );
                if ( refreshDelay > 15 ) {
                    AppLog.warn( "took more then UI_REFRESH_RATE_IN_MILLIS (%dms) to update UI: %d", 15, refreshDelay );
                }

                uiHandler.postDelayed( this, 15 - refreshDelay );
            }
        };
    }

    private void updateQrCodeText( String text, boolean isError ) {
        binding.metaInfoContainer.metaInfoEditText.setText( text );
        // The reset button is visible only while the controller reports an error.
        binding.metaInfoContainer.resetButton.setVisibility( isError ? View.VISIBLE : View.GONE );
    }

    private void onQrRefreshClicked( View view ) {
        qrCodeController.refresh();
    }

    private void onTimecodeClicked( View v ) {
        toggleFreeze();
    }

    private void updateQrModeIcon( int mode ) {
        switch ( mode ) {
            case 1: {
                // Returns early when the menu has not been prepared yet; onPrepareOptionsMenu
                // applies the icon once the item exists.
                if ( qrCodeMenuItem == null ) {
                    return;
                }
                qrCodeMenuItem.setIcon(
                        R.drawable.ic_baseline_qr_code_go_pro
                );
                break;
            }
            default: {
                if ( qrCodeMenuItem == null ) {
                    return;
                }
                qrCodeMenuItem.setIcon(
                        R.drawable.ic_baseline_qr_code_none
                );
            }
        }
    }

    private void updateDeviceIcons( TentacleDevice device ) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle( device.getAdvertisement().getName() );
        }
        // TentacleHelper chooses each icon from the advertisement, except battery and signal,
        // which are chosen from the device itself.
        binding.iconContainer.syncImageView.setImageResource(TentacleHelper.getSyncIconRes(device.getAdvertisement()));
        binding.iconContainer.iconImageView.setImageResource(TentacleHelper.getDeviceIconRes(device.getAdvertisement()));
        binding.iconContainer.batteryImageView.setImageResource( TentacleHelper.getBatteryIconRes( device ) );
        binding.iconContainer.framerateImageView.setImageResource( TentacleHelper.getFramerateIconRes(device.getAdvertisement()) );
        binding.iconContainer.rssiImageView.setImageResource( TentacleHelper.getRssiIconRes( device ));
    }

    private void updateFrame( TentacleAdvertisement ad, double currentTimeInSeconds ) {
        // The frame rate is pushed to the view only when it differs, so on most polls only the
        // frame number is set.
        if ( binding.frameProgressView.getFrameRate() != ad.getFrameRateInt() ) {
            binding.frameProgressView.setFrameRate( ad.getFrameRateInt() );
        }
        final TentacleTimecode timecode = TentacleSdk.getTimecodeAtTimestamp( ad, currentTimeInSeconds );
        final short currentFrame = timecode.getFrame();
        // The SDK timecode is released as soon as its frame has been read, before the value is
        // used.
        timecode.release();

        binding.frameProgressView.setFrame( currentFrame );
    }

    private void updateDeviceStatus( TentacleDevice device ) {
        // check device-mode valid
        if ( TentacleHelper.isDisappeared( device ) ) {
            AppLog.warn( "Device has disappeared! finishing timecodeActivity" );
            setResult( 3 );
            finish();
            return;
        }
        // restore UI
        if ( binding.timecodeTextView.isEnabled() == false ) {
            binding.timecodeTextView.setEnabled( true );
        }
        if ( binding.frameProgressView.isEnabled() == false ) {
            binding.frameProgressView.setEnabled( true );
        }
        if ( binding.frameProgressView.getVisibility() == View.GONE ) {
            binding.frameProgressView.setVisibility( View.VISIBLE );
        }
        updateDeviceIcons( device );
    }

    private void updateQrImage( TentacleAdvertisement ad, double timeInSeconds ) {
        if ( qrCodeMode != null ) {
            binding.qrCodeContainer.getRoot().setVisibility( View.VISIBLE );
            final boolean didUpdate = qrCodeRenderer.renderAdvertisement(
                            ad,
                            timeInSeconds,
                            qrCodeMode,
                            qrCodeBitmap,
                            appendFramerate,
                            appendCalibrationOffset,
                            calibrationOffset
            );
            // The invalid-frame-rate warning is shown whenever isCompatible returns false for the
            // advertisement.
            final boolean isError = qrCodeRenderer.isCompatible( ad );
            binding.qrCodeContainer.qrCodeInvalidFramerateWarningTextView.setVisibility( isError ? View.GONE : View.VISIBLE );
            // The image view is updated only when the renderer reports that it drew into the
            // shared bitmap.
            if ( didUpdate ) {
                binding.qrCodeContainer.qrCodeImageView.setImageBitmap( qrCodeBitmap );
            }
        } else {
            binding.qrCodeContainer.getRoot().setVisibility( View.GONE );
        }
    }

    private void refreshDisplay(TentacleDevice device ) {
        if ( frozen ) {
            // no refresh anymore
            return;
        }
        // One timestamp feeds the text, the frame and the QR image, so all three describe the same
        // instant.
        final double timeInSeconds = TimeSource.elapsedSeconds();
        updateTimecodeText( device, timeInSeconds );
        updateFrame( device.getAdvertisement(), timeInSeconds );
        // QR Code
        updateQrImage( device.getAdvertisement(), timeInSeconds );
    }

    private void updateTimecodeText( TentacleDevice device, double timeInSeconds ) {
        // timecode:
        final String timecodeText = TentacleHelper.getTimecodeText(
                device,
                timeInSeconds
        );
        binding.timecodeTextView.setText( timecodeText );
    }

    private void pollDevice() {
        // The device is looked up by identifier on every poll. When it is missing nothing is
        // drawn, and the loop keeps polling.
        TentacleDevice device = TentacleHelper.findDevice( deviceIdentifier );
        if ( device == null ) {
            // device not available
            return;
        }
        if ( TentacleHelper.isRemoteOff(device.getAdvertisement() ) ) {
            finish();
        }

        refreshDisplay( device );
        // The counter starts at 0, so the first poll updates the status. It is then reset and
        // incremented, so at 15 ms per poll the status updates roughly every 750 ms.
        if ( refreshCounter % 50 == 0 ) {
            // refresh at a slower rate
            updateDeviceStatus( device );
            refreshCounter = 0;
        }
        refreshCounter++;
        // The device object is released after both updates have used it.
        device.release();
    }

    private String deviceIdentifier;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without an intent the identifier is empty, and an empty or missing extra makes the
        // activity finish.
        deviceIdentifier = (getIntent() != null) ? getIntent().getStringExtra("com.garvaren.android.timebar.TENTACLE_DEVICE_IDENTIFIER") : "";
        if (deviceIdentifier == null || deviceIdentifier.isEmpty()) {
            AppLog.error( "No device identifier provided. Finish activity" );
            finish();
        }

        // setupViews must come first because the later steps write to the binding.
        // setupRefreshLoop creates the handler and runnable that onResume posts.
        setupViews();
        initQrCodeSettings();
        setupListeners();
        setupRefreshLoop();
    }

    @Override
    public boolean onCreateOptionsMenu( Menu menu ) {
        getMenuInflater().inflate(R.menu.timecode_activity_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if ( item.getItemId() == R.id.qr_code_mode_menu_item ) {
            // open dialog
            showQrCodeDialog();
        } else if ( item.getItemId() == android.R.id.home ) {
            finish();
        } else {
            AppLog.warn( "onOptionsItemSelected: no action defined for id %d", item.getItemId() );
        }
        // Every item is reported as handled, including unknown ones that are only logged.
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removing the pending runnable stops the loop while paused; onResume starts it again.
        uiHandler.removeCallbacks( refreshRunnable );
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu item is kept so that later mode changes can update its icon, which is first set
        // here from the stored mode.
        qrCodeMenuItem = menu.findItem( R.id.qr_code_mode_menu_item );
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences( this );
        updateQrModeIcon( preferences.getInt( "qrCodePreferenceKey", QrPreferenceDefaults.defaultQrCodeMode ));
        return super.onPrepareOptionsMenu( menu );
    }

    @Override
    protected void onResume() {
        super.onResume();
        uiHandler.post( refreshRunnable );
    }

    /**
     * Submits the QR text on Enter key down.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent keyEvent) {
        // the keyboard's done action arrives as enter
        if (
                keyEvent.getAction() == KeyEvent.ACTION_DOWN && ( keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER ))
        {
            // Shift plus Enter is not consumed, so the field handles it itself.
            if ( keyEvent.isShiftPressed() ) {
                return false;
            }
            // set text to controller
            qrCodeController.setDate( binding.metaInfoContainer.metaInfoEditText.getText().toString() );
            // drop focus
            binding.metaInfoContainer.metaInfoEditText.clearFocus();
            // close keyboard
            final InputMethodManager imm = (InputMethodManager) getApplication().getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(binding.metaInfoContainer.metaInfoEditText.getWindowToken(), 0);
            // Returning true consumes the Enter key so the field does not handle it as well.
            return true;
        }
        return false;
    }

    @Override
    public void onQrModeChanged( int newQrCodeMode ) {
        // Only mode 1 turns on QR rendering; any other value, including 2 for no QR code, sets the
        // mode to null.
        switch ( newQrCodeMode ) {
            case 1: {
                qrCodeMode = QrCodeMode.GOPRO;
                break;
            }
            default: {
                qrCodeMode = null;
            }
        }
        updateQrModeIcon( newQrCodeMode );
    }

    @Override
    public void onCalibrationOffsetChanged( int calibrationOffset ) {
        // These setters only store values; updateQrImage reads them on its next run.
        this.calibrationOffset = calibrationOffset;
    }

    @Override
    public void onAppendCalibrationOffsetChanged(boolean shouldAppend) {
        appendCalibrationOffset = shouldAppend;
    }

    @Override
    public void onAppendFramerateChanged(boolean newShouldAppendFramerate) {
        appendFramerate = newShouldAppendFramerate;
    }
}
