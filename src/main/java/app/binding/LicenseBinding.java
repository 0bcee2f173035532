/*
 * Gives typed access to the license dialog's views. inflate builds the view tree from the layout
 * and passes it to bind, which finds the one required text view and stores it with the root.
 * Callers may also call bind on a tree they inflated themselves; its root must be a
 * ConstraintLayout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.garvaren.android.timebar.R;

public final class LicenseBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView licenseTextView;

  private LicenseBinding(@NonNull ConstraintLayout rootView, @NonNull TextView licenseTextView) {
    this.rootView = rootView;
    this.licenseTextView = licenseTextView;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LicenseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LicenseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing false makes the inflater return the inflated view rather than the parent, so bind
    // gets the dialog's own root and the parent only supplies layout parameters. When
    // attachToParent is true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.dialog_license, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LicenseBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.licenseTextView;
      TextView licenseTextView = ViewBindings.findChildViewById(rootView, id);
      if (licenseTextView == null) {
        break missingId;
      }

      return new LicenseBinding((ConstraintLayout) rootView, licenseTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
