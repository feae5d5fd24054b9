package com.google.android.gms.common.api;

/** Stand-in for Google Play services, whose client needs the Play services app that no host here has: an OAuth scope by name. */
public class Scope {
    private final String scopeUri;

    public Scope(String scopeUri) {
        this.scopeUri = scopeUri;
    }

    @Override
    public String toString() {
        return scopeUri;
    }
}
