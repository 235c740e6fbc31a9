/* Stand-in for the QuickSDK channel SDK, which no registry serves: only what the app calls. */
package com.quicksdk;

public class Extend {
    private static final Extend INSTANCE = new Extend();
    /** The stand-in channel's type number. */
    private static final int CHANNEL_TYPE = 1;

    public static Extend getInstance() {
        return INSTANCE;
    }

    public int getChannelType() {
        return CHANNEL_TYPE;
    }
}
