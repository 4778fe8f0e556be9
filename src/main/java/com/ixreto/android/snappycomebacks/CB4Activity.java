/*
 * Shows one entry from a table of the asset database, an insult with up to fourteen replies, and
 * lets the user step to the previous or next entry and mark the shown entry as a favorite.
 * onCreate takes the table name and starting id from the launching Intent, binds the views, then
 * calls updateFavState and showEntry. Each navigation method changes currentEntryId and repeats
 * the same pair of calls. Favorites are kept as a JSON list of id strings under "favItemIds" in
 * the "sharedPrefs" preferences, which List31Activity reads back for its favorites list.
 * allowedMax, loaded from the default preferences, decides which entries show replies and how far
 * next can go.
 */
package com.ixreto.android.snappycomebacks;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;

public class CB4Activity extends AppCompatActivity {

    /**
     * Static, so the count is shared by every instance of this activity in the process; onCreate
     * and each press of next or previous add one.
     */
    private static int navigationCount = 0;
    /**
     * Whether the entry now shown is in the stored favorites list. favThis reads it to choose
     * between adding and removing, and each call to updateFavState sets it again.
     */
    private static boolean favorite = false;
    /**
     * In-memory copy of the favorite ids as strings. The starting one-element list reaches
     * preferences only when onCreate finds no stored list; after that, updateFavState replaces
     * this reference with the decoded stored list.
     */
    private static ArrayList<String> favItemIds = new ArrayList<String>(Collections.singletonList("100"));

    String tableName;
    /**
     * The _id of the shown row. It starts from the "entry_id" extra (0 when absent), and the
     * navigation methods keep it within 1..allowedMax.
     */
    private int currentEntryId;

    TextView insultTv, reply1Tv, reply2Tv, reply3Tv, reply4Tv, reply5Tv, reply6Tv, reply7Tv, reply8Tv, reply9Tv, reply10Tv, reply11Tv, reply12Tv, reply13Tv, reply14Tv;
    ImageButton favButton;

    /**
     * Highest id whose replies are queried and the upper limit for next. It is public and static,
     * and onCreate overwrites it from the "allowedMax" default preference, which is 67 until
     * Sett32Activity stores 134.
     */
    public static int allowedMax = 67;
    /**
     * Used only in showNextItem to choose the message shown at the last allowed entry.
     */
    int upgradedMax = 134;


    /**
     * Decodes the stored JSON into favItemIds, paints the favorite button on or off, and returns
     * whether entryId's string form is in the list. Gson returns null for a missing preference,
     * which counts as not favorite. Example: stored ["100","5"] and entryId 5 finds "5", so the
     * button is set to on and the method returns true.
     */
    private boolean updateFavState(int entryId) {
        SharedPreferences sharedPreferences = getSharedPreferences("sharedPrefs", MODE_PRIVATE);
        Gson gson = new Gson();
        String json = sharedPreferences.getString("favItemIds", null);
        Type type = new TypeToken<ArrayList<String>>() {
        }.getType();
        favItemIds = gson.fromJson(json, type);

        if (favItemIds != null && favItemIds.contains(Integer.toString(entryId))) {
            favButton.setBackground(getResources().getDrawable(R.drawable.favbutton_on));
        } else {
            favButton.setBackground(getResources().getDrawable(R.drawable.favbutton_off));
        }

        if (favItemIds != null && favItemIds.contains(Integer.toString(entryId))) {
            return true;
        } else {
            return false;
        }

    }


