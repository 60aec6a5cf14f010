/*
 * Holds one proxy endpoint as an int address and a short port, plus optional auth credentials. It
 * can be built from raw values, from another ProxySpec, or from a Parcel. writeToParcel uses the
 * same field order (ip, port, user, password) that the Parcel constructor reads. The "ip:port"
 * text is computed once at construction and returned by toString.
 */
package sg.bigo.opensdk.rtm.internal.proxy;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import sg.bigo.opensdk.rtm.internal.ProxySpec;
import sg.bigo.opensdk.utils.CommonUtils;

public class ProxyInfo implements Parcelable, Serializable, ProxySpec {
    /**
     * Parcelable creator; it delegates to the Parcel constructor and allocates typed arrays.
     */
    public static final Creator<ProxyInfo> CREATOR = new Creator<ProxyInfo>() {
        @Override
        public final ProxyInfo createFromParcel(Parcel in) {
            return new ProxyInfo(in);
        }

        @Override
        public final ProxyInfo[] newArray(int size) {
            return new ProxyInfo[size];
        }
    };
    private String mAuthPassword;
    private String mAuthUserName;

    private int mProxyIp = 0;
    private String mProxyIpStr = null;
    private short mProxyPort = 0;

    public ProxyInfo(int proxyIp, short proxyPort, String authUserName,
            String authPassword) {
        mProxyIp = proxyIp;
        mProxyPort = proxyPort;
        mAuthUserName = authUserName;
        mAuthPassword = authPassword;
        mProxyIpStr = CommonUtils.intToIp(mProxyIp) + ":"
                + (int) mProxyPort;
    }

    public ProxyInfo(ProxySpec proxySpec) {
        mProxyIp = proxySpec.getProxyIp();
        mProxyPort = proxySpec.getProxyPort();
        mAuthUserName = proxySpec.getUserName();
        mAuthPassword = proxySpec.getPassword();
        mProxyIpStr = CommonUtils.intToIp(mProxyIp) + ":"
                + (int) mProxyPort;
    }

    /**
     * The port travels as a full int in the parcel and is cast back to short here, matching
     * writeToParcel.
     */
    public ProxyInfo(Parcel in) {
        mProxyIp = in.readInt();
        mProxyPort = (short) in.readInt();
        mAuthUserName = in.readString();
        mAuthPassword = in.readString();
        mProxyIpStr = CommonUtils.intToIp(mProxyIp) + ":"
                + (int) mProxyPort;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Converts the stored int back to an address; any failure yields null instead of throwing.
     */
    public InetAddress getInetAddress() {
        try {
            return InetAddress.getByName(CommonUtils.intToIp(mProxyIp));
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public String getPassword() {
        return mAuthPassword;
    }

    @Override
    public int getProxyIp() {
        return mProxyIp;
    }

    @Override
    public short getProxyPort() {
        return mProxyPort;
    }

    /**
     * Masking with 0xFFFF undoes the short's sign: port 40000 is stored as -25536 and comes back
     * here as 40000.
     */
    public InetSocketAddress getSocketAddress() {
        return new InetSocketAddress(
                CommonUtils.intToIp(mProxyIp), mProxyPort & 0xFFFF);
    }

    @Override
    public String getUserName() {
        return mAuthUserName;
    }

    /**
     * Auth counts as enabled only when both the user name and the password are non-empty.
     */
    public boolean isAuthEnabled() {
        return !TextUtils.isEmpty(mAuthUserName) && !TextUtils
                .isEmpty(mAuthPassword);
    }

    @Override
    public String toString() {
        return mProxyIpStr;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mProxyIp);
        dest.writeInt(mProxyPort);
        dest.writeString(mAuthUserName);
        dest.writeString(mAuthPassword);
    }
}
