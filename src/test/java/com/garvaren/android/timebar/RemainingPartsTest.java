/*
 * Covers three small pieces under Robolectric: AppLog calls reaching logcat, the view-model
 * factory built from initializers and fed with mutable extras, and the toggle image button's
 * checked state. Logs are read back from ShadowLog under the tag TimecodeViewer, and the button's
 * drawable state is scanned for state_checked.
 */
package com.garvaren.android.timebar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.util.AttributeSet;
import android.util.Log;
import android.view.ContextThemeWrapper;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;

import com.garvaren.android.ui.TentacleToggleImageButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

import app.log.AppLog;
import viewmodel.InitializerEntry;
import viewmodel.InitializerFactory;
import viewmodel.MutableExtras;

@RunWith(RobolectricTestRunner.class)
public class RemainingPartsTest {
    /**
     * An anonymous subclass makes a key of its own, and extras are looked up by this instance.
     */
    private static final androidx.lifecycle.viewmodel.CreationExtras.Key<String> NAME =
            new androidx.lifecycle.viewmodel.CreationExtras.Key<String>() {};

    public static class ModelA extends ViewModel {
        final String name;
        /**
         * ModelA has no constructor without arguments, so it can only be built through its
         * initializer from the extras.
         */
        ModelA(String name) { this.name = name; }
    }

    public static class ModelB extends ViewModel {
    }

    private static boolean logged(int level, String text) {
        // Matches on level and formatted text together, so a message logged at the wrong level
        // doesn't count.
        return ShadowLog.getLogsForTag("TimecodeViewer").stream()
                .anyMatch(item -> item.type == level && item.msg.equals(text));
    }

    @Test
    public void logCallsReachLogcatAtTheirLevels() {
        // Each call passes arguments, so the text is formatted before logging, and the assertions
        // check the formatted result.
        AppLog.warn("took %d ms", 20);
        AppLog.error("lost %s", "Camera A");
        AppLog.debug("%d devices", 2);
        assertTrue(logged(Log.WARN, "took 20 ms"));
        assertTrue(logged(Log.ERROR, "lost Camera A"));
        assertTrue(logged(Log.DEBUG, "2 devices"));
    }

    @Test
    public void factoryBuildsEachModelFromItsInitializerAndTheExtras() {
        InitializerFactory factory = new InitializerFactory(
                new InitializerEntry<>(ModelA.class, extras -> new ModelA(extras.get(NAME))),
                new InitializerEntry<>(ModelB.class, extras -> new ModelB()));
        MutableExtras extras = new MutableExtras();
        extras.set(NAME, "Camera A");
        // ViewModelProvider hands these extras to the factory, and ModelA's initializer reads NAME
        // from them.
        ViewModelProvider provider = new ViewModelProvider(new ViewModelStore(), factory, extras);
        assertEquals("Camera A", provider.get(ModelA.class).name);
        assertEquals(ModelB.class, provider.get(ModelB.class).getClass());
        // ViewModel itself has no entry, and the test expects an IllegalArgumentException for it.
        assertThrows(IllegalArgumentException.class, () -> provider.get(ViewModel.class));
    }

    @Test
    public void toggleButtonStartsCheckedFromXmlAndFlipsOnEachClick() {
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(android.R.attr.checked, "true").build();
        TentacleToggleImageButton button = new TentacleToggleImageButton(
                new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme), attrs);
        assertTrue(button.isChecked());
        // Checks the drawable state as well as isChecked, so both the flag and the drawn look must
        // follow each click.
        assertTrue(hasCheckedState(button));
        button.performClick();
        assertFalse(button.isChecked());
        assertFalse(hasCheckedState(button));
        button.performClick();
        assertTrue(button.isChecked());
        assertTrue(hasCheckedState(button));
    }

    private static boolean hasCheckedState(TentacleToggleImageButton button) {
        return Arrays.stream(button.getDrawableState()).anyMatch(state -> state == android.R.attr.state_checked);
    }
}
