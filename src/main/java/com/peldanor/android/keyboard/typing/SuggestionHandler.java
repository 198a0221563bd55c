package com.peldanor.android.keyboard.typing;

import android.content.Context;

import com.peldanor.android.keyboard.dao.DaoController;
import com.peldanor.android.keyboard.dao.DictionaryDbHelper;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Word suggestions from the dictionary for one language: type 1 English, 0 the language. The
 * word list asset fills the dictionary on first use.
 */
public class SuggestionHandler {

    /** Slots in the word suggestion strip. */
    private static final int MAX_SUGGESTIONS = 5;
    private final Context context;
    private final int type;

    public SuggestionHandler(Context context, String wordFileName, int type) {
        this.context = context;
        this.type = type;
        try {
            // This runs on the caller's thread. The first time it reads the whole asset; after
            // that the row count check returns early.
            DictionaryDbHelper.getInstance(context).fill(context, wordFileName, type);
        } catch (IOException e) {
            // A failed fill leaves the type empty, so suggestions are empty until a later handler
            // fills it.
            e.printStackTrace();
        }
    }

    /**
     * A new list of at most five words starting with typed, most frequent first.
     */
    public ArrayList<String> getSuggestions(String typed) {
        // An empty typed gives the five most frequent words of the type.
        return DaoController.getWords(context, typed, type, MAX_SUGGESTIONS);
    }
}
