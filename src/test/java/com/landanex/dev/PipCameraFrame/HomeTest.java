package com.landanex.dev.PipCameraFrame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.landanex.dev.PipCameraFrame.activities.nerd_AdActivity;
import com.landanex.dev.PipCameraFrame.activities.nerd_FramesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    @Test
    public void startOpensFrames() {
        nerd_AdActivity home = Robolectric.buildActivity(nerd_AdActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.btn_start).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(nerd_FramesActivity.class.getName(), next.getComponent().getClassName());
    }
}
