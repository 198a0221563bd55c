// Stand-in for Firebase Remote Config (com.google.firebase:firebase-config), which is not served
// here. It keeps the registered defaults; the config server can't be reached, so fetch fails.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {

    private static FirebaseRemoteConfig instance;
    private final Map<String, String> defaults = new HashMap<>();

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
     * There is no config server to reach, so the fetch fails and no fetched set is kept.
     */
    public Task<Void> fetch(long minimumFetchIntervalInSeconds) {
        return Tasks.forException(new IOException("Remote config server unreachable"));
    }

    /**
     * Answers false: no fetched set waits to be activated, so the defaults stay in force.
     */
    public Task<Boolean> activate() {
        return Tasks.forResult(false);
    }

    /**
     * 0 when the key has no value or the value is not a number.
     */
    public synchronized long getLong(String key) {
        try {
            return Long.parseLong(defaults.get(key));
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /**
     * false when the key has no value.
     */
    public synchronized boolean getBoolean(String key) {
        return Boolean.parseBoolean(defaults.get(key));
    }
}
