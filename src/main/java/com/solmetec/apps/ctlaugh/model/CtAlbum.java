package com.solmetec.apps.ctlaugh.model;

import java.io.Serializable;

/**
 * An audio album: nAid is the app server's id, nXid the audio platform's album id.
 */
public class CtAlbum implements Serializable {
    private static final long serialVersionUID = 1L;

    public int nAid;
    public int nXid;
    public String strName;
    public String strPic;
    public String strArtist;
    public String strDesc;
    public int nTracks;
}
