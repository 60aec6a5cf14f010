/*
 * Encodes one user entry as a fixed-size Marshallable record of uid, timestamp and micFlag,
 * written and read in that order.
 */
package sg.bigo.opensdk.lbs.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.opensdk.proto.InvalidProtocolData;
import sg.bigo.opensdk.proto.Marshallable;
import sg.bigo.opensdk.utils.Log;

// 麦序用户信息
public class MicOrderUserInfo implements Marshallable {
    public long uid;
    public int  timestamp;
    public String remark;
    public int micFlag;

    /**
     * 8 (uid) + 4 (timestamp) + 4 (micFlag) = 16 bytes. The class is not final, so a subclass that
     * writes more must also override size.
     */
    public int size() {
        return 16;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putLong(uid);
        out.putInt(timestamp);
        out.putInt(micFlag);

        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            uid = in.getLong();
            timestamp = in.getInt();
            micFlag = in.getInt();

        } catch (BufferUnderflowException e) {
            // The underflow is logged, then rethrown as InvalidProtocolData.
            Log.e("unmarshall", e.toString());
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        return "MicOrderUserInfo{" + "uid=" + uid +
                ",timestamp=" + timestamp +
                ",micFlag=" + micFlag +
                '}';
    }
}
