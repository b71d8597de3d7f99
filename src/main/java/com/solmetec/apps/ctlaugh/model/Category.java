/*
 * A category as JsonParser.parseCategory builds it; Serializable, so it fits in an Intent or
 * Bundle.
 */
package com.solmetec.apps.ctlaugh.model;

import java.io.Serializable;

public class Category implements Serializable {
    private static final long serialVersionUID = 1L;

    public int nCid;
    public String strName;
    public String strPic;
    public int nCnt;
}
