package com.quavovo.hsing.model;

import java.io.Serializable;

/** The token and channel to join a live room's video with (Gson-parsed from Live.getLiveToken). */
public class LiveToken implements Serializable {
    private static final long serialVersionUID = 1L;

    private String token;
    private String channelName;

    public String getToken() {
        return token;
    }

    public String getChannelName() {
        return channelName;
    }
}
