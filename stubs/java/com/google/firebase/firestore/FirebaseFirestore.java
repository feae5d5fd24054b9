package com.google.firebase.firestore;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Firebase, which no registry here serves: the documents are kept in memory, by path. */
public class FirebaseFirestore {
    private static final FirebaseFirestore instance = new FirebaseFirestore();

    private final Map<String, Map<String, Object>> documents = new HashMap<>();

    public static FirebaseFirestore getInstance() {
        return instance;
    }

    public synchronized DocumentReference document(String path) {
        return new DocumentReference(documents.computeIfAbsent(path, key -> new HashMap<>()));
    }
}
