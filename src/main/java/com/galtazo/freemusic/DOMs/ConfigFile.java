/*
 * Plain settings holder with six boolean flags and one int frequency, each with a getter and
 * setter. The fields are public as well, so code can read or write them directly instead of
 * through the accessors.
 */
package com.galtazo.freemusic.DOMs;

public class ConfigFile {

    public boolean ads;
    public boolean isRelease;
    public boolean secad;
    public boolean mainad;
    public boolean welad;
    public boolean button;

    public int frequency;

    public boolean isMainad() {
        return mainad;
    }

    public void setMainad(boolean mainad) {
        this.mainad = mainad;
    }

    public boolean isSecad() {
        return secad;
    }

    public void setSecad(boolean secad) {
        this.secad = secad;
    }

    public boolean isWelad() {
        return welad;
    }

    public void setWelad(boolean welad) {
        this.welad = welad;
    }

    public boolean isRelease() {
        return isRelease;
    }

    /**
     * The bean-style pair isRelease/setRelease maps to the property name release, but it reads and
     * writes the field isRelease.
     */
    public void setRelease(boolean release) {
        isRelease = release;
    }

    public boolean isAds() {
        return ads;
    }

    public void setAds(boolean ads) {
        this.ads = ads;
    }

    public boolean isButton() {
        return button;
    }

    public void setButton(boolean button) {
        this.button = button;
    }

    public int getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }
}
