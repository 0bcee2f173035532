/*
 * Binds the timecode activity layout, which nests three included sub-layouts. For each include,
 * bind finds its container view and passes it to the matching child binding's bind, so one call
 * yields a tree of bindings. Plain views are looked up directly; the toolbar and timecode text are
 * required, and timecodeContainer may be absent. inflate creates the tree detached, optionally
 * attaches it, and then binds it.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.garvaren.android.timebar.R;
import com.garvaren.android.timebar.views.FrameProgressView;

public final class TimecodeBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout contentContainer;

  @NonNull
  public final FrameProgressView frameProgressView;

  /**
   * Holds a child binding rather than a view; that binding's rootContainer is the included root
   * found under the iconContainer id.
   */
  @NonNull
  public final StatusIconsBinding iconContainer;

  @NonNull
  public final MetaInfoBinding metaInfoContainer;

  @NonNull
  public final QrCodeContainerBinding qrCodeContainer;

  /**
   * Nullable because bind does not fail when the layout lacks this view, so callers must check it
   * before use.
   */
  @Nullable
  public final LinearLayout timecodeContainer;

  @NonNull
  public final TextView timecodeTextView;

  @NonNull
  public final Toolbar toolbar;

  private TimecodeBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout contentContainer,
      @NonNull FrameProgressView frameProgressView, @NonNull StatusIconsBinding iconContainer,
      @NonNull MetaInfoBinding metaInfoContainer, @NonNull QrCodeContainerBinding qrCodeContainer,
      @Nullable LinearLayout timecodeContainer, @NonNull TextView timecodeTextView,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.contentContainer = contentContainer;
    this.frameProgressView = frameProgressView;
    this.iconContainer = iconContainer;
    this.metaInfoContainer = metaInfoContainer;
    this.qrCodeContainer = qrCodeContainer;
    this.timecodeContainer = timecodeContainer;
    this.timecodeTextView = timecodeTextView;
    this.toolbar = toolbar;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TimecodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TimecodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_timecode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TimecodeBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.contentContainer;
      ConstraintLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.frameProgressView;
      FrameProgressView frameProgressView = ViewBindings.findChildViewById(rootView, id);
      if (frameProgressView == null) {
        break missingId;
      }

      // The included root is found by its include id and then handed on. Only its presence is
      // checked here; its inner views are checked by the child binding.
      id = R.id.iconContainer;
      View iconContainer = ViewBindings.findChildViewById(rootView, id);
      if (iconContainer == null) {
        break missingId;
      }
      // If a view inside the include is missing, StatusIconsBinding.bind throws its own
      // NullPointerException, which passes straight through this method. The message then names
      // the inner id, not iconContainer.
      StatusIconsBinding binding_iconContainer = StatusIconsBinding.bind(iconContainer);

      id = R.id.metaInfoContainer;
      View metaInfoContainer = ViewBindings.findChildViewById(rootView, id);
      if (metaInfoContainer == null) {
        break missingId;
      }
      MetaInfoBinding binding_metaInfoContainer = MetaInfoBinding.bind(metaInfoContainer);

      id = R.id.qrCodeContainer;
      View qrCodeContainer = ViewBindings.findChildViewById(rootView, id);
      if (qrCodeContainer == null) {
        break missingId;
      }
      // Same pattern as the two includes above; the cast to ConstraintLayout happens inside
      // QrCodeContainerBinding.bind.
      QrCodeContainerBinding binding_qrCodeContainer = QrCodeContainerBinding.bind(qrCodeContainer);

      // Optional view: not present in every layout variant.
      LinearLayout timecodeContainer = ViewBindings.findChildViewById(rootView,
          R.id.timecodeContainer);

      // id is not set for the optional lookup, so it still refers to qrCodeContainer until
      // reassigned here, and a missing timecodeContainer can never reach the throw.
      id = R.id.timecodeTextView;
      TextView timecodeTextView = ViewBindings.findChildViewById(rootView, id);
      if (timecodeTextView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new TimecodeBinding((ConstraintLayout) rootView, contentContainer, frameProgressView,
          binding_iconContainer, binding_metaInfoContainer, binding_qrCodeContainer,
          timecodeContainer, timecodeTextView, toolbar);
    }
    // On a late failure such as a missing toolbar, the child bindings have already been created,
    // but they are discarded along with the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
