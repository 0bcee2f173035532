/*
 * Re-exports one generated view id as a public static field.
 */
package viewmodel;

import com.garvaren.android.timebar.R;

public final class ResourceIds {

    public static final int resourceId = R.id.preferenceFragment;

}
