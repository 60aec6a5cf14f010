/*
 * Empty package-private class declaring no fields, constructors or methods.
 */
package com.quavovo.hsing.utils;

class Placeholder {
}
