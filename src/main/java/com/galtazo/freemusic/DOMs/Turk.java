package com.galtazo.freemusic.DOMs;

/**
 * One song: isim (name), adres (address), yol (file path), boyut (size/length text); durum marks
 * a download in progress.
 */
public class Turk {

    private String isim;
    private String adres;
    private String yol;
    private String boyut;
    /**
     * Starts false; only setDurum changes it, so a new Turk never shows download progress.
     */
    private boolean durum;

    /**
     * Fields may be null: the downloaded tab leaves adres and boyut null, the search tab leaves
     * yol null.
     */
    public Turk(String isim, String adres, String yol, String boyut) {
        this.isim = isim;
        this.adres = adres;
        this.yol = yol;
        this.boyut = boyut;
    }

    public String getIsim() {
        return isim;
    }

    public String getAdres() {
        return adres;
    }

    public String getYol() {
        return yol;
    }

    public String getBoyut() {
        return boyut;
    }

    public boolean isDurum() {
        return durum;
    }

    public void setDurum(boolean durum) {
        this.durum = durum;
    }
}