    /**
     * Creates a new AssetDatabaseHelper on every call, looks up the row whose _id equals entryId
     * in tableName, and fills the text views from it.
     */
    public void showEntry(int entryId) {
        AssetDatabaseHelper databaseHelper = new AssetDatabaseHelper(this);

        try {
            databaseHelper.createDatabase();
        } catch (IOException e) {
            // A failed createDatabase is rethrown as an Error. A failed openDatabase is only
            // printed, and the readable database is still requested below.
            throw new Error("cant create database");
        }
        try {
            databaseHelper.openDatabase();
        } catch (SQLException e) {
            e.printStackTrace();
        }


        SQLiteDatabase db = databaseHelper.getReadableDatabase();

        String insult;
        String reply1, reply2, reply3, reply4, reply5, reply6, reply7, reply8, reply9, reply10, reply11, reply12, reply13, reply14;


        String selection = "_id=?";
        Cursor cursor;

        // Ids up to allowedMax request the insult and all fourteen replies. A higher id, such as
        // 100 when allowedMax is 67, requests only _id, FAVORITE and INSULT, and the column count
        // below tells the two cases apart.
        if (entryId <= allowedMax) {
            cursor = db.query(
                    tableName,
                    new String[]{"_id", "FAVORITE", "INSULT", "REPLY1", "REPLY2", "REPLY3", "REPLY4", "REPLY5", "REPLY6", "REPLY7", "REPLY8", "REPLY9", "REPLY10", "REPLY11", "REPLY12", "REPLY13", "REPLY14"},
                    selection,
                    new String[]{String.valueOf(entryId)},
                    null, null, null);

        } else {
            cursor = db.query(
                    tableName,
                    new String[]{"_id", "FAVORITE", "INSULT"},
                    selection,
                    new String[]{String.valueOf(entryId)},
                    null, null, null);
        }

        // Seventeen columns means a full row; three columns takes the restricted branch below.
        // When no row matches, moveToFirst is false in both tests, so the views keep the text of
        // the previous entry.
        if (cursor.moveToFirst() && cursor.getColumnCount() > 3) {
            // Indexes follow the projection order: 0 is _id, 1 is FAVORITE, 2 is INSULT, and 3 to
            // 16 are REPLY1 to REPLY14.
            insult = cursor.getString(2);
            reply1 = cursor.getString(3);
            reply2 = cursor.getString(4);
            reply3 = cursor.getString(5);
            reply4 = cursor.getString(6);
            reply5 = cursor.getString(7);
            reply6 = cursor.getString(8);
            reply7 = cursor.getString(9);
            reply8 = cursor.getString(10);
            reply9 = cursor.getString(11);
            reply10 = cursor.getString(12);
            reply11 = cursor.getString(13);
            reply12 = cursor.getString(14);
            reply13 = cursor.getString(15);
            reply14 = cursor.getString(16);

            insultTv.setText(insult);

            //for reply1
            if (reply1 != null && !Objects.equals(reply1, "")) {
                reply1Tv.setVisibility(View.VISIBLE);
                reply1Tv.setText(reply1);
            } else {
                reply1Tv.setVisibility(View.GONE);
            }
            //end for reply1


            //for reply2
            if (reply2 != null && !Objects.equals(reply2, "")) {
                reply2Tv.setVisibility(View.VISIBLE);
                reply2Tv.setText(reply2);
            } else {
                reply2Tv.setVisibility(View.GONE);
            }
            //end for reply2

            //for reply3
            if (reply3 != null && !Objects.equals(reply3, "")) {
                reply3Tv.setVisibility(View.VISIBLE);
                reply3Tv.setText(reply3);
            } else {
                reply3Tv.setVisibility(View.GONE);
            }
            //end for reply3

            //for reply4
            if (reply4 != null && !Objects.equals(reply4, "")) {
                reply4Tv.setVisibility(View.VISIBLE);
                reply4Tv.setText(reply4);
            } else {
                reply4Tv.setVisibility(View.GONE);
            }
            //end for reply4

            //for reply5
            if (reply5 != null && !Objects.equals(reply5, "")) {
                reply5Tv.setVisibility(View.VISIBLE);
                reply5Tv.setText(reply5);
            } else {
                reply5Tv.setVisibility(View.GONE);
            }
            //end for reply5

            //for reply6
            if (reply6 != null && !Objects.equals(reply6, "")) {
                reply6Tv.setVisibility(View.VISIBLE);
                reply6Tv.setText(reply6);
            } else {
                reply6Tv.setVisibility(View.GONE);
            }
            //end for reply6

            //for reply7
            if (reply7 != null && !Objects.equals(reply7, "")) {
                reply7Tv.setVisibility(View.VISIBLE);
                reply7Tv.setText(reply7);
            } else {
                reply7Tv.setVisibility(View.GONE);
            }
            //end for reply7

            //for reply8
            if (reply8 != null && !Objects.equals(reply8, "")) {
                reply8Tv.setVisibility(View.VISIBLE);
                reply8Tv.setText(reply8);
            } else {
                reply8Tv.setVisibility(View.GONE);
            }
            //end for reply8

            //for reply9
            if (reply9 != null && !Objects.equals(reply9, "")) {
                reply9Tv.setVisibility(View.VISIBLE);
                reply9Tv.setText(reply9);
            } else {
                reply9Tv.setVisibility(View.GONE);
            }
            //end for reply9

            //for reply10
            if (reply10 != null && !Objects.equals(reply10, "")) {
                reply10Tv.setVisibility(View.VISIBLE);
                reply10Tv.setText(reply10);
            } else {
                reply10Tv.setVisibility(View.GONE);
            }
            //end for reply10

            //for reply11
            if (reply11 != null && !Objects.equals(reply11, "")) {
                reply11Tv.setVisibility(View.VISIBLE);
                reply11Tv.setText(reply11);
            } else {
                reply11Tv.setVisibility(View.GONE);
            }
            //end for reply11

            //for reply12
            if (reply12 != null && !Objects.equals(reply12, "")) {
                reply12Tv.setVisibility(View.VISIBLE);
                reply12Tv.setText(reply12);
            } else {
                reply12Tv.setVisibility(View.GONE);
            }
            //end for reply12

            //for reply13
            if (reply13 != null && !Objects.equals(reply13, "")) {
                reply13Tv.setVisibility(View.VISIBLE);
                reply13Tv.setText(reply13);
            } else {
                reply13Tv.setVisibility(View.GONE);
            }
            //end for reply13

            //for reply14
            if (reply14 != null && !Objects.equals(reply14, "")) {
                reply14Tv.setVisibility(View.VISIBLE);
                reply14Tv.setText(reply14);
            } else {
                reply14Tv.setVisibility(View.GONE);
            }
            //end for reply14

        } else if (cursor.moveToFirst()) {
            insult = cursor.getString(2);
            insultTv.setText(insult);
            reply1Tv.setVisibility(View.GONE);
            reply2Tv.setVisibility(View.GONE);
            reply3Tv.setVisibility(View.GONE);
            reply4Tv.setVisibility(View.GONE);
            reply5Tv.setVisibility(View.GONE);
            reply6Tv.setVisibility(View.GONE);
            reply7Tv.setVisibility(View.GONE);
            reply8Tv.setVisibility(View.GONE);
            reply9Tv.setVisibility(View.GONE);
            reply10Tv.setVisibility(View.GONE);
            reply11Tv.setVisibility(View.GONE);
            reply12Tv.setVisibility(View.GONE);
            reply13Tv.setVisibility(View.GONE);
            reply14Tv.setVisibility(View.GONE);

            Toast.makeText(this, "Upgrade app in Settings for free", Toast.LENGTH_SHORT).show();

        }

        // Both are closed here because the next call opens a fresh helper and database.
        cursor.close();
        db.close();

    }


