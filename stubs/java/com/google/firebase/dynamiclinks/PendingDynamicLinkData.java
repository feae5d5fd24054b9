package com.google.firebase.dynamiclinks;

import android.net.Uri;

/** Stand-in for Firebase, which no registry here serves: a dynamic link that opened the app. */
public class PendingDynamicLinkData {
    private final Uri link;

    private PendingDynamicLinkData(Uri link) {
        this.link = link;
    }

    public Uri getLink() {
        return link;
    }
}
