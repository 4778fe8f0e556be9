/*
 * Home screen. On creation it shows a one-time content agreement dialog and schedules a daily
 * broadcast to MyBReceiver. Its click handlers open the guide text, the store page, a share
 * chooser, the favorites list, settings and the full list. Acceptance is kept as "agreed" in the
 * default preferences, and leaving by back needs two presses within two seconds.
 */
package com.ixreto.android.snappycomebacks;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

public class Main2Activity extends AppCompatActivity {

    /**
     * Set by the first back press and cleared two seconds later by a posted Runnable.
     */
    boolean backPressedOnce = false;

    /**
     * The dialog appears only while "agreed" is false and cannot be cancelled, so the user must
     * choose. Yes stores true, so the dialog never appears again. No finishes the activity without
     * storing anything, so the dialog returns on the next launch.
     */
    private void showAgreementDialog() {

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);

        boolean agreed = preferences.getBoolean("agreed", false);

        if (!agreed) {
            new android.support.v7.app.AlertDialog.Builder(this)
                    .setTitle("Language agreement")
                    .setCancelable(false)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putBoolean("agreed", true);
                            editor.apply();

                            dialog.dismiss();

                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Main2Activity.this.finish();
                            dialog.dismiss();

                        }
                    })
                    .setMessage(Main2Activity.this.getResources().getString(R.string.adult_text))
                    .show();

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);

        showAgreementDialog();

        // Once a day MyBReceiver posts a notification with a random insult.
        PendingIntent alarmIntent = PendingIntent.getBroadcast(this, 0, new Intent(this, MyBReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // The first broadcast comes about one day from now, then roughly once a day. RTC does not
        // wake the device, and the inexact schedule lets the system batch alarms. With the same
        // request code and FLAG_UPDATE_CURRENT, each onCreate rebuilds the same PendingIntent, so
        // scheduling again replaces the earlier alarm instead of adding a second one.
        alarmManager.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, AlarmManager.INTERVAL_DAY, alarmIntent);

    }


    public void guide_btn_click(View view) {
        Intent intent = new Intent(this, Text33Activity.class);
        intent.putExtra("load", "guide");
        startActivity(intent);
    }

    /**
     * Tries the store app's market: link first and falls back to the web page when no app can
     * handle it.
     */
    public void rate_btn_click(View view) {

        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + this.getPackageName())));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + this.getPackageName())));
        }
    }

    public void share_btn_click(View view) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        String shareBodyText = "Wow this app is amazing https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName();
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject Here");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBodyText);
        startActivity(Intent.createChooser(sharingIntent, "Share via"));
    }

    /**
     * Opens the list in "fav" mode, which shows only the stored favorite ids.
     */
    public void fav_btn_click(View view) {
        Intent intent = new Intent(this, List31Activity.class);
        intent.putExtra("tableToUse", "specificcomebacks");
        intent.putExtra("typeOfData", "fav");
        startActivity(intent);

    }


    public void sett_btn_click(View view) {
        Intent intent = new Intent(this, Sett32Activity.class);
        startActivity(intent);
    }

    /**
     * The first press only arms the flag and shows a hint. A second press within 2000 ms passes to
     * the normal back handling; after that the flag resets.
     */
    @Override
    public void onBackPressed() {
        if (backPressedOnce) {
            super.onBackPressed();
        } else {
            backPressedOnce = true;
            Toast.makeText(getApplicationContext(), "Press again to Exit", Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    backPressedOnce = false;
                }
            }, 2000);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }


    /**
     * Opens the list in "std" mode with every row of the table.
     */
    public void sitBtnClick(View view) {
        Intent intent = new Intent(this, List31Activity.class);
        intent.putExtra("tableToUse", "specificcomebacks");
        intent.putExtra("typeOfData", "std");
        startActivity(intent);
    }

}
