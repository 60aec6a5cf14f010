package com.quavovo.hsing.model;

import java.io.Serializable;

/** Whether the mall should show its first-visit guide (need_guide 1). */
public class MallNeedGuide implements Serializable {
    private static final long serialVersionUID = 1L;

    private int need_guide;

    public int getNeed_guide() {
        return need_guide;
    }
}
