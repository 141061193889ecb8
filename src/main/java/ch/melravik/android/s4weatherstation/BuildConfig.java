package ch.melravik.android.s4weatherstation;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
