/*
 * Serializable holder for one list entry with a name and URL, plus optional info and a
 * download-list flag; unset text fields start as empty strings rather than null.
 */
package com.calranix.adapter;

import java.io.Serializable;

public class RootDataobj implements Serializable {

    /**
     * Package-private, so outside this package it can be set only through the three- and
     * four-argument constructors.
     */
    boolean isDownLoadList = false;
    public boolean isSelected = false;
    public String name = "";
    public String type = "";
    public String info = "";
    public String thumb = "";
    public String time = "";
    public String url = "";
    /**
     * Stays -1 until code assigns it, because no constructor sets it.
     */
    public int ID = -1;

    public RootDataobj(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public RootDataobj(String name, String url, boolean isDownLoadList) {
        this.name = name;
        this.url = url;
        this.isDownLoadList = isDownLoadList;
    }

    public RootDataobj() {
    }

    public RootDataobj(String name, String url, boolean isDownLoadList, String info) {
        this.name = name;
        this.url = url;
        this.isDownLoadList = isDownLoadList;
        this.info = info;
    }


}
