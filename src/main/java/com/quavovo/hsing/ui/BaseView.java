package com.quavovo.hsing.ui;

/**
 * The screen side of a presenter: the object its results are delivered to (see DataCallback).
 */
public interface BaseView {
}
