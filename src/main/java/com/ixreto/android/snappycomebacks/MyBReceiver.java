/*
 * Handles the daily broadcast scheduled by Main2Activity. It picks a random entry id, reads that
 * row's insult from the "specificcomebacks" table, and posts a notification showing it. Tapping
 * the notification builds a back stack of Main2Activity, List31Activity and CB4Activity, with
 * CB4Activity on top showing the chosen entry.
 */
package com.ixreto.android.snappycomebacks;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.support.v4.app.NotificationCompat;

import java.io.IOException;
import java.sql.SQLException;

public class MyBReceiver extends BroadcastReceiver {
    /**
     * Opens the asset database, reads the INSULT column (index 1 of the projection) for entryId,
     * closes the cursor and helper, and returns the text. It expects a row with that id to exist,
     * since the result of moveToFirst is not checked before reading.
     */
    private String loadInsult(int entryId, Context context) {

        AssetDatabaseHelper databaseHelper = new AssetDatabaseHelper(context);
        try {
            databaseHelper.createDatabase();
        } catch (IOException e) {
            throw new Error("cant create database");
        }

        try {
            databaseHelper.openDatabase();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        SQLiteDatabase db = databaseHelper.getReadableDatabase();

        String selection = "_id=?";
        Cursor cursor;

        cursor = db.query(
                "specificcomebacks",
                new String[]{"_id", "INSULT"},
                selection,
                new String[]{Integer.toString(entryId)},
                null, null, null);

        cursor.moveToFirst();

        String output = cursor.getString(1);

        cursor.close();
        databaseHelper.close();

        return output;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        //get random number 1 to 134
        double randomDouble = Math.random();
        // Math.random is in [0, 1), so this gives [1, 135), and the cast truncates to 1..134. For
        // example, 0.5 gives 68.0 and then 68.
        randomDouble = randomDouble * 134 + 1;
        int entryId = (int) randomDouble;

        // The id can be above allowedMax; CB4Activity then shows only the insult for it, for
        // example id 100 while the limit is 67.
        String insult = loadInsult(entryId, context);

        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent cb4Intent = new Intent(context, CB4Activity.class);
        cb4Intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        cb4Intent.putExtra("tableToUse", "specificcomebacks");
        cb4Intent.putExtra("entry_id", entryId);

        Intent listIntent = new Intent(context, List31Activity.class);
        listIntent.putExtra("tableToUse", "specificcomebacks");
        listIntent.putExtra("typeOfData", "std");

        Intent mainIntent = new Intent(context, Main2Activity.class);

        // Intents are stacked in the order added, so back from CB4Activity goes to the list and
        // then to the home screen.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addNextIntent(mainIntent);
        stackBuilder.addNextIntent(listIntent);
        stackBuilder.addNextIntent(cb4Intent);

        // A fixed request code with FLAG_UPDATE_CURRENT updates the extras of the existing
        // PendingIntent, so the new entry_id is the one delivered.
        PendingIntent pendingIntent =
                stackBuilder.getPendingIntent(
                        100,
                        PendingIntent.FLAG_UPDATE_CURRENT
                );


        Notification notification = new NotificationCompat.Builder(context)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setPriority(1)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setSmallIcon(R.drawable.bomb)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.bomb))
                .setContentText(insult)
                .setContentTitle("What will you reply to that?")
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(insult))
                .build();

        // The fixed id 100 makes each day's notification replace the previous one instead of
        // piling up.
        notificationManager.notify(100,
                notification);

    }

}
