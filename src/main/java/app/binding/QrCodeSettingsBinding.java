/*
 * Maps the QR code settings dialog layout to typed fields: a button, a nested LinearLayout, an
 * edit text, two radio buttons and a radio group, two text views and two checkboxes. inflate
 * builds the tree with the root detached and passes it to bind. bind looks up these ten views in a
 * fixed order and stops at the first one missing. The root LinearLayout is stored twice, as the
 * private rootView and the public rootContainer.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.garvaren.android.timebar.R;

public final class QrCodeSettingsBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button additionalInformationButton;

  @NonNull
  public final LinearLayout calibrationOffsetContainer;

  @NonNull
  public final EditText calibrationOffsetEditText;

  @NonNull
  public final RadioButton goProQRCodeRadioButton;

  @NonNull
  public final RadioButton noQrCodeRadioButton;

  /**
   * Same object as rootView, reachable without getRoot. It is never looked up by id.
   */
  @NonNull
  public final LinearLayout rootContainer;

  @NonNull
  public final TextView qrCodeInfoTextView;

  @NonNull
  public final TextView qrCodeInfoTitle;

  @NonNull
  public final RadioGroup radioButtonGroup;

  @NonNull
  public final CheckBox setCalibrationOffsetCheckbox;

  @NonNull
  public final CheckBox shouldAppendFramerateCheckbox;

  private QrCodeSettingsBinding(@NonNull LinearLayout rootView,
      @NonNull Button additionalInformationButton,
      @NonNull LinearLayout calibrationOffsetContainer,
      @NonNull EditText calibrationOffsetEditText, @NonNull RadioButton goProQRCodeRadioButton,
      @NonNull RadioButton noQrCodeRadioButton, @NonNull LinearLayout rootContainer,
      @NonNull TextView qrCodeInfoTextView, @NonNull TextView qrCodeInfoTitle,
      @NonNull RadioGroup radioButtonGroup, @NonNull CheckBox setCalibrationOffsetCheckbox,
      @NonNull CheckBox shouldAppendFramerateCheckbox) {
    this.rootView = rootView;
    this.additionalInformationButton = additionalInformationButton;
    this.calibrationOffsetContainer = calibrationOffsetContainer;
    this.calibrationOffsetEditText = calibrationOffsetEditText;
    this.goProQRCodeRadioButton = goProQRCodeRadioButton;
    this.noQrCodeRadioButton = noQrCodeRadioButton;
    this.rootContainer = rootContainer;
    this.qrCodeInfoTextView = qrCodeInfoTextView;
    this.qrCodeInfoTitle = qrCodeInfoTitle;
    this.radioButtonGroup = radioButtonGroup;
    this.setCalibrationOffsetCheckbox = setCalibrationOffsetCheckbox;
    this.shouldAppendFramerateCheckbox = shouldAppendFramerateCheckbox;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QrCodeSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QrCodeSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps inflate returning the inflated LinearLayout instead of the parent, so the cast
    // in bind sees the dialog root. Attaching is done separately with addView, which needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_qr_code_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QrCodeSettingsBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Each lookup assigns id first and breaks to the throw on null, so the message always names
    // the view that failed. A layout missing only shouldAppendFramerateCheckbox still runs nine
    // successful lookups before failing.
    missingId: {
      id = R.id.additionalInformationButton;
      Button additionalInformationButton = ViewBindings.findChildViewById(rootView, id);
      if (additionalInformationButton == null) {
        break missingId;
      }

      id = R.id.calibrationOffsetContainer;
      LinearLayout calibrationOffsetContainer = ViewBindings.findChildViewById(rootView, id);
      if (calibrationOffsetContainer == null) {
        break missingId;
      }

      id = R.id.calibrationOffsetEditText;
      EditText calibrationOffsetEditText = ViewBindings.findChildViewById(rootView, id);
      if (calibrationOffsetEditText == null) {
        break missingId;
      }

      id = R.id.goProQRCodeRadioButton;
      RadioButton goProQRCodeRadioButton = ViewBindings.findChildViewById(rootView, id);
      if (goProQRCodeRadioButton == null) {
        break missingId;
      }

      // The two radio buttons are found before their group. Only their presence is checked, not
      // that they sit inside radioButtonGroup.
      id = R.id.noQrCodeRadioButton;
      RadioButton noQrCodeRadioButton = ViewBindings.findChildViewById(rootView, id);
      if (noQrCodeRadioButton == null) {
        break missingId;
      }

      // The root fills the rootContainer role itself, and findChildViewById searches only
      // descendants, so the root is cast instead of looked up. id is left unchanged because this
      // step cannot report a missing view; a root that is not a LinearLayout throws
      // ClassCastException here.
      LinearLayout rootContainer = (LinearLayout) rootView;

      id = R.id.qrCodeInfoTextView;
      TextView qrCodeInfoTextView = ViewBindings.findChildViewById(rootView, id);
      if (qrCodeInfoTextView == null) {
        break missingId;
      }

      id = R.id.qrCodeInfoTitle;
      TextView qrCodeInfoTitle = ViewBindings.findChildViewById(rootView, id);
      if (qrCodeInfoTitle == null) {
        break missingId;
      }

      id = R.id.radioButtonGroup;
      RadioGroup radioButtonGroup = ViewBindings.findChildViewById(rootView, id);
      if (radioButtonGroup == null) {
        break missingId;
      }

      id = R.id.setCalibrationOffsetCheckbox;
      CheckBox setCalibrationOffsetCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (setCalibrationOffsetCheckbox == null) {
        break missingId;
      }

      id = R.id.shouldAppendFramerateCheckbox;
      CheckBox shouldAppendFramerateCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (shouldAppendFramerateCheckbox == null) {
        break missingId;
      }

      // Reaching this return means all ten lookups succeeded, so every public field is non-null as
      // annotated.
      return new QrCodeSettingsBinding((LinearLayout) rootView, additionalInformationButton,
          calibrationOffsetContainer, calibrationOffsetEditText, goProQRCodeRadioButton,
          noQrCodeRadioButton, rootContainer, qrCodeInfoTextView, qrCodeInfoTitle, radioButtonGroup,
          setCalibrationOffsetCheckbox, shouldAppendFramerateCheckbox);
    }
    // Runs only after a break, when id holds the last id tried, which is the missing one.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
