package com.crashlytics.android;

/**
 * Stand-in for the Crashlytics kit of the Fabric SDK, which can't be had here: a kit object that
 * Fabric.with() accepts and that reports nothing.
 */
public class Crashlytics {
}
