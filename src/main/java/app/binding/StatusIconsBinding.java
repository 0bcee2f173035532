/*
 * Binds an already inflated row of status icons. bind looks up five image views in the root, casts
 * the root to LinearLayout and keeps it both as rootView and as rootContainer. There is no inflate
 * or getRoot, so the only entry is bind on an existing tree, as TimecodeBinding does with its icon
 * container. The only way to reach the root is the rootContainer field.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.garvaren.android.timebar.R;

public final class StatusIconsBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView batteryImageView;

  @NonNull
  public final ImageView framerateImageView;

  @NonNull
  public final LinearLayout rootContainer;

  @NonNull
  public final ImageView iconImageView;

  @NonNull
  public final ImageView rssiImageView;

  @NonNull
  public final ImageView syncImageView;

  private StatusIconsBinding(@NonNull LinearLayout rootView, @NonNull ImageView batteryImageView,
      @NonNull ImageView framerateImageView, @NonNull LinearLayout rootContainer,
      @NonNull ImageView iconImageView, @NonNull ImageView rssiImageView,
      @NonNull ImageView syncImageView) {
    this.rootView = rootView;
    this.batteryImageView = batteryImageView;
    this.framerateImageView = framerateImageView;
    this.rootContainer = rootContainer;
    this.iconImageView = iconImageView;
    this.rssiImageView = rssiImageView;
    this.syncImageView = syncImageView;
  }

  @NonNull
  public static StatusIconsBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.batteryImageView;
      ImageView batteryImageView = ViewBindings.findChildViewById(rootView, id);
      if (batteryImageView == null) {
        break missingId;
      }

      id = R.id.framerateImageView;
      ImageView framerateImageView = ViewBindings.findChildViewById(rootView, id);
      if (framerateImageView == null) {
        break missingId;
      }

      // Taken from the root by cast because findChildViewById searches only children. The cast
      // sits between lookups, so a wrong root type throws ClassCastException after
      // batteryImageView and framerateImageView were found but before iconImageView is checked.
      LinearLayout rootContainer = (LinearLayout) rootView;

      id = R.id.iconImageView;
      ImageView iconImageView = ViewBindings.findChildViewById(rootView, id);
      if (iconImageView == null) {
        break missingId;
      }

      id = R.id.rssiImageView;
      ImageView rssiImageView = ViewBindings.findChildViewById(rootView, id);
      if (rssiImageView == null) {
        break missingId;
      }

      id = R.id.syncImageView;
      ImageView syncImageView = ViewBindings.findChildViewById(rootView, id);
      if (syncImageView == null) {
        break missingId;
      }

      return new StatusIconsBinding((LinearLayout) rootView, batteryImageView, framerateImageView,
          rootContainer, iconImageView, rssiImageView, syncImageView);
    }
    // The lookups run battery, framerate, icon, rssi, sync, so a layout lacking both rssiImageView
    // and syncImageView reports rssiImageView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
