/*
 * Name and id of one squad player, shown and passed on by the matching Adapter.
 */
package com.selvidor.matchbox9.fragments_series.Squad_Details_list;

public class Model {
    public String name;
    public String id;
}
