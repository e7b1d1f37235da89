package shadow;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/** libGDX loads its device natives when AndroidApplication loads; the JVM has none. */
@Implements(className = "com.badlogic.gdx.backends.android.AndroidApplication")
public class ShadowAndroidApplication extends ShadowActivity {
    /**
     * Replaces the class's static initializer with nothing, so no native load is tried.
     */
    @Implementation
    protected static void __staticInitializer__() {
    }
}
