/*
 * Holds one named report parameter and serializes it through Marshallable. Its value is exactly
 * one of six kinds, chosen by the paramType code. marshall, size and unmarshall all branch on that
 * code in the same order: the name string, one type byte, then only the matching value field.
 * Value fields that do not match the code are neither written nor read. size must stay equal to
 * the bytes marshall writes, so a new type needs matching branches in all three methods and in
 * toString.
 */
package sg.bigo.opensdk.libreport.proto;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import sg.bigo.opensdk.proto.InvalidProtocolData;
import sg.bigo.opensdk.proto.Marshallable;
import sg.bigo.opensdk.proto.ProtoUtils;

public final class ParamInfo implements Marshallable {
    /**
     * Holds the byte values for type 5. For the other types it stays an empty list, and it is
     * turned into a byte[] only when a type 5 entry is marshalled or sized.
     */
    private List<Byte> arrVal;
    private String paramName;
    // 0: u8, 1: u16, 2: u32, 3: u64, 4: string, 5: byte array
    private byte paramType;
    /**
     * Holds the value for type 4. It starts as an empty string, so an entry made by the no-arg
     * constructor and switched to type 4 still has a non-null string to write.
     */
    private String strVal;
    /**
     * The numeric fields use Java's signed types; the u-prefixed names give only the wire widths.
     * A u32 above Integer.MAX_VALUE is held as a negative int and written as the same four bytes.
     */
    private short u16Val;
    private int u32Val;
    private long u64Val;
    private byte u8Val;

    public final List<Byte> getArrVal() {
        return this.arrVal;
    }

    public final String getParamName() {
        return this.paramName;
    }

    public final byte getParamType() {
        return this.paramType;
    }

    public final String getStrVal() {
        return this.strVal;
    }

    public final short getU16Val() {
        return this.u16Val;
    }

    public final int getU32Val() {
        return this.u32Val;
    }

    public final long getU64Val() {
        return this.u64Val;
    }

    public final byte getU8Val() {
        return this.u8Val;
    }

    @Override
    public final ByteBuffer marshall(ByteBuffer out) {
        Intrinsics.checkNotNullParameter(out, "out");
        ProtoUtils.writeString(out, this.paramName);
        // The type byte goes before the value so that unmarshall reads it first and knows which
        // field to fill.
        out.put(this.paramType);
        byte type = this.paramType;
        // A code outside 0..5 writes only the name and the type byte. size adds nothing for such a
        // code either, so the two stay in step.
        if (type != 0) {
            if (type != 1) {
                if (type != 2) {
                    if (type != 3) {
                        if (type != 4) {
                            if (type == 5) {
                                // The Byte list is unboxed into a fresh array on every marshall
                                // call; size does the same conversion on its own.
                                ProtoUtils.writeBytes(out, CollectionsKt.toByteArray(this.arrVal));
                            }
                        } else {
                            ProtoUtils.writeString(out, this.strVal);
                        }
                    } else {
                        out.putLong(this.u64Val);
                    }
                } else {
                    out.putInt(this.u32Val);
                }
            } else {
                out.putShort(this.u16Val);
            }
        } else {
            out.put(this.u8Val);
        }
        // Returns the same buffer with its position moved past this entry.
        return out;
    }

    public final void setArrVal(List<Byte> arrVal) {
        Intrinsics.checkNotNullParameter(arrVal, "<set-?>");
        this.arrVal = arrVal;
    }

    public final void setParamName(String paramName) {
        this.paramName = paramName;
    }

    /**
     * Changing the code leaves the value fields as they were. The field that matches the new code
     * must also be set, or its default (zero, empty string or empty list) is what gets serialized.
     */
    public final void setParamType(byte paramType) {
        this.paramType = paramType;
    }

    public final void setStrVal(String strVal) {
        this.strVal = strVal;
    }

    public final void setU16Val(short u16Val) {
        this.u16Val = u16Val;
    }

    public final void setU32Val(int u32Val) {
        this.u32Val = u32Val;
    }

    public final void setU64Val(long u64Val) {
        this.u64Val = u64Val;
    }

    public final void setU8Val(byte u8Val) {
        this.u8Val = u8Val;
    }

