/*
 * Shows a PickerDialog on a host that does not implement PickerDialogListener and expects the
 * failure to name that host.
 */
package com.dm.apps.textreader.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dm.apps.textreader.InfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PickerDialogTest {

    @Test
    public void aHostWithoutTheListenerIsNamedInTheError() {
        InfoActivity host = Robolectric.setupActivity(InfoActivity.class);
        PickerDialog picker = new PickerDialog();
        picker.setOptions(new String[]{"a"});
        picker.show(host.getSupportFragmentManager(), "picker");
        try {
            // The fragment is attached only when the main looper runs; attaching to InfoActivity
            // then throws ClassCastException whose message starts with the host's toString.
            shadowOf(Looper.getMainLooper()).idle();
            fail();
        } catch (ClassCastException e) {
            assertEquals(host + " must implement PickerDialogListener", e.getMessage());
        }
    }
}
