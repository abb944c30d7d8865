package com.weldania.smsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.dralafen.base.utils.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class X7ProviderStartTest {

    @Test
    public void appStartFillsTheHolderAndTracksActivities() {
        // The host app creates X7Provider from the library manifest at start.
        assertEquals(RuntimeEnvironment.getApplication(), AppUtils.getContext());
        assertEquals(Looper.getMainLooper(), AppUtils.getHandler().getLooper());
        assertNotNull(AppUtils.getSharedPreferences());

        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        assertTrue(AppUtils.getFragmentActivities().contains(controller.get()));
        controller.pause().stop().destroy();
        assertTrue(AppUtils.getFragmentActivities().isEmpty());
    }
}
