/*
 * Wraps an included layout holding an edit text and an image button. It offers only bind, so
 * callers pass a tree that is already inflated, as TimecodeBinding does for its meta info
 * container. Lookups run in field order, and the first missing view decides the exception message.
 */
package app.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.garvaren.android.timebar.R;

public final class MetaInfoBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText metaInfoEditText;

  @NonNull
  public final ImageButton resetButton;

  private MetaInfoBinding(@NonNull ConstraintLayout rootView, @NonNull EditText metaInfoEditText,
      @NonNull ImageButton resetButton) {
    this.rootView = rootView;
    this.metaInfoEditText = metaInfoEditText;
    this.resetButton = resetButton;
  }

  @NonNull
  public static MetaInfoBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // If both views are absent, id still holds metaInfoEditText when the break happens, so only
    // that name is reported.
    missingId: {
      id = R.id.metaInfoEditText;
      EditText metaInfoEditText = ViewBindings.findChildViewById(rootView, id);
      if (metaInfoEditText == null) {
        break missingId;
      }

      id = R.id.resetButton;
      ImageButton resetButton = ViewBindings.findChildViewById(rootView, id);
      if (resetButton == null) {
        break missingId;
      }

      return new MetaInfoBinding((ConstraintLayout) rootView, metaInfoEditText, resetButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
