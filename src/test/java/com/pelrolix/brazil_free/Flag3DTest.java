package com.pelrolix.brazil_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import org.robolectric.RuntimeEnvironment;

import res.IdRes;

@RunWith(RobolectricTestRunner.class)
public class Flag3DTest {
    @Test
    public void launcherStartsFlag3DWithTheGameUnderTheButtons() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.pelrolix.brazil_free");
        ActivityController<Flag3D> controller = Robolectric.buildActivity(Flag3D.class, launch).setup();
        assertEquals(Flag3D.class.getName(), launch.getComponent().getClassName());
        Flag3D activity = controller.get();
        ViewGroup root = activity.findViewById(IdRes.rootLayout);
        ViewGroup gameFrame = activity.findViewById(IdRes.gameFrame);
        assertTrue(gameFrame.getChildAt(0) instanceof GLSurfaceView);
        assertEquals(activity.findViewById(IdRes.buttonBar), root.getChildAt(root.getChildCount() - 1));
    }
}
