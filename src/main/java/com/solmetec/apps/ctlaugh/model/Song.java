package com.solmetec.apps.ctlaugh.model;

import java.io.Serializable;

/**
 * A video: url holds the player's video id.
 */
public class Song implements Serializable {
    private static final long serialVersionUID = 1L;

    public int nRid;
    public String strName;
    public String pic;
    public String url;
}
