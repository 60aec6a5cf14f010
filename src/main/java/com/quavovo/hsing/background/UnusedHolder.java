/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.quavovo.hsing.background;

class UnusedHolder {
}
