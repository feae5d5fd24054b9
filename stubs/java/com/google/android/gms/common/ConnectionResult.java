package com.google.android.gms.common;

/** Stand-in for Google Play services, whose client needs the Play services app that no host here has: the reason a connection failed, which never happens here. */
public class ConnectionResult {
}
