package permission;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.Map;

/**
 * Checks and asks for the runtime permissions that BLE scanning needs: location up to Android 11,
 * and the Bluetooth scan and connect permissions from Android 12 on.
 */
public final class PermissionHelper {
    private static final String REQUEST_TAG = "permission_request";

    public interface PermissionCallback {
        void onPermissionGranted();

        void onPermissionDenied();
    }

    private static String[] getRequiredPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return new String[] {Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION};
        }
        return new String[] {Manifest.permission.ACCESS_FINE_LOCATION};
    }

    public static boolean hasPermissions(Context context) {
        for (String permission : getRequiredPermissions()) {
            // One missing permission is enough for false; a request then asks for all of them.
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Asks through a fragment without a view, since a result launcher must be registered before its
     * host starts; while one request is open, a second call adds nothing.
     */
    public static void requestPermissions(FragmentManager fragmentManager, PermissionCallback callback) {
        if (fragmentManager.findFragmentByTag(REQUEST_TAG) != null) {
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.callback = callback;
        // commitNow adds the fragment at once, so a second call straight after finds the tag and
        // returns.
        fragmentManager.beginTransaction().add(fragment, REQUEST_TAG).commitNow();
    }

    public static class RequestFragment extends Fragment {
        /**
         * Set before the fragment is added. A fragment that the system recreates has none, so its
         * answer only removes it.
         */
        PermissionCallback callback;

        /**
         * Registered while the fragment is constructed, which is before it is created, as the
         * result API requires.
         */
        private final ActivityResultLauncher<String[]> launcher = registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(), this::onResult);

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // A fragment restored after a configuration change waits for the request it made.
            if (savedInstanceState == null) {
                launcher.launch(getRequiredPermissions());
            }
        }

        private void onResult(Map<String, Boolean> grants) {
            if (callback != null) {
                // An empty result counts as a denial, not as everything granted.
                if (!grants.isEmpty() && !grants.containsValue(false)) {
                    callback.onPermissionGranted();
                } else {
                    callback.onPermissionDenied();
                }
            }
            // Each answer removes the fragment, so a later request can add a new one under the
            // tag. State loss is allowed because the answer may come after state is saved.
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
