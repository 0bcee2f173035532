/*
 * Shows an alert dialog for the QR code settings: a mode radio group, checkboxes for appending
 * frame rate and calibration offset, an offset text field, and a button that opens
 * QRCodeInfoActivity. Each control is first set from the default shared preferences. It then gets
 * a listener that writes every change straight back under the same keys TimecodeActivity reads,
 * and passes the change on to the optional QrCodeSettingsListener. The mode is stored as an int: 1
 * selects the GoPro radio button and enables the offset controls, and any other value selects the
 * no-QR button and disables them.
 */
package com.garvaren.android.timebar.ui.timecode;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.preference.PreferenceManager;

import com.garvaren.android.timebar.R;

import app.binding.QrCodeSettingsBinding;
import app.res.QrPreferenceDefaults;

import app.log.AppLog;

public class QrCodeDialogFragment extends DialogFragment {

    /**
     * The arguments are empty; all state comes from shared preferences when the dialog is created.
     */
    public static QrCodeDialogFragment newInstance() {
        QrCodeDialogFragment frag = new QrCodeDialogFragment();
        Bundle args = new Bundle();
        frag.setArguments(args);
        return frag;
    }

    /**
     * Each control has one callback, and it fires after the new value has been written to
     * preferences.
     */
    public interface QrCodeSettingsListener {
        void onCalibrationOffsetChanged( int calibrationOffset );
        void onAppendCalibrationOffsetChanged( boolean shouldAppendCalibrationOffset );
        void onAppendFramerateChanged( boolean newShouldAppendFramerate );
        void onQrModeChanged( int newQrCodeMode );
    }

    QrCodeSettingsBinding binding;

    /**
     * Null unless setListener was called; in that case changes are only stored, not reported.
     */
    QrCodeSettingsListener listener;
    public void setListener( final QrCodeSettingsListener listener ) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        binding = QrCodeSettingsBinding.inflate(requireActivity().getLayoutInflater());
        final AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        builder.setView( binding.getRoot() );
        // Use a dialog button to close the dialog
        builder.setPositiveButton(R.string.generic_dialog_close, this::onCloseClicked );

