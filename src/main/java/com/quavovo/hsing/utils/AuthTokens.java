/*
 * Keeps string tokens in a serializable HashMap so the whole object can go into a Bundle.
 */
package com.quavovo.hsing.utils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A token map that can travel in a Bundle.
 */
public class AuthTokens<T> implements Serializable {
    private static final long serialVersionUID = 1L;

    private HashMap<String, String> tokens = new HashMap<>();

    public Map<String, String> getTokens() {
        return tokens;
    }

    /**
     * Copies the given map; null gives an empty one.
     */
    public void setTokens(Map<String, String> tokens) {
        this.tokens = tokens == null ? new HashMap<String, String>() : new HashMap<>(tokens);
    }
}
