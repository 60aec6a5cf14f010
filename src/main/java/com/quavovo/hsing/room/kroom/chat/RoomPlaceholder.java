/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.quavovo.hsing.room.kroom.chat;

class RoomPlaceholder {
}
