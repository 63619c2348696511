package com.galtazo.freemusic.helper;

/**
 * Shared constants. The fields that are not final can be reassigned anywhere at runtime.
 */
public class ApplicationConstants {


    public static String BASE_URL = "https://mp3.pm/search/s/f/";

    /**
     * Milliseconds: 3000 means 3 seconds.
     */
    public static int SPLASH_TIME_OUT = 3000;

    /**
     * Distinct codes so that permission results can be told apart.
     */
    public final static int REQUEST_CODE_TO_READ_STORAGE =  1;
    public final static int REQUEST_CODE_TO_WRITE_STORAGE =  2;
    public final static int REQUEST_CODE_TO_WRITE_SETTINGS =  3;

    public static String REPOSITORY_PATH =  "/Galtazo/";
    public final static String LICENSE_URL =  "https://creativecommons.org/licenses/by-nc/4.0/";
    public final static String PP_URL =  "https://privacy.example/policy";
    public final static String LICENSE_URL2 =  "www.mp3juices.cc/";

    public final static String SAVED = "saved";
    public final static String NOT_SAVED = "notsaved";

    /**
     * Name of the SharedPreferences file that Helper.getSettings and Helper.storeSettings use for
     * the cached config.
     */
    public static String APP_PREF_NAME=  "appPref";

}
