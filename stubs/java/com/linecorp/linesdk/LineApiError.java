package com.linecorp.linesdk;

/**
 * Stand-in for the LINE SDK's error description (com.linecorp.linesdk, not served by any registry).
 */
public class LineApiError {
    private final String message;

    public LineApiError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "LineApiError{message='" + message + "'}";
    }
}
