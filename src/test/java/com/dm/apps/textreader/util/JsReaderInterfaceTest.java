/*
 * Checks that JsReaderInterface turns page calls into toasts: showToast shows the text it is
 * given, and onStart shows fixed text.
 */
package com.dm.apps.textreader.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class JsReaderInterfaceTest {

    @Test
    public void pageCallsShowToasts() {
        JsReaderInterface reader = new JsReaderInterface(RuntimeEnvironment.getApplication());
        reader.showToast("Page loaded");
        assertEquals("Page loaded", ShadowToast.getTextOfLatestToast());
        // onStart shows the fixed text "onStart fired" whatever the page passes.
        reader.onStart();
        assertEquals("onStart fired", ShadowToast.getTextOfLatestToast());
    }
}
