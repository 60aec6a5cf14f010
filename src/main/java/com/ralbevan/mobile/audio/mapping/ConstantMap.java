/*
 * A single global, mutable HashMap from Integer keys to Integer values.
 */
package com.ralbevan.mobile.audio.mapping;

import java.util.HashMap;

public final class ConstantMap {
  public static final HashMap<Integer, Integer> values = new HashMap<Integer, Integer>();
}
