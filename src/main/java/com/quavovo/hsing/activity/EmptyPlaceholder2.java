/*
 * Empty package-private class with no fields, methods or behavior.
 */
package com.quavovo.hsing.activity;

class EmptyPlaceholder2 {
}
