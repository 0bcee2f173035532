package base;

import core.ComponentBase;
import core.ComponentFeature;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class DeviceBase extends ComponentBase implements ComponentFeature {
    /**
     * Private, so subclasses can only construct through the marker constructor.
     */
    private DeviceBase() {
    }

    // The marker parameter only makes this constructor reachable from outside
    public DeviceBase(DefaultConstructorMarker marker) {
        this();
    }
}