        // The order matters. setupQrModeGroup enables or disables the offset checkbox, and
        // setupSettingsControls later reads that enabled state to decide whether the offset field
        // is enabled.
        setupQrModeGroup();
        setupSettingsControls();
        setupInfoButton();
        return builder.create();
    }

    private void updateQrModeRadio( int qrCodeMode ) {
        switch ( qrCodeMode ) {
            case 1: {
                binding.radioButtonGroup.check( R.id.goProQRCodeRadioButton );
                setOffsetControlsEnabled( true );
                break;
            }
            default: {
                binding.radioButtonGroup.check( R.id.noQrCodeRadioButton );
                setOffsetControlsEnabled( false );
                break;
            }
        }
    }

    private void setOffsetControlsEnabled( boolean isEnabled ) {
        binding.shouldAppendFramerateCheckbox.setEnabled( isEnabled );
        binding.setCalibrationOffsetCheckbox.setEnabled( isEnabled );
        // The text field also needs its checkbox ticked, so in mode 1 with appending switched off
        // the field stays disabled.
        binding.calibrationOffsetEditText.setEnabled( isEnabled && binding.setCalibrationOffsetCheckbox.isChecked() );
    }

    private void onQrModeSelected( final SharedPreferences preferences, final RadioGroup group, final int checkedId ) {
        int selectedQrCodeMode;
        // Maps the checked button back to the stored int: GoPro is 1, no QR code is 2, and an
        // unknown id is logged and also treated as 2.
        switch ( checkedId ) {
            case R.id.goProQRCodeRadioButton: {
                selectedQrCodeMode = 1;
                break;
            }
            case R.id.noQrCodeRadioButton: {
                selectedQrCodeMode = 2;
                break;
            }
            default: {
                AppLog.warn( "invalid selection!Id: %d ... set to no qr code", checkedId );
                selectedQrCodeMode = 2;
            }
        }
        // write direct
        preferences.edit()
                .putInt( "qrCodePreferenceKey", selectedQrCodeMode )
                .apply();
        // Calling check with the id that is already checked does not fire the group listener
        // again, so this only refreshes the enabled state of the offset controls.
        updateQrModeRadio( selectedQrCodeMode );

        // notify listener
        if ( listener != null ) {
            listener.onQrModeChanged( selectedQrCodeMode );
        }
    }

    private void onFramerateSwitchChanged( SharedPreferences preferences, final CompoundButton button, final boolean isChecked ) {
        preferences.edit().putBoolean( "qrCodeShouldAppendFramerate", isChecked ).apply();

        if ( listener != null ) {
            listener.onAppendFramerateChanged( isChecked );
        }
    }

    private void onCalibrationOffsetSwitchChanged( SharedPreferences preferences, final CompoundButton button, final boolean isChecked ) {
        preferences.edit().putBoolean( "qrCodeShouldAppendCalibrationOffset", isChecked ).apply();

        // The field follows the checkbox. The checkbox itself can only be toggled while the GoPro
        // mode has enabled it.
        binding.calibrationOffsetEditText.setEnabled( isChecked );

        if ( listener != null ) {
            listener.onAppendCalibrationOffsetChanged( isChecked );
        }
    }

    /**
     * Returns null instead of throwing for any text Integer.parseInt rejects, such as an empty
     * field, a lone minus sign or a value beyond the int range.
     */
    private Integer parseOffset( final Editable text ) {
        try {
            return Integer.parseInt( text.toString() );
        } catch ( NumberFormatException nfe ) {
            return null;
        }
    }

    private void onCloseClicked( DialogInterface dialog, int which ) {
        dismiss();
    }

    private void setupSettingsControls() {
        // get prefs
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences( requireContext() );

        // Each control gets its stored value before its listener is attached, so restoring the
        // value neither writes back to preferences nor notifies the listener.
        final boolean appendFramerate = preferences.getBoolean( "qrCodeShouldAppendFramerate", QrPreferenceDefaults.defaultAppendFramerate );
        binding.shouldAppendFramerateCheckbox.setChecked( appendFramerate );
        binding.shouldAppendFramerateCheckbox.setOnCheckedChangeListener(
                (button, isChecked) -> onFramerateSwitchChanged( preferences,  button,  isChecked )
        );

        final boolean shouldAppendCalibrationOffset = preferences.getBoolean( "qrCodeShouldAppendCalibrationOffset", QrPreferenceDefaults.defaultAppendCalibrationOffset );
        binding.setCalibrationOffsetCheckbox.setChecked( shouldAppendCalibrationOffset );
        binding.setCalibrationOffsetCheckbox.setOnCheckedChangeListener(
                (button, isChecked) -> onCalibrationOffsetSwitchChanged( preferences,  button,  isChecked )
        );

        // Shown from the stored value; the text field is enabled only when appending the offset is
        // on and enabled.
        final int calibrationOffset = preferences.getInt("calibrationOffset", QrPreferenceDefaults.defaultCalibrationOffset );
        binding.calibrationOffsetEditText.setText(
                String.valueOf(
                        calibrationOffset
                )
        );
        // The checkbox's enabled state comes from setupQrModeGroup, which must run before this
        // method.
        binding.calibrationOffsetEditText.setEnabled( shouldAppendCalibrationOffset && binding.setCalibrationOffsetCheckbox.isEnabled() );
        binding.calibrationOffsetEditText.addTextChangedListener( new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // ignore
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // ignore
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // only write valid data to prefs
                final Integer parsedOffset = parseOffset( editable );
                // Typing -12 first passes through "-", which fails to parse and is skipped; then
                // -1 is stored and reported, and finally -12. Clearing the field keeps the last
                // stored value.
                if ( parsedOffset != null ) {
                    preferences.edit()
                            .putInt( "calibrationOffset", parsedOffset )
                            .apply();

                    if ( listener != null ) {
                        listener.onCalibrationOffsetChanged( parsedOffset );
                    }
                }
            }
        });
    }

    private void setupQrModeGroup() {
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences( requireContext() );
        final int qrCodeModeFromPreferences = preferences.getInt( "qrCodePreferenceKey", QrPreferenceDefaults.defaultQrCodeMode);
        // The radio is set before the group listener is attached, so the initial check does not
        // write the mode back or notify the listener.
        updateQrModeRadio( qrCodeModeFromPreferences );
        binding.radioButtonGroup.setOnCheckedChangeListener( (group, checkedId) -> onQrModeSelected( preferences, group, checkedId ) );
    }

    private void openQrCodeInfo( View view ) {
        // Opens the info screen as a separate activity on top of the dialog's host.
        startActivity(new Intent(requireActivity(), QRCodeInfoActivity.class));
    }

    private void setupInfoButton() {
        binding.additionalInformationButton.setOnClickListener( this::openQrCodeInfo );
    }
}
