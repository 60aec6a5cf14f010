/*
 * Package-private class with no members, so it has no behaviour.
 */
package com.quavovo.hsing.activity;

class EmptyPlaceholder {
}
