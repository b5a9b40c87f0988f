/*
 * Standings values for one team row; group_name matters only when hasGroup is set.
 */
package com.selvidor.matchbox9.fragments_series.Point_Table_list;

public class Model {
    public String team;
    public int p;
    public int w;
    public int l;
    public int nr;
    public int pts;
    public String nrr;
    public String group_name;
    public boolean hasGroup;
}
