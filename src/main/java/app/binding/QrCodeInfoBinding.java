/*
 * Gives typed access to the QR code info screen. inflate turns the activity layout into a view
 * tree whose root is a LinearLayout, and bind pulls out three text views and the toolbar before
 * wrapping them. Callers can inflate through this class or pass an existing tree to bind; either
 * way, a missing required view aborts with a NullPointerException naming it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBindings;

import com.garvaren.android.timebar.R;

public final class QrCodeInfoBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView goProTextView;

  @NonNull
  public final TextView introTextView;

  @NonNull
  public final TextView otherTextView;

  @NonNull
  public final Toolbar toolbar;

  private QrCodeInfoBinding(@NonNull LinearLayout rootView, @NonNull TextView goProTextView,
      @NonNull TextView introTextView, @NonNull TextView otherTextView,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.goProTextView = goProTextView;
    this.introTextView = introTextView;
    this.otherTextView = otherTextView;
    this.toolbar = toolbar;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QrCodeInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root is neither attached nor given layout parameters from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QrCodeInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_qr_code_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QrCodeInfoBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      // Field names drop the qrCodeInfo prefix of the ids, so the exception message shows the id,
      // for example qrCodeInfoGoProTextView, not goProTextView.
      id = R.id.qrCodeInfoGoProTextView;
      TextView goProTextView = ViewBindings.findChildViewById(rootView, id);
      if (goProTextView == null) {
        break missingId;
      }

      id = R.id.qrCodeInfoIntroTextView;
      TextView introTextView = ViewBindings.findChildViewById(rootView, id);
      if (introTextView == null) {
        break missingId;
      }

      id = R.id.qrCodeInfoOtherTextView;
      TextView otherTextView = ViewBindings.findChildViewById(rootView, id);
      if (otherTextView == null) {
        break missingId;
      }

      // The toolbar uses the shared id toolbar, the same one TimecodeBinding looks up; each lookup
      // stays within its own root, so the two do not collide.
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new QrCodeInfoBinding((LinearLayout) rootView, goProTextView, introTextView,
          otherTextView, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
