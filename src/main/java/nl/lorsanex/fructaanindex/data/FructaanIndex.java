/*
 * Mutable holder for one place's reading: tijdstip, plaats, weather icon and temperature, tijd,
 * trend, and risk as text and as a number. The update, refresh and history code fill it from JSON
 * through the setters. FructaanDbAdapter writes it to SQLite and reads it back with the same nine
 * fields, and copy() gives a separate duplicate.
 */
package nl.lorsanex.fructaanindex.data;

/**
 * Definitie fructaan indexpunt
 */

public class FructaanIndex {

    private int id;
    /**
     * FructaanDbAdapter parses this with the pattern "yyyy-MM-dd HH:mm:ss" to decide whether a new
     * reading replaces the stored one.
     */
    private String tijdstip;
    private String plaats;
    private String weer_icon;
    private int weer_temp;
    private String tijd;
    private String trend;
    private String risico_tekst;
    private int risico_getal;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTijdstip() {
        return tijdstip;
    }

    public void setTijdstip(String tijdstip) {
        this.tijdstip = tijdstip;
    }

    public String getPlaats() {
        return plaats;
    }

    public void setPlaats(String plaats) {
        this.plaats = plaats;
    }

    public String getWeer_icon() {
        return weer_icon;
    }

    public void setWeer_icon(String weer_icon) {
        this.weer_icon = weer_icon;
    }

    public int getWeer_temp() {
        return weer_temp;
    }

    public void setWeer_temp(int weer_temp) {
        this.weer_temp = weer_temp;
    }

    public String getTijd() {
        return tijd;
    }

    public void setTijd(String tijd) {
        this.tijd = tijd;
    }

    public String getTrend() {
        return trend;
    }

    public void setTrend(String trend) {
        this.trend = trend;
    }

    public String getRisico_tekst() {
        return risico_tekst;
    }

    public void setRisico_tekst(String risico_tekst) {
        this.risico_tekst = risico_tekst;
    }

    public int getRisico_getal() {
        return risico_getal;
    }
    public void setRisico_getal(int risico_getal) {
        this.risico_getal = risico_getal;
    }

    /**
     * Assigns all nine fields directly into a new instance. The String fields share references
     * with the original, which is harmless because Strings are immutable, so calling setters on
     * the copy never changes the original.
     */
    public FructaanIndex copy() {
        FructaanIndex fi = new FructaanIndex();
        fi.id = this.id;
        fi.tijdstip = this.tijdstip;
        fi.plaats = this.plaats;
        fi.weer_icon = this.weer_icon;
        fi.weer_temp = this.weer_temp;
        fi.tijd = this.tijd;
        fi.trend = this.trend;
        fi.risico_tekst = this.risico_tekst;
        fi.risico_getal = this.risico_getal;

        return fi;
    }

}
