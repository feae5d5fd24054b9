package com.google.firebase.firestore;

import java.util.Map;

/** Stand-in for Firebase, which no registry here serves: one document, kept in memory. */
public class DocumentReference {
    private final Map<String, Object> fields;

    DocumentReference(Map<String, Object> fields) {
        this.fields = fields;
    }

    public void set(Map<String, Object> data, SetOptions options) {
        synchronized (fields) {
            if (options != SetOptions.merge()) {
                fields.clear();
            }
            fields.putAll(data);
        }
    }
}
