/*
 * Holds one match entry as nine plain strings with no JSON annotations, so any mapper has to match
 * the field or property names as written. The public no-argument constructor lets a
 * reflection-based mapper create an empty instance and then fill it through the setters.
 */
package com.selvidor.matchbox9.pojo_classes;

public class Featured_fire {
    /**
     * Package-private, so code in pojo_classes can touch these fields directly; elsewhere the
     * accessors are the only way in.
     */
    String date ,flag1, flag2,key, match_no,series, status,team1, team2;


    /**
     * Must stay public and argument-free for reflection-based mappers to build the object.
     */
    public Featured_fire() {
    }

    public String getDate() {
        return date;
    }

    public String getFlag1() {
        return flag1;
    }

    public String getFlag2() {
        return flag2;
    }

    public String getKey() {
        return key;
    }

    public String getMatch_no() {
        return match_no;
    }

    public String getSeries() {
        return series;
    }

    public String getStatus() {
        return status;
    }

    public String getTeam1() {
        return team1;
    }

    public String getTeam2() {
        return team2;
    }

    /**
     * Setters store the value unchanged, with no format check on date or the other fields.
     */
    public void setDate(String date) {
        this.date = date;
    }

    public void setFlag1(String flag1) {
        this.flag1 = flag1;
    }

    public void setFlag2(String flag2) {
        this.flag2 = flag2;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setMatch_no(String match_no) {
        this.match_no = match_no;
    }

    public void setSeries(String series) {
        this.series = series;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTeam1(String team1) {
        this.team1 = team1;
    }

    public void setTeam2(String team2) {
        this.team2 = team2;
    }
}
