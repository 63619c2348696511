package com.galtazo.freemusic.helper;

import android.app.Activity;

/**
 * Holds the activity that is on screen now; every screen tells it when it becomes current.
 */
public class CMCC {

    private static CMCC singletonObject;
    private Activity baseActivity;

    /**
     * synchronized so concurrent first calls cannot create two instances; later calls return the
     * same one.
     */
    public static synchronized CMCC getSingletonObject() {
        if (singletonObject == null) {
            singletonObject = new CMCC();
        }
        return singletonObject;
    }

    public void setbaseActivity(Activity baseActivity) {
        this.baseActivity = baseActivity;
    }
}
