/*
 * Static helpers that convert the SDK's IP lists and render seats into the media engine's own
 * types.
 */
package sg.bigo.opensdk.api.impl;

import com.ralbevan.mobile.mediasdk.IPInfo;
import com.ralbevan.mobile.videosdk.YYVideoInterface;

import java.util.ArrayList;
import java.util.List;

import sg.bigo.opensdk.api.struct.VideoRenderInfo;
import sg.bigo.opensdk.rtm.IpInfo;

/**
 * Converts the SDK's structures into those of the media engines.
 */
public final class EntityTransverter {
    private EntityTransverter() {
    }

    public static List<IPInfo> toIpInfoList(List<IpInfo> ips) {
        // A null input yields an empty list rather than null, so callers can iterate the result
        // directly.
        List<IPInfo> result = new ArrayList<>();
        if (ips == null) {
            return result;
        }
        for (IpInfo ip : ips) {
            IPInfo info = new IPInfo();
            info.ip = ip.ip;
            // New ArrayLists copy the ports, so later changes to the engine's lists leave the
            // SDK's IpInfo unchanged.
            info.tcpPorts = new ArrayList<>(ip.tcpPorts);
            info.udpPorts = new ArrayList<>(ip.udpPorts);
            result.add(info);
        }
        return result;
    }

    /**
     * The seat of a rendered member for the video engine, or null when the clip bounds are empty.
     */
    public static YYVideoInterface.InteractiveUserInfo toInteractiveUserInfo(VideoRenderInfo info) {
        // A null info gives null as well.
        if (info == null || info.clipBounds.isEmpty()) {
            return null;
        }
        YYVideoInterface.InteractiveUserInfo user = new YYVideoInterface.InteractiveUserInfo();
        user.uid = info.uid;
        user.orientation = (short) info.orientation;
        // The short casts keep only the low 16 bits, so a coordinate above 32767 wraps; for
        // example, 40000 becomes -25536.
        user.left = (short) info.clipBounds.left;
        user.top = (short) info.clipBounds.top;
        user.right = (short) info.clipBounds.right;
        user.bottom = (short) info.clipBounds.bottom;
        return user;
    }
}
