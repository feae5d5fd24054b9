package com.google.firebase.firestore;

/** Stand-in for Firebase, which no registry here serves: how a set writes into a document. */
public final class SetOptions {
    private static final SetOptions MERGE = new SetOptions();

    public static SetOptions merge() {
        return MERGE;
    }
}
