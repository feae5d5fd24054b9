package com.google.android.gms.common.api;

/** Stand-in for Google Play services, whose client needs the Play services app that no host here has: an OAuth scope by name, which nothing here reads. */
public class Scope {
    public Scope(String scopeUri) {
    }
}
