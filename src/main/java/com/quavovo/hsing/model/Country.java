package com.quavovo.hsing.model;

import java.io.Serializable;

/** A country of the country-code list: its name, flag picture and dialling code. */
public class Country implements Serializable {
    private static final long serialVersionUID = 1L;

    public int id;
    public String name;
    public String url;
    public int mobileCode;
    public int zoneCode;
}
