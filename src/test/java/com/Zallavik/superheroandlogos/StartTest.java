package com.Zallavik.superheroandlogos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class StartTest extends AppTest {
    @Test
    public void homeScreenLoadsAdSettingsAndClosesTheWaitDialog() {
        System.setProperty("content.home_interstitial", "0");
        ActivityController<ActivityStart> controller = Robolectric.buildActivity(ActivityStart.class).setup();
        ActivityStart activity = controller.get();
        waitFor(() -> "0".equals(ActivityStart.start));
        waitFor(() -> !activity.progressDialog.isShowing());
        assertEquals("0", ActivityStart.start);
    }
}
