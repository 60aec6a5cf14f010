package com.linecorp.linesdk;

/**
 * Stand-in for the LINE SDK's permission scopes (com.linecorp.linesdk, not served by any registry).
 */
public enum Scope {
    PROFILE
}
