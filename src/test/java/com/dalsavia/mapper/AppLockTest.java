package com.dalsavia.mapper;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static com.dalsavia.mapper.Screens.click;
import static com.dalsavia.mapper.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 6: once Remote Config has served and activated applock, the next start opens the app lock
 * with its message and action; "Update" opens the store page, another action closes it; update 2
 * brings the update alert, whose yes opens the store page (the web page without a store app).
 */
@RunWith(RobolectricTestRunner.class)
public class AppLockTest {

    private static final String STORE = "details?id=com.dalsavia.mapper";

    @Before
    public void setUp() throws Exception {
        AppState.reset();
    }

    @After
    public void tearDown() {
        System.clearProperty("mapper.remoteconfig.file");
    }

    @Test
    public void appLockShowsItsMessageAndUpdateOpensTheStore() throws Exception {
        ApplockActivity lock = lockedStart("{\"applock\": 1, \"applock_message\": \"Locked\", \"applock_action\": \"Update\"}");
        assertEquals("Locked", text(lock.getWindow().getDecorView(), R.id.applock_message));
        assertEquals("Update", text(lock.getWindow().getDecorView(), R.id.applock_action));
        click(lock.getWindow().getDecorView(), R.id.applock_action);
        Intent store = shadowOf(Screens.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://" + STORE, store.getDataString());
    }

    @Test
    public void otherActionClosesTheLockAndUpdateAlertOpensTheStore() throws Exception {
        ApplockActivity lock = lockedStart("{\"applock\": 1, \"applock_action\": \"Close\", \"update\": 2}");
        click(lock.getWindow().getDecorView(), R.id.applock_action);
        assertTrue(lock.isFinishing());

        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want update this app?", shadowOf(alert).getMessage().toString());
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/" + STORE));
        shadowOf(Screens.app().getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
        shadowOf(Screens.app()).checkActivities(true);
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.idle();
        assertEquals(web.getData(), shadowOf(Screens.app()).getNextStartedActivity().getData());
    }

    /** Serves the config, starts the app twice and starts the screen the second start asked for. */
    private static ApplockActivity lockedStart(String config) throws Exception {
        Screens.serve(config);
        Screens.home();
        assertNull(shadowOf(Screens.app()).getNextStartedActivity());
        Screens.home();
        return Screens.next(ApplockActivity.class);
    }
}