    /**
     * Toggles the current entry using the favorite flag: it adds or removes the id string, writes
     * the whole list back as JSON under "favItemIds", and then calls updateFavState. That call
     * reloads the list, repaints the button and resets favorite from what was stored.
     */
    public void favThis(View view) {

        if (!favorite) {
            Toast.makeText(this, "Saved as favorite", Toast.LENGTH_SHORT).show();

            favItemIds.add(Integer.toString(currentEntryId));

            SharedPreferences sharedPreferences = getSharedPreferences("sharedPrefs", MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            Gson gson = new Gson();
            String json = gson.toJson(favItemIds);
            editor.putString("favItemIds", json);
            // apply changes the in-memory preferences at once, so the updateFavState call just
            // below already reads the new list.
            editor.apply();

            favorite = updateFavState(currentEntryId);
        } else {
            Toast.makeText(this, "Removed from favorites", Toast.LENGTH_SHORT).show();

            // indexOf finds the first matching string, and remove(int) deletes the element at that
            // position.
            favItemIds.remove(favItemIds.indexOf(Integer.toString(currentEntryId)));

            SharedPreferences sharedPreferences = getSharedPreferences("sharedPrefs", MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            Gson gson = new Gson();
            String json = gson.toJson(favItemIds);
            editor.putString("favItemIds", json);
            editor.apply();

            favorite = updateFavState(currentEntryId);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cb4);

        // Stores the in-memory favorites list unless a list is stored already, and
        // updateFavState below then reads the stored copy back.
        SharedPreferences sharedPreferences = getSharedPreferences("sharedPrefs", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Gson gson = new Gson();
        String json = gson.toJson(favItemIds);
        editor.putString("favItemIds", sharedPreferences.getString("favItemIds", json));
        editor.apply();

        SharedPreferences sharedPreferences1 = PreferenceManager.getDefaultSharedPreferences(this);
        // Must be read before showEntry and the navigation methods use it; the default is 67.
        allowedMax = sharedPreferences1.getInt("allowedMax", 67);


        Intent intent = getIntent();
        // Set by List31Activity or by the notification from MyBReceiver; a missing entry_id gives
        // 0.
        tableName = intent.getStringExtra("tableToUse");
        currentEntryId = intent.getIntExtra("entry_id", 0);


        insultTv = findViewById(R.id.insulttvx);
        reply1Tv = findViewById(R.id.replytvx1);
        reply2Tv = findViewById(R.id.replytvx2);
        reply3Tv = findViewById(R.id.replytvx3);
        reply4Tv = findViewById(R.id.replytvx4);
        reply5Tv = findViewById(R.id.replytvx5);
        reply6Tv = findViewById(R.id.replytvx6);
        reply7Tv = findViewById(R.id.replytvx7);
        reply8Tv = findViewById(R.id.replytvx8);
        reply9Tv = findViewById(R.id.replytvx9);
        reply10Tv = findViewById(R.id.replytvx10);
        reply11Tv = findViewById(R.id.replytvx11);
        reply12Tv = findViewById(R.id.replytvx12);
        reply13Tv = findViewById(R.id.replytvx13);
        reply14Tv = findViewById(R.id.replytvx14);

        ImageButton prevButton = findViewById(R.id.prevbtn);
        prevButton.setBackground(getResources().getDrawable(R.drawable.previous_button));

        ImageButton nextButton = findViewById(R.id.nextbtn);
        nextButton.setBackground(getResources().getDrawable(R.drawable.next_button));

        // Must be assigned before updateFavState, which sets this button's background.
        favButton = findViewById(R.id.fav_btn);

        favorite = updateFavState(currentEntryId);

        showEntry(currentEntryId);

        navigationCount++;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void showNextItem(View view) {

        // Example: with allowedMax 67, ids 66 and below move forward. At 67 the id stays and the
        // upgrade hint appears because 67 < 134; once allowedMax is 134, the last-item notice
        // appears instead.
        if (currentEntryId < allowedMax) {
            currentEntryId++;
            showEntry(currentEntryId);
        } else {
            if(allowedMax<upgradedMax) {
                Toast.makeText(this, "Go to settings and Upgrade app for free", Toast.LENGTH_SHORT).show();
            }else {
                Toast.makeText(this, "Reached last item ", Toast.LENGTH_SHORT).show();
            }
        }

        // Runs even when the id did not change, so the button matches the stored list after every
        // press.
        favorite = updateFavState(currentEntryId);

        navigationCount++;


    }

    /**
     * Moves back one entry, down to id 1. At 1 the id stays and a notice is shown; favorite state
     * is refreshed either way.
     */
    public void showPrevItem(View view) {

        if (currentEntryId > 1) {
            currentEntryId--;
            showEntry(currentEntryId);
        } else {
            Toast.makeText(this, "Reached first item", Toast.LENGTH_SHORT).show();
        }
        favorite = updateFavState(currentEntryId);

        navigationCount++;
    }

}
