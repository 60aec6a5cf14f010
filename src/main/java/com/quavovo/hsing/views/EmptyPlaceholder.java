/*
 * Declares an empty package-private class with no members.
 */
package com.quavovo.hsing.views;

class EmptyPlaceholder {
}
