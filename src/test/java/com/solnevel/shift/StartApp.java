/*
 * Starts the app under Robolectric in the way a launcher tap would, and prints the screen it
 * settles on. The launcher activity is found through the package manager and set up. Its looper
 * clock is then advanced 3000 ms so that delayed work runs. If that work started another activity,
 * that activity is built from the same intent. print() walks the final window's view tree and
 * writes every visible text or hint.
 */
package com.solnevel.shift;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of the start (README): launches the manifest's LAUNCHER activity as Android
 * does, lets its 3000 ms pass, follows the activity that it starts and prints that screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The LAUNCHER activity is resolved from the manifest, so no activity class is named in
        // this code.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        Class<? extends Activity> type = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        // setup() runs the activity through create, start and resume.
        Activity activity = Robolectric.buildActivity(type, main).setup().get();
        // idleFor advances the paused main looper clock, so messages posted with delays of up to
        // 3000 ms run now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        Intent next = shadowOf(activity).getNextStartedActivity();
        // When nothing was started within that time, the launcher activity itself is the screen
        // printed.
        if (next != null) {
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // An invisible view is skipped along with all its children.
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty field falls back to its hint; an empty EditText with a hint prints that
            // hint.
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0)
                System.out.println("  " + view.getClass().getSimpleName() + ": " + shown);
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
    }
}
