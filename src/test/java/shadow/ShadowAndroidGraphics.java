package shadow;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** No GL runs here: libGDX's graphics would wait forever for a GL frame on pause, resume and destroy. */
@Implements(className = "com.badlogic.gdx.backends.android.AndroidGraphics")
public class ShadowAndroidGraphics {
    /**
     * Empty, so pause, resume and destroy return at once instead of waiting on GL.
     */
    @Implementation
    protected void pause() {
    }

    @Implementation
    protected void resume() {
    }

    @Implementation
    protected void destroy() {
    }
}
