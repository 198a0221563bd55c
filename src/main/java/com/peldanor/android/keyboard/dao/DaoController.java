package com.peldanor.android.keyboard.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * Reads and learns dictionary words. type 1 is English, 0 the language.
 */
public class DaoController {

    public static void addFrequencyEnglish(Context context, String word) {
        addFrequency(context, word, 1);
    }

    public static void addFrequencyLanguage(Context context, String word) {
        addFrequency(context, word, 0);
    }

    /**
     * Adds the word if it is new, then raises its frequency by one, so a word used once ranks
     * above every list word not used yet. Empty words are not kept.
     */
    private static void addFrequency(Context context, String word, int type) {
        // An empty word returns before the database is opened. A null word throws here.
        if (word.isEmpty()) {
            return;
        }
        SQLiteDatabase db = DictionaryDbHelper.getInstance(context).getWritableDatabase();
        Object[] args = {type, word};
        // UNIQUE (type, word) makes an existing word a no-op, with NOCASE for English letters. Its
        // frequency and _id, and so its list rank, are kept.
        db.execSQL("INSERT OR IGNORE INTO words (type, word, frequency) VALUES (?, ?, 0)", args);
        // The row always exists after the insert. A new word goes from 0 to 1; a word used three
        // times goes from 3 to 4.
        db.execSQL("UPDATE words SET frequency = frequency + 1 WHERE type = ? AND word = ?", args);
    }

    /**
     * Words of the type starting with typed (English letters in any case), most frequent first,
     * then in list order, at most limit.
     */
    public static ArrayList<String> getWords(Context context, String typed, int type, int limit) {
        ArrayList<String> words = new ArrayList<>();
        SQLiteDatabase db = DictionaryDbHelper.getInstance(context).getReadableDatabase();
        // An empty typed matches every word of the type. Equal frequencies fall back to _id, which
        // is the order of the asset list.
        Cursor cursor = db.rawQuery("SELECT word FROM words WHERE type = ? AND word LIKE ?"
                        + " ORDER BY frequency DESC, _id LIMIT ?",
                new String[]{String.valueOf(type), typed + "%", String.valueOf(limit)});
        try {
            while (cursor.moveToNext()) {
                words.add(cursor.getString(0));
            }
        } finally {
            // The cursor closes even if reading a row throws.
            cursor.close();
        }
        return words;
    }
}
