/*
 * Holds one series row for the browse adapter, which parses starting_time as "dd MMM yyyy".
 */
package com.selvidor.matchbox9.more_activities.browse_series_utlities;

public class Model {
    public String starting_time, ending_time, name, id;


}
