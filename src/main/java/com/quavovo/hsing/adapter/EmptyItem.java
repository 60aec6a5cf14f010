/*
 * Declares no members, so its instances carry nothing but their type.
 */
package com.quavovo.hsing.adapter;

class EmptyItem {
}
