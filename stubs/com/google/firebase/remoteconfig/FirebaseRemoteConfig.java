/*
 * Stand-in for the Firebase Remote Config SDK (not served by the registries here). It serves the
 * key/value pairs of a local JSON file named by the system property "remoteconfig.file"; a value
 * that is a JSON object or array is served as its JSON text. Nothing is fetched over the network.
 */
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;
    private Map<String, String> fetched;
    private Map<String, String> active = new HashMap<>();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public Info getInfo() {
        return new Info();
    }

    /** Reads the file again on every call; no file, an unreadable one or broken JSON fails the task. */
    public Task<Void> fetch(long cacheExpirationSeconds) {
        try {
            String text = new String(Files.readAllBytes(Paths.get(System.getProperty("remoteconfig.file"))), StandardCharsets.UTF_8);
            Map<String, String> values = new HashMap<>();
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
                JsonElement value = e.getValue();
                values.put(e.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
            }
            fetched = values;
            return Tasks.forResult(null);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    public boolean activateFetched() {
        if (fetched == null) {
            return false;
        }
        active = fetched;
        fetched = null;
        return true;
    }

    public String getString(String key) {
        String value = active.get(key);
        return value == null ? "" : value;
    }

    public static class Info {
        public Settings getConfigSettings() {
            return new Settings();
        }
    }

    public static class Settings {
        public boolean isDeveloperModeEnabled() {
            return false;
        }
    }
}
