/*
 * Boots the launcher activity under Robolectric from a JUnit run started in main and prints the
 * visible texts of its window and of any showing dialog. The consent choice reaches the test as a
 * system property, since JUnitCore builds the test itself and hands it no arguments. When
 * consenting, the intent the welcome screen starts is replayed into a new activity that is printed
 * the same way.
 */
package com.quaneren.phonelocation;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.quaneren.phonelocation.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * Starts the app in its host, Robolectric, from its launcher WelcomeActivity, and prints what the
 * screen shows. With the argument "consent" it then agrees in the first-run dialog and prints the
 * screen the splash opens.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    public static void main(String[] args) {
        // True only when the first argument is exactly "consent"; no arguments or any other word
        // gives false, and Boolean.getBoolean in start reads it back.
        System.setProperty("appstart.consent", String.valueOf(args.length > 0 && "consent".equals(args[0])));
        Result result = JUnitCore.runClasses(AppStart.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Activity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        print(activity);
        if (Boolean.getBoolean("appstart.consent")) {
            System.out.println(">> 同意");
            ShadowDialog.getLatestDialog().findViewById(R.id.btOpen).performClick();
            // The main looper is paused, so messages posted with a delay of up to 1.6 s run only
            // when its clock is advanced here.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
            Intent next = shadowOf(activity).getNextStartedActivity();
            // The started class is loaded by name and built with the same intent, so it sees the
            // extras the welcome screen set.
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            print(Robolectric.buildActivity(type, next).setup().get());
        }
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finishing)" : ""));
        printTexts(activity.getWindow().getDecorView());
        // Null when no dialog was ever shown; an older, dismissed one fails the isShowing check.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("-- " + dialog.getClass().getSimpleName());
            printTexts(dialog.getWindow().getDecorView());
        }
    }

    /**
     * A GONE or INVISIBLE view hides its whole subtree; EditText is tested before TextView because
     * it is one, and it prints its text in brackets plus its hint even when both are empty.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof EditText) {
            System.out.println("  [" + ((EditText) view).getText() + "] " + ((EditText) view).getHint());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
