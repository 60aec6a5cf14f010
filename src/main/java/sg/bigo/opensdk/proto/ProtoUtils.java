/*
 * Reads, writes and sizes the fields of protocol messages on a ByteBuffer. A Marshallable type
 * sizes its fields with the size helpers, writes them with the marshall/write helpers and reads
 * them back with the read helpers in the same field order, so each size helper's result must equal
 * the bytes its writer puts. Collections and maps go through private per-element helpers, which
 * pick the wire form by the element's runtime type on write and by the given Class on read.
 * peekUri reads a framed packet's uri without consuming it. Many public methods are aliases that
 * forward to one implementation.
 */
package sg.bigo.opensdk.proto;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Map;

/**
 * Wire helpers for the protocol messages. A string or a byte array is a 2-byte length followed by
 * the bytes (UTF-8 for strings, null written as empty); a collection is a 4-byte count followed by
 * its elements; a map is a 4-byte count followed by key/value pairs. Elements are Byte, Short,
 * Integer, Long, String or Marshallable. The callers set the buffer's byte order.
 */
public final class ProtoUtils {
    private ProtoUtils() {
    }

    // ---- strings ----

    public static int stringSize(String s) {
        // Counts UTF-8 bytes, not chars, plus the 2-byte length: "héllo" encodes to 6 bytes, so
        // the result is 8; null counts as 2, the same as the empty string it is written as.
        return 2 + (s == null ? 0 : s.getBytes(StandardCharsets.UTF_8).length);
    }

    /**
     * Gives the same result as stringSize; like the other alias names in this class, it only
     * forwards.
     */
    public static int sizeOfString(String s) {
        return stringSize(s);
    }

    public static int sizeOf(String s) {
        return stringSize(s);
    }

    public static int calcMarshallSize(String s) {
        return stringSize(s);
    }

    /**
     * null and "" both go out as a bare zero length, so a reader cannot tell them apart.
     */
    public static void writeString(ByteBuffer out, String s) {
        writeBytes(out, s == null ? null : s.getBytes(StandardCharsets.UTF_8));
    }

    public static void marshallString(ByteBuffer out, String s) {
        writeString(out, s);
    }

    public static void marshall(ByteBuffer out, String s) {
        writeString(out, s);
    }

    public static String readString(ByteBuffer in) {
        byte[] bytes = readBytes(in);
        // A zero length comes back from readBytes as null, so null and empty strings both read
        // back as "".
        return bytes == null ? "" : new String(bytes, StandardCharsets.UTF_8);
    }

    public static String unMarshallString(ByteBuffer in) {
        return readString(in);
    }

    // ---- byte arrays ----

    public static int sizeOfBytes(byte[] bytes) {
        // The 2-byte length prefix plus the array length; a null array counts as 2, matching what
        // writeBytes puts.
        return 2 + (bytes == null ? 0 : bytes.length);
    }

    public static int sizeOf(byte[] bytes) {
        return sizeOfBytes(bytes);
    }

    public static void writeBytes(ByteBuffer out, byte[] bytes) {
        if (bytes == null) {
            // A null array is written as length 0 with no payload.
            out.putShort((short) 0);
            return;
        }
        out.putShort((short) bytes.length);
        out.put(bytes);
    }

    public static void marshallBytes(ByteBuffer out, byte[] bytes) {
        writeBytes(out, bytes);
    }

    /**
     * Returns null for a zero length, as written for a null array.
     */
    public static byte[] readBytes(ByteBuffer in) {
        // The mask makes the 16-bit length unsigned, so it ranges from 0 to 65535 instead of going
        // negative.
        int len = in.getShort() & 0xffff;
        if (len == 0) {
            return null;
        }
        byte[] bytes = new byte[len];
        in.get(bytes);
        return bytes;
    }

    // ---- single elements ----

    private static int elementSize(Object e) {
        // The branch order matches writeElement; a null element or any other type, such as
        // Boolean, throws IllegalArgumentException.
        if (e instanceof Byte) {
            return 1;
        } else if (e instanceof Short) {
            return 2;
        } else if (e instanceof Integer) {
            return 4;
        } else if (e instanceof Long) {
            return 8;
        } else if (e instanceof String) {
            return stringSize((String) e);
        } else if (e instanceof Marshallable) {
            return ((Marshallable) e).size();
        } else if (e instanceof byte[]) {
            return sizeOfBytes((byte[]) e);
        }
        throw new IllegalArgumentException("ProtoUtils: unsupported element " + e);
    }

