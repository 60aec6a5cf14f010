/*
 * Empty package-private class with no members or behavior.
 */
package com.quavovo.hsing.views;

class ViewsPlaceholder {
}
