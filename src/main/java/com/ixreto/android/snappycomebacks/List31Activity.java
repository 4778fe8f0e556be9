/*
 * Lists insults from a table of the asset database, either every row or only the ids stored as
 * favorites, and opens CB4Activity for the tapped row. onCreate reads "tableToUse" and
 * "typeOfData" from the Intent and builds the SQL text. loadList runs that query and binds the
 * cursor to the ListView. onItemClick maps the tapped position back to an entry id, and onDestroy
 * closes the cursor and helper that loadList left open.
 */
package com.ixreto.android.snappycomebacks;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

public class List31Activity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    ListView listView;
    /**
     * These three are static, so they keep their values across instances; onCreate overwrites
     * tableName and dataType from the Intent each time.
     */
    private static String tableName = "specificcomebacks";
    /**
     * Favorite ids from the last "fav" load; onItemClick also uses them to turn a position into an
     * id.
     */
    private static String[] favIds = new String[0];
    private static String dataType = "std";
    private AssetDatabaseHelper databaseHelper;
    private Cursor cursor;

    /**
     * The cursor stays open because the adapter reads from it while the list is shown; onDestroy
     * closes it and the helper.
     * SimpleCursorAdapter needs a column named _id, so every query must select it.
     */
    public void loadList(String query) {

        databaseHelper = new AssetDatabaseHelper(this);
        try {
            // A failed copy is rethrown as an Error; a failed open is only printed.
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

        cursor = db.rawQuery(query, null);

        SimpleCursorAdapter simpleAdapter = new SimpleCursorAdapter(this, android.R.layout.simple_list_item_1, cursor, new String[]{"INSULT"}, new int[]{android.R.id.text1});

        listView.setAdapter(simpleAdapter);
        listView.setOnItemClickListener(this);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list31);
        Intent intent = getIntent();
        tableName = intent.getStringExtra("tableToUse");
        dataType = intent.getStringExtra("typeOfData");

        String query;
        ArrayList<String> favItemIdsTemp = new ArrayList<String>();

        if (Objects.equals(dataType, "fav")) {

            SharedPreferences sharedPreferences = getSharedPreferences("sharedPrefs", MODE_PRIVATE);
            Gson gson = new Gson();
            String json = sharedPreferences.getString("favItemIds", null);
            Type type = new TypeToken<ArrayList<String>>() {
            }.getType();
            favItemIdsTemp = gson.fromJson(json, type);


            if (favItemIdsTemp != null) {
                // If no list is stored, favIds keeps whatever an earlier load left in it, at first
                // none, which gives "IN ()" and an empty list.
                favIds = favItemIdsTemp.toArray(new String[favItemIdsTemp.size()]);
            }

            // Example: {"12","3","7"} gives "[12, 3, 7]" and then "(12, 3, 7)", an SQL IN list
            // built straight into the query text.
            String idList = Arrays.toString(favIds).replace("[", "(").replace("]", ")");
            query = "SELECT _id, INSULT FROM " + tableName + " WHERE _id IN " + idList;
        } else {
            // onItemClick maps position p to id p + 1, which holds only while the rows appear as
            // ids 1, 2, 3 and so on.
            query = "SELECT _id, INSULT FROM " + tableName;
        }

        listView = findViewById(R.id.insultlvx);
        loadList(query);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cursor.close();
        databaseHelper.close();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Intent intent = new Intent(this, CB4Activity.class);

        if (Objects.equals(dataType, "fav")) {

            // Parses the favorite ids and sorts them in ascending order, then uses the tapped
            // position as an index. Example: {"12","3","7"} becomes {3, 7, 12}, so position 1
            // opens entry 7. This matches only while the list rows also appear in ascending id
            // order.
            int[] favIdsInt = new int[favIds.length];
            for (int i = 0; i < favIds.length; i++) {
                favIdsInt[i] = Integer.parseInt(favIds[i]);
            }

            Arrays.sort(favIdsInt);

            intent.putExtra("entry_id", favIdsInt[position]);


        } else {

            intent.putExtra("entry_id", position + 1);
        }

        // Passes the table on so CB4Activity queries the same table the list showed.
        intent.putExtra("tableToUse", tableName);

        startActivity(intent);

    }


}