    private static void writeElement(ByteBuffer out, Object e) {
        // Fixed-width numbers use the buffer's own byte order; a Marshallable must write exactly
        // its size() bytes, or the sizes computed here drift from what is written.
        if (e instanceof Byte) {
            out.put((Byte) e);
        } else if (e instanceof Short) {
            out.putShort((Short) e);
        } else if (e instanceof Integer) {
            out.putInt((Integer) e);
        } else if (e instanceof Long) {
            out.putLong((Long) e);
        } else if (e instanceof String) {
            writeString(out, (String) e);
        } else if (e instanceof Marshallable) {
            ((Marshallable) e).marshall(out);
        } else if (e instanceof byte[]) {
            writeBytes(out, (byte[]) e);
        } else {
            throw new IllegalArgumentException("ProtoUtils: unsupported element " + e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> T readElement(ByteBuffer in, Class<T> clazz) throws InvalidProtocolData {
        // Reading is driven by the expected Class, not by the data, because nothing on the wire
        // marks the type; the caller must pass the type the writer used.
        if (clazz == Byte.class) {
            return (T) Byte.valueOf(in.get());
        } else if (clazz == Short.class) {
            return (T) Short.valueOf(in.getShort());
        } else if (clazz == Integer.class) {
            return (T) Integer.valueOf(in.getInt());
        } else if (clazz == Long.class) {
            return (T) Long.valueOf(in.getLong());
        } else if (clazz == String.class) {
            return (T) readString(in);
        } else if (clazz == byte[].class) {
            return (T) readBytes(in);
        } else if (Marshallable.class.isAssignableFrom(clazz)) {
            try {
                // A Marshallable element class needs an accessible no-argument constructor;
                // reflection failures surface as InvalidProtocolData wrapping the cause, while the
                // element's own InvalidProtocolData passes through unchanged.
                T element = clazz.getDeclaredConstructor().newInstance();
                ((Marshallable) element).unmarshall(in);
                return element;
            } catch (InvalidProtocolData e) {
                throw e;
            } catch (ReflectiveOperationException e) {
                throw new InvalidProtocolData(e);
            }
        }
        // The write side throws IllegalArgumentException for an unsupported element, but the read
        // side reports an unsupported class as InvalidProtocolData.
        throw new InvalidProtocolData("ProtoUtils: unsupported element class " + clazz);
    }

    // ---- collections ----

    public static int sizeOfCollection(Collection<?> c) {
        // Starts at 4 for the count, so a null or empty collection costs 4 bytes; two Shorts give
        // 4 + 2 + 2 = 8.
        int size = 4;
        if (c != null) {
            for (Object e : c) {
                size += elementSize(e);
            }
        }
        return size;
    }

    public static int collectionSize(Collection<?> c) {
        return sizeOfCollection(c);
    }

    public static int calcMarshallSize(Collection<?> c) {
        return sizeOfCollection(c);
    }

    public static int sizeOf(Collection<?> c) {
        return sizeOfCollection(c);
    }

    public static ByteBuffer marshallCollection(ByteBuffer out, Collection<?> c, Class<?> elementClass) {
        // A null collection writes a zero count, the same as an empty one.
        if (c == null) {
            out.putInt(0);
            return out;
        }
        out.putInt(c.size());
        // Each element is written by its runtime type through writeElement.
        for (Object e : c) {
            writeElement(out, e);
        }
        return out;
    }

    public static void writeCollection(ByteBuffer out, Collection<?> c, Class<?> elementClass) {
        marshallCollection(out, c, elementClass);
    }

    public static void writeList(ByteBuffer out, Collection<?> c, Class<?> elementClass) {
        marshallCollection(out, c, elementClass);
    }

    public static void marshall(ByteBuffer out, Collection<?> c, Class<?> elementClass) {
        marshallCollection(out, c, elementClass);
    }

    public static <T> void readCollection(ByteBuffer in, Collection<T> c, Class<T> elementClass)
            throws InvalidProtocolData {
        int count = in.getInt();
        // Every element takes at least one byte, so a negative count or one above the remaining
        // bytes is rejected before any element is read; elements are appended to c without
        // clearing it.
        if (count < 0 || count > in.remaining()) {
            throw new InvalidProtocolData("ProtoUtils: bad element count " + count);
        }
        for (int i = 0; i < count; i++) {
            c.add(readElement(in, elementClass));
        }
    }

    public static <T> void readList(ByteBuffer in, Collection<T> c, Class<T> elementClass)
            throws InvalidProtocolData {
        readCollection(in, c, elementClass);
    }

    public static <T> void unMarshall(ByteBuffer in, Collection<T> c, Class<T> elementClass)
            throws InvalidProtocolData {
        readCollection(in, c, elementClass);
    }

    // ---- maps ----

    public static int sizeOfMap(Map<?, ?> map) {
        int size = 4;
        if (map != null) {
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                // Each entry costs its key size plus its value size, on top of the 4-byte count.
                size += elementSize(entry.getKey()) + elementSize(entry.getValue());
            }
        }
        return size;
    }

    public static int mapSize(Map<?, ?> map) {
        return sizeOfMap(map);
    }

    public static void marshallMap(ByteBuffer out, Map<?, ?> map, Class<?> valueClass) {
        if (map == null) {
            out.putInt(0);
            return;
        }
        out.putInt(map.size());
        // Entries go out in the map's own iteration order, key before value.
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            writeElement(out, entry.getKey());
            writeElement(out, entry.getValue());
        }
    }

    public static void writeMap(ByteBuffer out, Map<?, ?> map, Class<?> valueClass) {
        marshallMap(out, map, valueClass);
    }

    public static <K, V> void readMap(ByteBuffer in, Map<K, V> map, Class<K> keyClass,
            Class<V> valueClass) throws InvalidProtocolData {
        int count = in.getInt();
        // Uses the same count bound as readCollection.
        if (count < 0 || count > in.remaining()) {
            throw new InvalidProtocolData("ProtoUtils: bad entry count " + count);
        }
        for (int i = 0; i < count; i++) {
            // The key is read before the value to follow the written order; a repeated key keeps
            // the value read last.
            K key = readElement(in, keyClass);
            map.put(key, readElement(in, valueClass));
        }
    }

    // ---- packets ----

    /**
     * The uri of a framed packet (4-byte length, 4-byte uri, 2-byte marker, little endian), read
     * without moving the buffer's position; 0 when the packet is too short.
     */
    public static int peekUri(ByteBuffer packet) {
        // Only 8 bytes are needed because the marker after the uri is not read; a null packet also
        // yields 0.
        if (packet == null || packet.limit() - packet.position() < 8) {
            return 0;
        }
        // The absolute read on a little-endian duplicate leaves the caller's position and byte
        // order alone; length bytes 10 00 00 00 followed by uri bytes 01 02 00 00 give 513.
        return packet.duplicate().order(ByteOrder.LITTLE_ENDIAN).getInt(packet.position() + 4);
    }
}
