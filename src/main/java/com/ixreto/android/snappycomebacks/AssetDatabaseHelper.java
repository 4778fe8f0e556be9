/*
 * Copies the prebuilt SQLite file from the app's assets into its database directory, then opens
 * that copy through SQLiteOpenHelper, so the helper never builds a schema of its own.
 * createDatabase has to run before openDatabase: opening first would make SQLiteOpenHelper create
 * an empty file at the same path, which the copy step would then keep.
 */
package com.ixreto.android.snappycomebacks;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;

/**
 * Opens the comebacks database shipped in assets. createDatabase copies it into the app's
 * database path on first use, so the helper's own database is that copy. openDatabase opens it as
 * the one connection that getReadableDatabase returns and close releases.
 */
public class AssetDatabaseHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "comebacks.db";

    private final Context context;

    public AssetDatabaseHelper(Context context) {
        // Null selects the default cursor factory. onCreate and onUpgrade are both empty, so the
        // helper never changes the copied tables.
        super(context, DB_NAME, null, 1);
        this.context = context;
    }

    /**
     * Copies the asset unless an earlier call already did.
     */
    public void createDatabase() throws IOException {
        File dbFile = context.getDatabasePath(DB_NAME);
        // Any existing file is kept as it is and its contents are not checked.
        if (dbFile.exists()) {
            return;
        }
        // FileOutputStream fails when the parent directory is missing, so the databases directory
        // is made first.
        dbFile.getParentFile().mkdirs();
        try (InputStream input = context.getAssets().open(DB_NAME);
             OutputStream output = new FileOutputStream(dbFile)) {
            byte[] buffer = new byte[8192];
            int length;
            while ((length = input.read(buffer)) > 0) {
                output.write(buffer, 0, length);
            }
        }
    }

    public void openDatabase() throws SQLException {
        try {
            getReadableDatabase();
        } catch (android.database.SQLException e) {
            throw new SQLException(e);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
