/*
 * Holds text values with no checks: each getter returns exactly what its setter last stored, or
 * null if it was never set. Nothing ties the four id and name pairs together, so an instance may
 * carry one pair and leave the others null.
 */
package pellezo.owl;

/**
 * An id and name pair for the country, state and city spinners, and an entry of the app gallery.
 */
public class ModelHistory {
    /**
     * All eight values, ids included, are kept as text, so no numeric parsing happens here.
     */
    private String countryid, countryname, stateid, statename, cityid, cityname, imageid, imagename;

    public String getCountryid() { return countryid; }
    public void setCountryid(String countryid) { this.countryid = countryid; }

    public String getCountryname() { return countryname; }
    public void setCountryname(String countryname) { this.countryname = countryname; }

    public String getStateid() { return stateid; }
    public void setStateid(String stateid) { this.stateid = stateid; }

    public void setStatename(String statename) { this.statename = statename; }

    public void setCityid(String cityid) { this.cityid = cityid; }

    public void setCityname(String cityname) { this.cityname = cityname; }

    public void setImageid(String imageid) { this.imageid = imageid; }

    public String getImagename() { return imagename; }
    public void setImagename(String imagename) { this.imagename = imagename; }
}
