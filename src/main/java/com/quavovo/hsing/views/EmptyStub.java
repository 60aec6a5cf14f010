/*
 * Declares an empty package-private class with no members at all.
 */
package com.quavovo.hsing.views;

class EmptyStub {
}
