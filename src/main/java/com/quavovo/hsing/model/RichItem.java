package com.quavovo.hsing.model;

import java.io.Serializable;

/** A user of the wealth rank and the wealth value counted (-101 when it is hidden). */
public class RichItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public UserInfo mUserInfo;
    public int mValue;
}
