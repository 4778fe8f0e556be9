/*
 * Launches the app, then checks that the home screen scheduled a daily repeating alarm whose
 * broadcast targets MyBReceiver. The receiver is called by hand twice, showing that it posts one
 * notification under id 100 and replaces it instead of adding another. The notification opens a
 * back stack of home, list and entry screens, and the entry it names shows the same insult as the
 * notification text.
 */
package com.ixreto.android.snappycomebacks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPendingIntent;

/**
 * The daily alarm that the home screen sets, and the notification MyBReceiver posts on it.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    @Test
    public void dailyAlarmPostsAnInsultThatOpensItsEntry() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StartTest.launch();

        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // INTERVAL_DAY shows the alarm repeats daily rather than firing once.
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        ShadowPendingIntent operation = shadowOf(alarm.operation);
        assertTrue(operation.isBroadcastIntent());
        Intent broadcast = operation.getSavedIntent();
        assertEquals(MyBReceiver.class.getName(), broadcast.getComponent().getClassName());

        // Robolectric delivers no broadcast to a manifest receiver: the test finds the receiver the
        // manifest registers for this intent and calls it, as the system does when the alarm fires.
        ResolveInfo registered = context.getPackageManager().queryBroadcastReceivers(broadcast, 0).get(0);
        // Instantiating the class the manifest declares checks the real registration, not only the
        // class named in the intent.
        BroadcastReceiver receiver = (BroadcastReceiver) Class.forName(registered.activityInfo.name).newInstance();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        receiver.onReceive(context, broadcast);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        receiver.onReceive(context, broadcast);
        // A second delivery still leaves one notification, because it is posted under the same id.
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification notification = shadowOf(manager).getNotification(100);
        assertEquals("What will you reply to that?", notification.extras.getString(Notification.EXTRA_TITLE));

        // getSavedIntents returns the whole stack in order, so back from the entry leads to the
        // list and then home.
        Intent[] stack = shadowOf(notification.contentIntent).getSavedIntents();
        assertEquals(Main2Activity.class.getName(), stack[0].getComponent().getClassName());
        assertEquals(List31Activity.class.getName(), stack[1].getComponent().getClassName());
        Intent entryIntent = stack[2];
        assertEquals(CB4Activity.class.getName(), entryIntent.getComponent().getClassName());
        assertEquals("specificcomebacks", entryIntent.getStringExtra("tableToUse"));
        int entryId = entryIntent.getIntExtra("entry_id", 0);
        // Only the range 1 to 134 is checked, because the test does not fix which entry the
        // receiver picks.
        assertTrue(entryId >= 1 && entryId <= 134);

        CB4Activity entry = Robolectric.buildActivity(CB4Activity.class, entryIntent).setup().get();
        assertEquals(ListAndEntryTest.insult(entry), notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }
}
