package com.tallafen.tallafen_v2;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.util.ReflectionHelpers;

/**
 * Checks a Snackbar's text. The design library's SnackbarManager is one per process and outlives
 * a test. While it still holds a Snackbar shown before, by an earlier step or test, a new one
 * waits for that one to slide away, held only by a weak reference, so garbage collection could
 * drop it unseen. Each check therefore runs its action with a fresh SnackbarManager, then runs
 * the main looper one task at a time and looks for the text after each, so that neither garbage
 * collection nor a clock moved on by a background thread's sleep decides the outcome.
 */
public final class SnackbarCheck {

    private SnackbarCheck() {
    }

    /** Runs the action; fails unless the activity then shows a Snackbar with this text within the looper's next 1000 tasks. */
    public static void assertSnackbar(Activity activity, String text, Runnable action) {
        // Clearing the static singleton gives the next Snackbar a new manager with nothing queued
        // from before. The class is loaded by name through Snackbar's class loader, so the field
        // belongs to the same class the Snackbar uses.
        ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(Snackbar.class.getClassLoader(),
                "android.support.design.widget.SnackbarManager"), "sSnackbarManager", null);
        action.run();
        // The check runs before each task, so a Snackbar already showing after the action passes
        // without running the looper.
        for (int task = 0; task < 1000; task++) {
            if (shows(activity.getWindow().getDecorView(), text)) return;
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        fail("no Snackbar: " + text);
    }

    private static boolean shows(View v, String text) {
        // isShown is false when this view or any ancestor is not visible, so a hidden Snackbar
        // does not count yet.
        if (!v.isShown()) return false;
        if (v.getId() == android.support.design.R.id.snackbar_text) return text.contentEquals(((TextView) v).getText());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
