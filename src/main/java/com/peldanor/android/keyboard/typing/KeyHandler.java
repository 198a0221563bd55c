package com.peldanor.android.keyboard.typing;

import android.content.Context;

import com.peldanor.android.keyboard.util.MyLg;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * Maps key taps to Gurmukhi. The mapping file in assets holds one "keys&lt;TAB&gt;text" pair a
 * line, where keys is the tap sequence, for example "k" or "kk".
 */
public class KeyHandler {

    private static final String LOGTAG = "KeyHandler";
    private final Map<String, String> mappings = new HashMap<>();

    public KeyHandler(Context context, String mappingFileName) {
        // The reader closes on success and on failure.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                context.getAssets().open(mappingFileName), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Blank lines and lines without exactly one tab are skipped. "k\t" splits to one
                // part, because trailing empty strings are dropped.
                String[] pair = line.split("\t");
                if (pair.length == 2) {
                    // A later line with the same keys replaces the earlier one.
                    mappings.put(pair[0], pair[1]);
                }
            }
        } catch (IOException e) {
            // Pairs read before the error are kept; every other tap sequence maps to "".
            MyLg.e(LOGTAG, "Cannot read " + mappingFileName + ": " + e.getMessage());
        }
    }

    /**
     * Returns the text for this tap sequence, or an empty string when it has no mapping.
     */
    public String getMappedValue(String keys) {
        String value = mappings.get(keys);
        // "" rather than null, so callers can append the result without a check.
        return (value == null) ? "" : value;
    }
}