    @Override
    public final int size() {
        // The name and the one type byte are always counted, and the width added next follows the
        // type code. Example: a type 2 entry is sizeOf(paramName) + 1 + 4, which matches the
        // putInt in marshall.
        int sizeOf = ProtoUtils.sizeOf(this.paramName) + 1;
        byte type = this.paramType;
        if (type != 0) {
            if (type != 1) {
                if (type != 2) {
                    if (type != 3) {
                        if (type != 4) {
                            // Any code other than 0..5 adds nothing here, matching marshall
                            // writing no value for it.
                            sizeOf += type == 5 ? ProtoUtils.sizeOf(CollectionsKt.toByteArray(this.arrVal)) : 0;
                        } else {
                            sizeOf += ProtoUtils.sizeOf(this.strVal);
                        }
                    } else {
                        return sizeOf + 8;
                    }
                } else {
                    return sizeOf + 4;
                }
            } else {
                return sizeOf + 2;
            }
        } else {
            return sizeOf + 1;
        }
        return sizeOf;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("ParamInfo(paramName='");
        sb.append(this.paramName);
        sb.append("', paramType=");
        sb.append((int) this.paramType);
        sb.append(",");
        Unit unit = Unit.INSTANCE;
        byte type = this.paramType;
        Object value = null;
        if (type != 0) {
            if (type != 1) {
                if (type != 2) {
                    if (type != 3) {
                        if (type != 4) {
                            if (type == 5) {
                                value = "arrVal=" + this.arrVal;
                            }
                        } else {
                            value = "strVal='" + this.strVal + '\'';
                        }
                    } else {
                        value = "u64Val=" + this.u64Val;
                    }
                } else {
                    value = "u32Val=" + this.u32Val;
                }
            } else {
                value = "u16Val=" + ((int) this.u16Val);
            }
        } else {
            value = "u8Val=" + ((int) this.u8Val);
        }
        // value is still null only when the code is outside 0..5; Kotlin's Unit is then appended
        // in its place.
        if (value == null) {
            value = unit;
        }
        sb.append(value);
        String result = sb.toString();
        Intrinsics.checkNotNullExpressionValue(result, "str.toString()");
        return result;
    }

    @Override
    public final void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        // A null buffer is ignored; the object keeps its previous contents and no exception is
        // thrown.
        if (in != null) {
            this.paramName = ProtoUtils.readString(in);
            // The code read from the stream replaces the old one before any value is read. An
            // unknown code therefore leaves paramType set to it and changes no value field.
            byte type = in.get();
            this.paramType = type;
            if (type != 0) {
                if (type != 1) {
                    if (type != 2) {
                        if (type != 3) {
                            if (type != 4) {
                                if (type == 5) {
                                    byte[] readBytes = ProtoUtils.readBytes(in);
                                    Intrinsics.checkNotNullExpressionValue(readBytes, "ProtoHelper.unMarshallByteArray(bb)");
                                    // arrVal is replaced by a new list holding the bytes read;
                                    // nothing is added to the old list.
                                    this.arrVal = ArraysKt.toList(readBytes);
                                    return;
                                }
                                return;
                            }
                            this.strVal = ProtoUtils.readString(in);
                            return;
                        }
                        this.u64Val = in.getLong();
                        return;
                    }
                    this.u32Val = in.getInt();
                    return;
                }
                this.u16Val = in.getShort();
                return;
            }
            this.u8Val = in.get();
        }
    }

    /**
     * The defaults make a type 0 entry with an empty name and a u8 value of 0. A type 5 entry has
     * no typed constructor and can be built from this one with setParamType and setArrVal.
     */
    public ParamInfo() {
        this.paramName = "";
        this.strVal = "";
        this.arrVal = new ArrayList();
    }

    /**
     * Each typed constructor takes its type code from the Java type of the value, so overload
     * resolution decides the wire width. For example, new ParamInfo("n", 7) binds to the int
     * constructor and gives type 2 with four bytes; a byte or short needs a cast to get type 0 or
     * 1.
     */
    public ParamInfo(String name, byte u8Val) {
        Intrinsics.checkNotNullParameter(name, "name");
        this.paramName = "";
        this.strVal = "";
        this.arrVal = new ArrayList();
        this.paramName = name;
        this.paramType = 0;
        this.u8Val = u8Val;
    }

    public ParamInfo(String name, short u16Val) {
        Intrinsics.checkNotNullParameter(name, "name");
        this.paramName = "";
        this.strVal = "";
        this.arrVal = new ArrayList();
        this.paramName = name;
        this.paramType = 1;
        this.u16Val = u16Val;
    }

    public ParamInfo(String name, int u32Val) {
        Intrinsics.checkNotNullParameter(name, "name");
        this.paramName = "";
        this.strVal = "";
        this.arrVal = new ArrayList();
        this.paramName = name;
        this.paramType = 2;
        this.u32Val = u32Val;
    }

    public ParamInfo(String name, long u64Val) {
        Intrinsics.checkNotNullParameter(name, "name");
        this.paramName = "";
        this.strVal = "";
        this.arrVal = new ArrayList();
        this.paramName = name;
        this.paramType = 3;
        this.u64Val = u64Val;
    }

    /**
     * Kotlin's null check rejects a null name or value here with a NullPointerException, instead
     * of letting it reach marshall.
     */
    public ParamInfo(String name, String value) {
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(value, "value");
        this.paramName = "";
        this.strVal = "";
        this.arrVal = new ArrayList();
        this.paramName = name;
        this.paramType = 4;
        this.strVal = value;
    }
}
