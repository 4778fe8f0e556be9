/*
 * Settings screen. It shows upgrade progress from "UGpercent" and opens the about text, a feedback
 * email chooser and the store page. rateBtn2Click stores the current time as "leftTime". When
 * onResume finds that more than 18000 ms have passed since then, it stores UGpercent 100 and
 * allowedMax 134, which CB4Activity reads the next time it is created. onCreate resets "leftTime"
 * to 0, so a timestamp from an earlier visit does not count.
 */
package com.ixreto.android.snappycomebacks;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

public class Sett32Activity extends AppCompatActivity {

    ProgressBar upgradeProgress;

    /**
     * Tints the bar cyan and shows the stored percent both as text and as bar progress; the
     * default is 50 until an upgrade stores 100.
     */
    private void showUpgradeProgress() {
        upgradeProgress = findViewById(R.id.upgrade_progress);
        upgradeProgress.getProgressDrawable().setColorFilter(Color.CYAN, PorterDuff.Mode.MULTIPLY);
        TextView percentTv = findViewById(R.id.percentTVx);
        int percent;
        SharedPreferences sharedPreferences1 = PreferenceManager.getDefaultSharedPreferences(this);
        percent = sharedPreferences1.getInt("UGpercent", 50);
        percentTv.setText("App Upgraded:" + Integer.toString(percent) + "%");
        upgradeProgress.setProgress(percent);
    }


    public void abtBtnClick(View view) {
        Intent intent = new Intent(this, Text33Activity.class);
        intent.putExtra("load", "about");
        startActivity(intent);
    }

    public void feedbBtnClick(View view) {
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("text/html");
        // EXTRA_EMAIL takes an array of addresses, even when there is only one.
        i.putExtra(Intent.EXTRA_EMAIL, new String[]{this.getString(R.string.mail_feedback_email)});
        i.putExtra(Intent.EXTRA_SUBJECT, this.getString(R.string.mail_feedback_subject));
        i.putExtra(Intent.EXTRA_TEXT, this.getString(R.string.mail_feedback_message));
        this.startActivity(Intent.createChooser(i, this.getString(R.string.title_send_feedback)));

    }

    public void hindiBtnClick(View view) {
        Toast.makeText(this, "Coming soon", Toast.LENGTH_SHORT).show();
    }

    public void rateBtn2Click(View view) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + this.getPackageName())));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + this.getPackageName())));
        }
        // Stored after the store page is launched; commit writes synchronously before the method
        // returns.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong("leftTime", System.currentTimeMillis());
        editor.commit();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sett32);

        showUpgradeProgress();

        // onCreate runs before the first onResume, so that onResume sees 0 and shows the rate
        // prompt.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong("leftTime", 0);
        editor.apply();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        long leftTime = sharedPreferences.getLong("leftTime", 0);
        long currentTime = System.currentTimeMillis();
        long diff;

        // Example: leftTime t, resumed at t + 20000 gives diff 20000, which is above 18000, so the
        // upgrade is stored. Resumed at t + 5000 gives 5000 and only the prompt; leftTime 0 always
        // gives diff 0.
        if (leftTime > 0) {
            diff = currentTime - leftTime;
        } else {
            diff = 0;
        }
        if (diff > 18000) {
            Toast.makeText(this, "Congratulations, app upgraded", Toast.LENGTH_SHORT).show();
            SharedPreferences sharedPreferences1 = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor editor = sharedPreferences1.edit();
            editor.putInt("UGpercent", 100);
            editor.putInt("allowedMax", 134);
            editor.commit();
            showUpgradeProgress();
        } else {
            Toast.makeText(this, "Please rate us 5 stars", Toast.LENGTH_SHORT).show();
        }

    }


    @Override
    public void onPause() {
        super.onPause();

    }
}
