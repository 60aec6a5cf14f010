/*
 * Package-private class with no fields or methods.
 */
package com.quavovo.hsing.fragment;

class Placeholder {
}
