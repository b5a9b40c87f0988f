/*
 * Holds one squad row (id, team name and series_id), which Adapter reads.
 */
package com.selvidor.matchbox9.fragments_series.Squad_list;

public class Model {

    public String id ;
    public String team ;
    public String series_id ;

}
