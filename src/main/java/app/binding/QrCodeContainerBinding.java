/*
 * Binds an already inflated QR code container. bind checks for the image view and the warning
 * text, then casts the root to ConstraintLayout and keeps all three. There is no inflate method,
 * so the tree comes from elsewhere, such as the include bound by TimecodeBinding.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.garvaren.android.timebar.R;

public final class QrCodeContainerBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView qrCodeImageView;

  @NonNull
  public final TextView qrCodeInvalidFramerateWarningTextView;

  private QrCodeContainerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView qrCodeImageView, @NonNull TextView qrCodeInvalidFramerateWarningTextView) {
    this.rootView = rootView;
    this.qrCodeImageView = qrCodeImageView;
    this.qrCodeInvalidFramerateWarningTextView = qrCodeInvalidFramerateWarningTextView;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QrCodeContainerBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.qrCodeImageView;
      ImageView qrCodeImageView = ViewBindings.findChildViewById(rootView, id);
      if (qrCodeImageView == null) {
        break missingId;
      }

      id = R.id.qrCodeInvalidFramerateWarningTextView;
      TextView qrCodeInvalidFramerateWarningTextView = ViewBindings.findChildViewById(rootView, id);
      if (qrCodeInvalidFramerateWarningTextView == null) {
        break missingId;
      }

      // The cast happens only after both lookups succeed, so a root of another type throws
      // ClassCastException here rather than the missing-view exception.
      return new QrCodeContainerBinding((ConstraintLayout) rootView, qrCodeImageView,
          qrCodeInvalidFramerateWarningTextView);
    }
    // getResourceName yields the full package:id/entry name, so the message shows the layout id,
    // for example qrCodeInvalidFramerateWarningTextView, rather than a field name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
