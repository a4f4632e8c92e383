/*
 * Builds StartActivity through create() only and checks that it has already started HomeActivity
 * and is finishing, so the forward happens during onCreate.
 */
package com.milalio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.milalio.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class StartActivityTest {

    @Test
    public void forwardsToHomeAtOnce() {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).create().get();
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
