package com.dalsavia.mapper;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command's host (README): Robolectric stands in for the device. It creates the
 * Application the manifest names, launches the manifest's launcher activity as a launcher would,
 * and prints each world card the home screen then shows. Not part of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenRun {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);

        Activity home = Robolectric.buildActivity(launcher, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println(app.getClass().getSimpleName() + " started " + launcher.getSimpleName());
        printCards(home.getWindow().getDecorView());
    }

    private static void printCards(View view) {
        if (view instanceof GroupView && view.getVisibility() == View.VISIBLE) {
            TextView title = view.findViewById(R.id.title);
            TextView progress = view.findViewById(R.id.progress);
            System.out.println("World card: " + title.getText() + "  " + progress.getText());
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printCards(group.getChildAt(i));
            }
        }
    }
}
