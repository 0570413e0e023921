/*
 * Covers AppData's install check and CustomDialog's two buttons. The install check answers true
 * once for each new version number and keeps that number in the "game" shared preferences, so it
 * holds across instances. A dialog made with a listener passes "ok" to doit on yes and calls
 * notDoit on no. A dialog without a listener shows "Alert Error" instead, and every press is
 * checked to have closed its dialog.
 */
package com.dalsavia.mapper.active;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.dalsavia.mapper.AppState;
import com.dalsavia.mapper.R;
import com.dalsavia.mapper.active.support.CustomDialog;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * AppData's install check and CustomDialog's callbacks: yes gives doit("ok"), no gives notDoit,
 * and without a listener either button shows a toast; each closes the dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class SupportTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        AppState.reset();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void installCheckIsTrueOncePerVersion() throws Exception {
        AppData data = AppData.getInstance(app);
        assertTrue(data.isInstalled(1));
        // The first call for a version stores it, so a second call for the same version is false;
        // a higher version is true once more.
        assertFalse(data.isInstalled(1));
        assertTrue(data.isInstalled(2));
        assertFalse("an upgrade is new once in the same run", data.isInstalled(2));

        // Once the state is reset, a new instance still sees version 2 in the "game" preferences
        // and does not report it as new.
        AppState.reset();
        assertEquals(2, app.getSharedPreferences("game", Context.MODE_PRIVATE).getInt("installed", 0));
        assertFalse(AppData.getInstance(app).isInstalled(2));
    }

    @Test
    public void dialogButtonsCallTheListenerOrToast() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Holds each callback in order, so one list shows both which method ran and what it was
        // given.
        final List<String> calls = new ArrayList<>();
        CustomDialog.OnApprovedListener listener = new CustomDialog.OnApprovedListener() {
            @Override
            public void doit(String msg) {
                calls.add(msg);
            }

            @Override
            public void notDoit() {
                calls.add("no");
            }
        };

        // With a listener the dialog is shown by the constructor alone, as press needs a showing
        // dialog; without one, build() is needed.
        new CustomDialog(activity, listener);
        assertTrue(press(R.id.approve_positive));
        new CustomDialog(activity, listener);
        assertTrue(press(R.id.approve_negative));
        assertEquals("[ok, no]", calls.toString());

        new CustomDialog(activity).build();
        assertTrue(press(R.id.approve_positive));
        assertEquals("Alert Error", ShadowToast.getTextOfLatestToast());
        // The listener-less dialog never reaches the earlier listener, so the count stays at the
        // two earlier calls.
        assertEquals(2, calls.size());
    }

    /** Clicks a button of the latest dialog; true when that closed it. */
    private static boolean press(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(button).performClick();
        // Dismissal may be posted to the main looper; idling runs it before isShowing is read.
        shadowOf(Looper.getMainLooper()).idle();
        return !dialog.isShowing();
    }
}
