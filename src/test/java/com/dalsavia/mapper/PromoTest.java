/*
 * Checks the home screen's promo buttons by reading the intents the app hands to Android.
 * dialogLink taps a button, confirms its AlertDialog and returns the store link. The start link is
 * checked without and then with the Facebook app in the shadow package manager. A further test
 * serves a Remote Config file through a system property that tearDown clears.
 */
package com.dalsavia.mapper;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static com.dalsavia.mapper.Screens.click;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 7: the home screen's promo buttons. The two dialogs hand store links to Android; the start
 * link opens the Facebook page (app or web), or an applink served by Remote Config.
 */
@RunWith(RobolectricTestRunner.class)
public class PromoTest {

    @Before
    public void setUp() throws Exception {
        AppState.reset();
    }

    @After
    public void tearDown() {
        // The served config path is a JVM-wide system property, so it is cleared after each test
        // to keep it out of later ones.
        System.clearProperty("mapper.remoteconfig.file");
    }

    @Test
    public void promoDialogsAndFacebookLinkOpenTheirPages() {
        MainActivity home = Screens.home();
        assertEquals(Screens.app().getString(R.string.link_my_apps), dialogLink(home, R.id.promo_apps));
        assertEquals("https://play.google.com/store/apps/details?id=com.dalsavia.mapper",
                dialogLink(home, R.id.promo_support));

        click(home.getWindow().getDecorView(), R.id.promo_start);
        assertEquals("https://www.facebook.com/0000000000", next().getDataString());
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        shadowOf(Screens.app().getPackageManager()).installPackage(facebook);
        click(home.getWindow().getDecorView(), R.id.promo_start);
        assertEquals("fb://page/0000000000", next().getDataString());
    }

    @Test
    public void servedApplinkShowsTheFastIconAndOpensTheLink() throws Exception {
        // Home is launched twice after serving the config, and only the second screen is checked
        // for the fast icon and the applink.
        Screens.serve("{\"applink\": \"market://details?id=com.other.game\"}");
        Screens.home();
        MainActivity home = Screens.home();
        ImageView icon = home.findViewById(R.id.start_icon);
        assertEquals(R.drawable.fast, shadowOf(icon.getDrawable()).getCreatedFromResId());
        click(home.getWindow().getDecorView(), R.id.promo_start);
        assertEquals("market://details?id=com.other.game", next().getDataString());
    }

    /** Opens the dialog behind a promo button, taps its yes and returns the store link handed on. */
    private static String dialogLink(MainActivity home, int button) {
        click(home.getWindow().getDecorView(), button);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.idle();
        Intent intent = next();
        // Each store link must be a VIEW intent aimed at the Play Store package.
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("com.android.vending", intent.getPackage());
        return intent.getDataString();
    }

    /**
     * Takes the next started-activity intent off the shadow application's queue, so each call
     * returns a newer one, or null once none is left.
     */
    private static Intent next() {
        return shadowOf(Screens.app()).getNextStartedActivity();
    }
}
