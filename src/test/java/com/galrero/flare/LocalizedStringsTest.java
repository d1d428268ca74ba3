/*
 * A known resource name must yield its text and an unknown name must come back unchanged; the
 * activity launched with no link serves as the context.
 */
package com.galrero.flare;

import static org.junit.Assert.assertEquals;

import launch.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocalizedStringsTest {

    @Test
    public void namedStringOrTheNameItself() {
        final LocalizedStrings strings = new LocalizedStrings(Start.launch(null));
        assertEquals("OK", strings.getLocalizedString("button_ok"));
        assertEquals("no_such_string", strings.getLocalizedString("no_such_string"));
    }
}
