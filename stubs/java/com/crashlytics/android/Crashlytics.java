package com.crashlytics.android;

/** Stand-in for the Crashlytics kit, which no registry here serves: there is nothing to report to. */
public class Crashlytics {
}
