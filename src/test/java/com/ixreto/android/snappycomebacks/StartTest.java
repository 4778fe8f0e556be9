/*
 * Resolves the launcher activity from the manifest, starts it, and checks the agreement dialog it
 * shows. Yes closes the dialog and stores agreed as true in the default preferences, after which a
 * fresh launch shows no dialog; No finishes the home screen. The other test classes reuse launch,
 * so they also start from the real launcher entry and get this dialog.
 */
package com.ixreto.android.snappycomebacks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as the launcher does: the activity comes from the manifest's MAIN/LAUNCHER entry.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    static Main2Activity launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        // Limiting the intent to this package makes resolveActivity return the app's own launcher
        // entry; a null result would fail on the next line.
        ResolveInfo launcher = context.getPackageManager().resolveActivity(intent, 0);
        intent.setClassName(context, launcher.activityInfo.name);
        // The cast fails if the launcher entry names any class other than Main2Activity.
        return (Main2Activity) Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), intent).setup().get();
    }

    static AlertDialog latestDialog() {
        // Runs pending main-looper tasks first, since the dialog may be posted rather than shown
        // during setup.
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void startShowsAgreementUntilYes() throws Exception {
        Main2Activity home = launch();
        AlertDialog dialog = latestDialog();
        assertTrue(dialog.isShowing());
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        assertEquals(home.getString(R.string.adult_text), message);
        System.out.println("Started " + home.getLocalClassName() + " with the dialog: " + message);

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(home).getBoolean("agreed", false));
        assertFalse(home.isFinishing());

        // Clears the recorded dialogs, so a null result below proves the second launch showed
        // none.
        ShadowDialog.reset();
        launch();
        assertNull(latestDialog());
    }

    @Test
    public void noFinishesTheHomeScreen() throws Exception {
        Main2Activity home = launch();
        latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());
        // agreed stays false, so the dialog is asked again on the next start.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(home).getBoolean("agreed", false));
    }
}
