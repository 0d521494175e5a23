/*
 * Fetches an ad unit's NFAResponse on a fresh background thread per call, so the read never blocks
 * the caller, and reports back through the listener on the main thread. Gson maps the JSON
 * document onto NFAResponse by field name. For example, with the property set to
 * file:stubs/nfa-config/ and ad unit 7, the file stubs/nfa-config/7 is read.
 */
package com.elnovik.nfa;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static com.elnovik.utilities.LogUtils.LOG_MONETIZATION;

// Reads the config from the setting nfa.config.url followed by the ad unit; answers on the main looper.
public class ConfigFetcher {

    public ConfigFetcher(Context context) {
    }

    public void fetchConfig(final int adUnit, final onConfigFetchedListener listener) {
        // Created on the caller's thread but bound to the main looper, so the listener runs on the
        // main thread whichever thread called fetchConfig.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                NFAResponse response = null;
                String url = System.getProperty("nfa.config.url");
                if (url != null) {
                    try (Reader reader = new InputStreamReader(new URL(url + adUnit).openStream(), StandardCharsets.UTF_8)) {
                        response = new Gson().fromJson(reader, NFAResponse.class);
                    } catch (IOException | JsonParseException e) {
                        LOG_MONETIZATION("Config", "Could not fetch config of ad unit %d: %s", adUnit, e);
                    }
                }
                // Copied into a final local because the inner Runnable can only capture
                // effectively final variables, and response is reassigned above.
                final NFAResponse fetched = response;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Null covers an unset property, a caught failure, and an empty document,
                        // which Gson reads as null.
                        if (fetched == null) {
                            listener.onError();
                        } else {
                            listener.onFetched(fetched);
                        }
                    }
                });
            }
        }).start();
    }

    public interface onConfigFetchedListener {
        void onFetched(NFAResponse response);

        void onError();
    }
}
