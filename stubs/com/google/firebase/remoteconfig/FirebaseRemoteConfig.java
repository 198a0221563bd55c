// Stand-in for Firebase Remote Config (com.google.firebase:firebase-config), which is not served
// here. The config server's part is played by a properties file (key=value, as the server sends
// the values) named by the system property remoteconfig.values: a fetch reads it, and activate
// puts it in force over the registered defaults. With no such setting the server can't be
// reached, so fetch fails and the defaults stay.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class FirebaseRemoteConfig {

    private static FirebaseRemoteConfig instance;
    private final Map<String, String> defaults = new HashMap<>();
    private final Map<String, String> active = new HashMap<>();
    /** The last fetched set, until activate puts it in force. */
    private Properties fetched;

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    /**
     * Values are kept as strings, as the config server sends them, and parsed when read.
     */
    public synchronized Task<Void> setDefaultsAsync(Map<String, Object> defaultsMap) {
        defaults.clear();
        for (Map.Entry<String, Object> entry : defaultsMap.entrySet()) {
            defaults.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return Tasks.forResult(null);
    }

    /**
     * Reads the server's set from the file that remoteconfig.values names and keeps it. Without
     * that setting, or when the file can't be read, the fetch fails and nothing is kept.
     */
    public Task<Void> fetch(long minimumFetchIntervalInSeconds) {
        String file = System.getProperty("remoteconfig.values");
        if (file == null) {
            return Tasks.forException(new IOException("Remote config server unreachable"));
        }
        Properties values = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            values.load(in);
        } catch (IOException e) {
            return Tasks.forException(e);
        }
        synchronized (this) {
            fetched = values;
        }
        return Tasks.forResult(null);
    }

    /**
     * Puts the fetched set in force over the defaults. Answers true when it did so, and false when
     * no fetched set waits, having been activated already or never fetched.
     */
    public synchronized Task<Boolean> activate() {
        if (fetched == null) {
            return Tasks.forResult(false);
        }
        active.clear();
        for (String key : fetched.stringPropertyNames()) {
            active.put(key, fetched.getProperty(key));
        }
        fetched = null;
        return Tasks.forResult(true);
    }

    private String value(String key) {
        return active.containsKey(key) ? active.get(key) : defaults.get(key);
    }

    /**
     * The active value, else the default; 0 when the key has neither or it is not a number.
     */
    public synchronized long getLong(String key) {
        try {
            return Long.parseLong(value(key));
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /**
     * The active value, else the default; false when the key has neither.
     */
    public synchronized boolean getBoolean(String key) {
        // In this stub only "true", in any case, reads as true; Firebase also takes 1, t, yes, y
        // and on.
        return Boolean.parseBoolean(value(key));
    }
}
