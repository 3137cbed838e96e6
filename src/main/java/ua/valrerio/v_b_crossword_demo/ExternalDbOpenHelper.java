/*
 * Opens the bundled crossword database read-write, first copying it byte for byte from the assets
 * into the app's database folder under the same name whenever oldVer is set or no file is there
 * yet. A failed copy ends in an unchecked exception.
 */
package ua.valrerio.v_b_crossword_demo;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Opens the prepared crossword database. It is copied from the assets into the app's database
 * folder when it is missing there, or when oldVer says the app's version changed.
 */
public class ExternalDbOpenHelper {
    private final Context context;
    private final String name;
    private final boolean oldVer;

    public ExternalDbOpenHelper(Context context, String name, boolean oldVer) {
        this.context = context;
        this.name = name;
        this.oldVer = oldVer;
    }

    public SQLiteDatabase openDataBase() {
        File path = context.getDatabasePath(name);
        // With oldVer true every call copies again, so rows the app changed in the old file are
        // replaced by the asset's.
        if (oldVer || !path.exists()) {
            copyDataBase(path);
        }
        return SQLiteDatabase.openDatabase(path.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
    }

    private void copyDataBase(File path) {
        // Drops the old file with its journal, so nothing of it is replayed over the copy.
        SQLiteDatabase.deleteDatabase(path);
        // On a fresh install the database folder may not exist yet, and FileOutputStream would
        // fail without it.
        path.getParentFile().mkdirs();
        try (InputStream in = context.getAssets().open(name);
             OutputStream out = new FileOutputStream(path)) {
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
        } catch (IOException e) {
            throw new RuntimeException("Cannot copy the database " + name, e);
        }
    }
}
