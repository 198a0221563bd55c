package com.peldanor.android.keyboard.dao;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * The one dictionary database. Table words holds both languages, told apart by type (1 English,
 * 0 the language). word is NOCASE, so "The" and "the" are the same English word.
 */
public class DictionaryDbHelper extends SQLiteOpenHelper {

    /**
     * One instance per process, created under the lock of getInstance.
     */
    private static DictionaryDbHelper instance;

    /** A single shared instance, so the background lookups and the main-thread writes share one database. */
    public static synchronized DictionaryDbHelper getInstance(Context context) {
        if (instance == null) {
            // The application context, so the shared helper never holds on to an activity or the
            // service.
            instance = new DictionaryDbHelper(context.getApplicationContext());
        }
        return instance;
    }

    private DictionaryDbHelper(Context context) {
        super(context, "dictionary.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // _id INTEGER PRIMARY KEY is the rowid and rises in insert order. That is how fill keeps
        // the list order. UNIQUE uses the NOCASE collation of word.
        db.execSQL("CREATE TABLE words (_id INTEGER PRIMARY KEY, type INTEGER NOT NULL,"
                + " word TEXT NOT NULL COLLATE NOCASE, frequency INTEGER NOT NULL, UNIQUE (type, word))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Fills the words of a type from the asset list, one word a line, most frequent first, once:
     * only while the type has no words. List words start at frequency 0 and keep the list order
     * through _id.
     */
    public synchronized void fill(Context context, String wordFileName, int type) throws IOException {
        SQLiteDatabase db = getWritableDatabase();
        // Any row of the type skips the fill. Because the fill runs in one transaction, a failed
        // fill leaves no rows, and the next call tries again.
        if (DatabaseUtils.queryNumEntries(db, "words", "type = ?", new String[]{String.valueOf(type)}) > 0) {
            return;
        }
        // If the asset cannot be opened, this throws before the transaction starts, so nothing is
        // written.
        BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(wordFileName), "UTF-8"));
        SQLiteStatement insert = db.compileStatement("INSERT OR IGNORE INTO words (type, word, frequency) VALUES (?, ?, 0)");
        // One transaction for the whole list makes the fill all or nothing and avoids a commit per
        // word.
        db.beginTransaction();
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                // trim() drops surrounding spaces and a trailing \r. A later duplicate, or a case
                // variant of an English word, is ignored, so the earlier and more frequent
                // position wins.
                line = line.trim();
                if (!line.isEmpty()) {
                    insert.bindLong(1, type);
                    insert.bindString(2, line);
                    insert.executeInsert();
                }
            }
            // A read error skips this line, so endTransaction rolls the whole fill back.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            reader.close();
        }
    }
}
