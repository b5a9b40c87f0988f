/*
 * Plain data holder for one list entry: the value text shown on screen and an id.
 */
package com.selvidor.matchbox9.l6b_list;

public class Model {

    public String value;
    public String id;
}
