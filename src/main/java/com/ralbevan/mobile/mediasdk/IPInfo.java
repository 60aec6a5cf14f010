/*
 * Holds an address stored as an int along with TCP and UDP port lists. It compares by value over
 * all three fields, and toString formats the address with DeviceUtils.intToIp.
 */
package com.ralbevan.mobile.mediasdk;

import com.ralbevan.mobile.device.DeviceUtils;

import java.util.List;

public class IPInfo {

    public int ip;
    public List<Short> tcpPorts;
    public List<Short> udpPorts;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (!(o instanceof IPInfo)) {
            return false;
        }

        IPInfo obj = (IPInfo) o;
        return (ip == obj.ip) && tcpPorts.equals(obj.tcpPorts) && udpPorts.equals(obj.udpPorts);
    }

    @Override
    public int hashCode() {
        int startHashValue = 31;
        int multiple = 31;

        int hashValue = (startHashValue + ip) * multiple + ((tcpPorts == null) ? 0 : tcpPorts.hashCode());
        return hashValue * multiple + ((udpPorts == null) ? 0 : udpPorts.hashCode());
    }

    @Override
    public String toString() {
        return "[" + DeviceUtils.intToIp(ip) + ",tcp ports:" + tcpPorts.toString()
            + ",udp ports:" + udpPorts.toString() + "]";
    }
}
