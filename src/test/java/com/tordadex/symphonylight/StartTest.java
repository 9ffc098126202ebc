/*
 * Checks that starting the app shows the colour screen, titled Colour, as the nav host's primary
 * fragment.
 */
package com.tordadex.symphonylight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tordadex.symphonylight.ui.fragment.ColorFragment;

import org.junit.Test;

public class StartTest extends AppHarness {
    @Test
    public void startShowsTheColourScreenWithItsTitle() {
        start();
        assertEquals("Colour", activity.titleText.getText().toString());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment() instanceof ColorFragment);
    }
}
