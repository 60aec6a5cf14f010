/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.quavovo.hsing.ui.songfriends;

class EmptyPlaceholder {}
