package com.quavovo.hsing.utils;

/**
 * FeedbackUtils under the name some screens use.
 */
public class FeedbackHelper extends FeedbackUtils {
}
