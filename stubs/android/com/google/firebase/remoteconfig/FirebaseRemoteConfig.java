// Stand-in for Firebase Remote Config, which can't be had here. fetch() loads the key/value pairs,
// a JSON object, from the address in the system property earnwallet.remoteconfig.url (by default
// the stub server on this machine, see stubs/server); it always fetches, whatever the cache
// expiration. activateFetched() makes them what getString and getBoolean return.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FirebaseRemoteConfig {
    public static final String URL_PROPERTY = "earnwallet.remoteconfig.url";
    private static final String DEFAULT_URL = "http://127.0.0.1:8089/remote-config";
    private static FirebaseRemoteConfig instance;

    private FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();
    private Map<String, String> fetched;
    private Map<String, String> active = new HashMap<>();

    /**
     * getInstance works here with no FirebaseApp set up; the library's version looks up the
     * default FirebaseApp and throws IllegalStateException when none is initialized.
     */
    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    /**
     * The settings are only handed back by getInfo, and developer mode has no effect here; the
     * library uses it to lift its fetch throttling.
     */
    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
    }

    public FirebaseRemoteConfigInfo getInfo() {
        return new FirebaseRemoteConfigInfo(settings);
    }

    public Task<Void> fetch(long cacheExpirationSeconds) {
        final TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection)
                            new URL(System.getProperty(URL_PROPERTY, DEFAULT_URL)).openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    InputStream in = connection.getInputStream();
                    JSONObject values = new JSONObject(new String(in.readAllBytes(), "UTF-8"));
                    in.close();
                    Map<String, String> map = new HashMap<>();
                    for (Iterator<String> keys = values.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        map.put(key, values.getString(key));
                    }
                    synchronized (FirebaseRemoteConfig.this) {
                        fetched = map;
                    }
                    source.setResult(null);
                } catch (Exception e) {
                    source.setException(e);
                }
            }
        }).start();
        return source.getTask();
    }

    public synchronized boolean activateFetched() {
        if (fetched == null) {
            return false;
        }
        active = fetched;
        fetched = null;
        return true;
    }

    public synchronized String getString(String key) {
        String value = active.get(key);
        return value == null ? "" : value;
    }

    public boolean getBoolean(String key) {
        return Arrays.asList("1", "true", "t", "yes", "y", "on").contains(getString(key).toLowerCase());
    }
}
