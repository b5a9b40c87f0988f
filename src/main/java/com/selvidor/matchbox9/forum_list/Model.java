package com.selvidor.matchbox9.forum_list;

/**
 * One forum comment: its author, time and text.
 */
public class Model {
    /**
     * No setter is shown, so each getter returns null until its field is filled by other means.
     */
    private String name, time, comment;

    public String getName() {
        return name;
    }

    public String getTime() {
        return time;
    }

    public String getComment() {
        return comment;
    }
}
