/*
 * Wraps Firebase Analytics event logging and Firestore property writes behind static calls. Both
 * LogEvent overloads use the static instance that Initialize sets, so Initialize must run first;
 * until then the field is null. SetFireStoreProperty needs no setup here and writes one key into
 * the install's document, which is keyed by the app ID from Settings.
 */
package com.zaltalor.slotworld;

import android.app.Application;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;

import java.util.HashMap;
import java.util.Map;

class Analytics {
    /**
     * Set only by Initialize and shared by every caller.
     */
    private static FirebaseAnalytics firebaseAnalytics;

    static void Initialize(Application application){
        firebaseAnalytics = FirebaseAnalytics.getInstance(application);
    }

    static void LogEvent(String name){
        LogEvent(name, null);
    }

    static void LogEvent(String name, Bundle params){
        firebaseAnalytics.logEvent(name, params);
    }

    //Merge the property into this install's document
    static void SetFireStoreProperty(String key, Object value){
        // A one-entry map, so under merge only this key changes and the document's other fields
        // stay.
        Map<String, Object> data = new HashMap<>();
        data.put(key, value);
        FirebaseFirestore.getInstance()
                .document(String.format("installs/%s", Settings.getInstance().AppID()))
                .set(data, SetOptions.merge());
    }
}
