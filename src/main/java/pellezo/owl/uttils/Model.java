/*
 * Mutable holder for one child record in which every field is text. Each getter returns exactly
 * what its setter last stored, or null if it was never set. No parsing, conversion or validation
 * happens here, so numbers, dates and yes or no flags keep whatever form they were given, and
 * whoever reads them has to format or parse them.
 */
package pellezo.owl.uttils;

/**
 * One child record of the missing, found and profile lists, as parsed from the server's JSON.
 */
public class Model {
    /**
     * Height, weight, prize money, dates, times and the yes or no flags are all Strings. A value
     * such as "unknown" in a date field is accepted as it is, and a reader that parses it has to
     * cope with text that does not parse.
     */
    private String firstname, lastname, gender, date, fathersname, mothersname, address, country, state, city, pincode, mobilenumber, identitymark, prizemoney, message, height, weight, eyescolor, haircolor, image, dateofdisappearance, timeofdisappearance, iswearglass, ischildlost, anysuspicion, lastwearing, complaineddate, complainedby, lastseenlocation, addedbyme, useraddress, parentsid, userblock, userdevicetoken, foundstatus;

    public String getFirstname() { return firstname; }
    public void setFirstname(String firstname) { this.firstname = firstname; }

    public String getLastname() { return lastname; }
    public void setLastname(String lastname) { this.lastname = lastname; }

    public String getGender() { return gender; }
    public void setGender(String gender) { this.gender = gender; }

    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }

    public String getFathersname() { return fathersname; }
    public void setFathersname(String fathersname) { this.fathersname = fathersname; }

    public String getMothersname() { return mothersname; }
    public void setMothersname(String mothersname) { this.mothersname = mothersname; }

    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }

    public String getCountry() { return country; }
    public void setCountry(String country) { this.country = country; }

    public String getState() { return state; }
    public void setState(String state) { this.state = state; }

    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }

    public String getPincode() { return pincode; }
    public void setPincode(String pincode) { this.pincode = pincode; }

    public String getMobilenumber() { return mobilenumber; }
    public void setMobilenumber(String mobilenumber) { this.mobilenumber = mobilenumber; }

    public String getIdentitymark() { return identitymark; }
    public void setIdentitymark(String identitymark) { this.identitymark = identitymark; }

    public String getPrizemoney() { return prizemoney; }
    public void setPrizemoney(String prizemoney) { this.prizemoney = prizemoney; }

    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }

    public String getHeight() { return height; }
    public void setHeight(String height) { this.height = height; }

    public String getWeight() { return weight; }
    public void setWeight(String weight) { this.weight = weight; }

    public String getEyescolor() { return eyescolor; }
    public void setEyescolor(String eyescolor) { this.eyescolor = eyescolor; }

    public String getHaircolor() { return haircolor; }
    public void setHaircolor(String haircolor) { this.haircolor = haircolor; }

    public String getImage() { return image; }
    public void setImage(String image) { this.image = image; }

    public String getDateofdisappearance() { return dateofdisappearance; }
    public void setDateofdisappearance(String dateofdisappearance) { this.dateofdisappearance = dateofdisappearance; }

    public String getTimeofdisappearance() { return timeofdisappearance; }
    public void setTimeofdisappearance(String timeofdisappearance) { this.timeofdisappearance = timeofdisappearance; }

    /**
     * Flag fields such as this one are free text rather than booleans, so any comparison a reader
     * makes must match the exact strings stored.
     */
    public String getIswearglass() { return iswearglass; }
    public void setIswearglass(String iswearglass) { this.iswearglass = iswearglass; }

    public String getIschildlost() { return ischildlost; }
    public void setIschildlost(String ischildlost) { this.ischildlost = ischildlost; }

    public String getAnysuspicion() { return anysuspicion; }
    public void setAnysuspicion(String anysuspicion) { this.anysuspicion = anysuspicion; }

    public String getLastwearing() { return lastwearing; }
    public void setLastwearing(String lastwearing) { this.lastwearing = lastwearing; }

    public String getComplaineddate() { return complaineddate; }
    public void setComplaineddate(String complaineddate) { this.complaineddate = complaineddate; }

    public String getComplainedby() { return complainedby; }
    public void setComplainedby(String complainedby) { this.complainedby = complainedby; }

    public String getLastseenlocation() { return lastseenlocation; }
    public void setLastseenlocation(String lastseenlocation) { this.lastseenlocation = lastseenlocation; }

    public String getAddedbyme() { return addedbyme; }
    public void setAddedbyme(String addedbyme) { this.addedbyme = addedbyme; }

    public String getUseraddress() { return useraddress; }
    public void setUseraddress(String useraddress) { this.useraddress = useraddress; }

    public String getParentsid() { return parentsid; }
    public void setParentsid(String parentsid) { this.parentsid = parentsid; }

    public String getUserblock() { return userblock; }
    public void setUserblock(String userblock) { this.userblock = userblock; }

    public String getUserdevicetoken() { return userdevicetoken; }
    public void setUserdevicetoken(String userdevicetoken) { this.userdevicetoken = userdevicetoken; }

    public String getFoundstatus() { return foundstatus; }
    public void setFoundstatus(String foundstatus) { this.foundstatus = foundstatus; }
}
