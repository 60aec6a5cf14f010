package com.quavovo.hsing.model;

import java.io.Serializable;
import java.util.ArrayList;

/** The backgrounds a clan can use (Gson-parsed). */
public class ClanBackgrounds implements Serializable {
    private static final long serialVersionUID = 1L;

    public ArrayList<ClanTheme> backgrounds;
}
