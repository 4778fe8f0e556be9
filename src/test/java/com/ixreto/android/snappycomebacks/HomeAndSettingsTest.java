/*
 * Robolectric tests that tap the buttons of the home screen (Main2Activity) and the settings
 * screen (Sett32Activity), then check the intents they start, the toasts they show and the
 * Text33Activity text they open. click performs a tap and takes the next intent the application
 * recorded, so each check must read its own tap's intent before the next tap. The upgrade tests
 * link settings to the entry screen: a long enough rate visit raises the allowedMax preference and
 * unlocks the replies of entry 100.
 */
package com.ixreto.android.snappycomebacks;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The buttons of the home and settings screens, and the text screen they open.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeAndSettingsTest {

    static Intent click(Activity activity, int buttonId) {
        activity.findViewById(buttonId).performClick();
        // getNextStartedActivity removes the intent it returns and gives null when nothing was
        // started, so each call sees only what started since the last read.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static Text33Activity openText(Intent intent) {
        // Fails on the class name before building the activity, so a wrong target shows up as a
        // clear mismatch.
        assertEquals(Text33Activity.class.getName(), intent.getComponent().getClassName());
        // setup runs the lifecycle through resume, so the heading and content views are filled
        // when this returns.
        return Robolectric.buildActivity(Text33Activity.class, intent).setup().get();
    }

    static String text(Activity activity, int viewId) {
        return ((TextView) activity.findViewById(viewId)).getText().toString();
    }

    @Test
    public void homeButtonsOpenTheirScreens() throws Exception {
        Main2Activity home = StartTest.launch();

        Text33Activity guide = openText(click(home, R.id.guide_btn));
        assertEquals(home.getString(R.string.guidehead), text(guide, R.id.headingTV33));
        assertEquals(home.getString(R.string.guide_text), text(guide, R.id.contentTV33));

        // Favourites and comebacks open the same List31Activity on the same table; only
        // typeOfData, fav or std, tells them apart.
        Intent favorites = click(home, R.id.favs_btn);
        assertEquals(List31Activity.class.getName(), favorites.getComponent().getClassName());
        assertEquals("fav", favorites.getStringExtra("typeOfData"));
        assertEquals("specificcomebacks", favorites.getStringExtra("tableToUse"));

        Intent comebacks = click(home, R.id.sit_btn);
        assertEquals(List31Activity.class.getName(), comebacks.getComponent().getClassName());
        assertEquals("std", comebacks.getStringExtra("typeOfData"));
        assertEquals("specificcomebacks", comebacks.getStringExtra("tableToUse"));

        assertEquals(Sett32Activity.class.getName(), click(home, R.id.sett_btn).getComponent().getClassName());
    }

    @Test
    public void rateAndShareSendTheirIntents() throws Exception {
        Main2Activity home = StartTest.launch();

        Intent rate = click(home, R.id.rate_btn);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // The market URI is built from the running package name, so the expected value follows the
        // package the test runs under.
        assertEquals("market://details?id=" + home.getPackageName(), rate.getDataString());

        // Share is wrapped in a chooser, and the actual send intent travels inside it as
        // EXTRA_INTENT.
        Intent chooser = click(home, R.id.share_btn);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(home.getPackageName()));
    }

    @Test
    public void backExitsOnlyOnASecondPressWithinTwoSeconds() throws Exception {
        Main2Activity home = StartTest.launch();
        home.onBackPressed();
        assertEquals("Press again to Exit", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());

        // 2100 ms of looper time runs past the two second window, so the next press counts as a
        // first press again and only toasts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        home.onBackPressed();
        assertFalse(home.isFinishing());

        // No time passes between these two presses, so this second press falls inside the window
        // and finishes the activity.
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    static String percent(Activity settings) {
        // The label and the bar must agree: for App Upgraded:50%, removing every non-digit leaves
        // 50, which must equal getProgress.
        assertEquals(Integer.parseInt(text(settings, R.id.percentTVx).replaceAll("\\D", "")),
                ((ProgressBar) settings.findViewById(R.id.upgrade_progress)).getProgress());
        return text(settings, R.id.percentTVx);
    }

    /**
     * Taps Rate, leaves the settings screen for the given time, then comes back. The app reads
     * System.currentTimeMillis(), which Robolectric leaves on the real clock, so the time is waited.
     */
    static void rateAndComeBackAfter(ActivityController<Sett32Activity> controller, long awayMillis) throws InterruptedException {
        Sett32Activity settings = controller.get();
        Intent rate = click(settings, R.id.rate_btn2);
        assertEquals("market://details?id=" + settings.getPackageName(), rate.getDataString());
        // Pause and stop stand for leaving for the store, and restart through resume stands for
        // coming back, where the result is read.
        controller.pause().stop();
        // A real sleep, because the app measures time away with the wall clock; the 18500 ms case
        // makes that test take as long.
        Thread.sleep(awayMillis);
        controller.restart().start().resume();
    }

    @Test
    public void rateThenBackAfterEighteenSecondsUpgrades() throws Exception {
        ActivityController<Sett32Activity> controller = Robolectric.buildActivity(Sett32Activity.class).setup();
        // The baseline before rating: 50%, and entry 100 shows no replies.
        assertEquals("App Upgraded:50%", percent(controller.get()));
        assertEquals(0, ListAndEntryTest.shownReplies(ListAndEntryTest.openEntry(100)).size());

        rateAndComeBackAfter(controller, 18500);
        assertEquals("Congratulations, app upgraded", ShadowToast.getTextOfLatestToast());
        assertEquals("App Upgraded:100%", percent(controller.get()));
        // 134 is the full insult count from ListAndEntryTest, so after the upgrade every entry,
        // including 100, shows its replies.
        assertEquals(134, PreferenceManager.getDefaultSharedPreferences(controller.get()).getInt("allowedMax", 0));
        assertTrue(ListAndEntryTest.shownReplies(ListAndEntryTest.openEntry(100)).size() > 0);
    }

    @Test
    public void rateThenBackSoonerDoesNotUpgrade() throws Exception {
        ActivityController<Sett32Activity> controller = Robolectric.buildActivity(Sett32Activity.class).setup();
        // Coming back at once gives the rating reminder and leaves both the percentage and entry
        // 100 unchanged.
        rateAndComeBackAfter(controller, 0);
        assertEquals("Please rate us 5 stars", ShadowToast.getTextOfLatestToast());
        assertEquals("App Upgraded:50%", percent(controller.get()));
        assertEquals(0, ListAndEntryTest.shownReplies(ListAndEntryTest.openEntry(100)).size());
    }

    @Test
    public void settingsAboutFeedbackAndHindi() {
        Sett32Activity settings = Robolectric.buildActivity(Sett32Activity.class).setup().get();

        Text33Activity about = openText(click(settings, R.id.abt_btn));
        assertEquals(settings.getString(R.string.abouthead), text(about, R.id.headingTV33));
        assertEquals(settings.getString(R.string.about_text), text(about, R.id.contentTV33));

        // Feedback is an email send inside a chooser; the address goes in as a one-element array,
        // the form EXTRA_EMAIL takes.
        Intent chooser = click(settings, R.id.feedb_btn);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(settings.getString(R.string.title_send_feedback), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{settings.getString(R.string.mail_feedback_email)}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(settings.getString(R.string.mail_feedback_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(settings.getString(R.string.mail_feedback_message), mail.getStringExtra(Intent.EXTRA_TEXT));

        // The Hindi button is checked only for its toast.
        settings.findViewById(R.id.hindi_btn).performClick();
        assertEquals("Coming soon", ShadowToast.getTextOfLatestToast());
    }
}
