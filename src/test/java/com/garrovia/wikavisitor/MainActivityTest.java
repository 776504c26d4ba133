/*
 * Checks that each launcher button starts the expected activity, reading the started intents from
 * Robolectric without running the targets.
 */
package com.garrovia.wikavisitor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherOpensTheFormAndTheVisits() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        activity.findViewById(R.id.btnSendiri).performClick();
        // getNextStartedActivity removes the intent it returns, so the second read below sees only
        // the visits button's intent.
        Intent form = shadowOf(activity).getNextStartedActivity();
        assertEquals(SendiriActivity.class.getName(), form.getComponent().getClassName());

        activity.findViewById(R.id.btnKunjungan).performClick();
        Intent visits = shadowOf(activity).getNextStartedActivity();
        assertEquals(KunjunganActivity.class.getName(), visits.getComponent().getClassName());
    }
}
