package com.galtazo.freemusic.helper;

import java.util.List;
import java.util.Stack;

/**
 * Process-wide static holder for remote config and the country code. Until Helper.init or the
 * Firebase listener fills it, booleans are false, ints are 0, and ctry, STACK and code are null.
 * Helper.showAdd and Helper.ask call getCtry().contains without a null check.
 */
public class ConfigFileHelper {

    public static boolean welad, secad, mainad;
    public static List<String> ctry;
    /**
     * Helper.getInfo pops one URL per attempt, and an empty stack ends its retries.
     */
    public static Stack<String> STACK;
    public static String code;
    /**
     * firstFrequency is the base value taken from config. frequency is rerolled by
     * Helper.numberGenerator as firstFrequency plus 0 to 19 and is read as seconds between
     * interstitials.
     */
    public static int firstFrequency, frequency;
    public static boolean release, button, ads;

    public static boolean isWelad() {
        return welad;
    }

    public static void setWelad(boolean welad) {
        ConfigFileHelper.welad = welad;
    }

    public static boolean isSecad() {
        return secad;
    }

    public static void setSecad(boolean secad) {
        ConfigFileHelper.secad = secad;
    }

    public static boolean isMainad() {
        return mainad;
    }

    public static void setMainad(boolean mainad) {
        ConfigFileHelper.mainad = mainad;
    }

    public static List<String> getCtry() {
        return ctry;
    }

    public static void setCtry(List<String> ctry) {
        ConfigFileHelper.ctry = ctry;
    }

    public static Stack<String> getSTACK() {
        return STACK;
    }

    public static void setSTACK(Stack<String> STACK) {
        ConfigFileHelper.STACK = STACK;
    }

    public static String getCode() {
        return code;
    }

    public static void setCode(String code) {
        ConfigFileHelper.code = code;
    }

    public static int getFirstFrequency() {
        return firstFrequency;
    }

    public static void setFirstFrequency(int firstFrequency) {
        ConfigFileHelper.firstFrequency = firstFrequency;
    }

    public static boolean isRelease() {
        return release;
    }

    public static void setRelease(boolean release) {
        ConfigFileHelper.release = release;
    }

    public static boolean isButton() {
        return button;
    }

    public static void setButton(boolean button) {
        ConfigFileHelper.button = button;
    }

    public static boolean isAds() {
        return ads;
    }

    public static void setAds(boolean ads) {
        ConfigFileHelper.ads = ads;
    }

    public static int getFrequency() {
        return frequency;
    }

    public static void setFrequency(int frequency) {
        ConfigFileHelper.frequency = frequency;
    }
}
