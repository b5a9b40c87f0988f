/*
 * Holds two mutable public static strings: an app name and a theme label.
 */
package com.selvidor.matchbox9;

public class static_holder {
    public static String app_name_ad = "MatchBox";

    public static String theme = "Dark";
}
