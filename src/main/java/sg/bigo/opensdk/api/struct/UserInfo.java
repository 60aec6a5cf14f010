/*
 * Pairs a numeric uid with an account string and encodes them into a ByteBuffer as an 8-byte long
 * followed by a string written by ProtoUtils. size reports the same total, so callers can allocate
 * a buffer before calling marshall, and unmarshall reads the two fields back in that order.
 */
package sg.bigo.opensdk.api.struct;

import android.text.TextUtils;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.opensdk.proto.InvalidProtocolData;
import sg.bigo.opensdk.proto.Marshallable;
import sg.bigo.opensdk.proto.ProtoUtils;

public class UserInfo implements Marshallable {

    public long uid;
    public String userAccount;

    public UserInfo() {
        uid = 0;
        userAccount = "";
    }

    public UserInfo(long uid, String userAccount) {
        this.uid = uid;
        this.userAccount = userAccount;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putLong(uid);
        ProtoUtils.writeString(out, userAccount);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in)
            throws InvalidProtocolData {
        // A truncated buffer surfaces as InvalidProtocolData, and uid may already hold the new
        // value if the string read is the part that fails.
        try {
            uid = in.getLong();
            userAccount = ProtoUtils.readString(in);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public int size() {
        return 8 + ProtoUtils.stringSize(userAccount);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof UserInfo)) {
            return false;
        }
        UserInfo otherInfo = (UserInfo) obj;
        // Both uids must be nonzero, so an object whose uid is 0 never equals any UserInfo, not
        // even itself.
        return uid != 0 && otherInfo.uid != 0 &&
                TextUtils.equals(otherInfo.userAccount, userAccount) &&
                otherInfo.uid == uid;
    }

    @Override
    public String toString() {
        return "UserInfo{" +
                "uid=" + uid +
                ",userAccount=" + userAccount +
                "}";
    }
}
