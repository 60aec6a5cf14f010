/*
 * Resolves a host name and returns a DnsResult with the elapsed milliseconds and a status. On
 * success it also carries the resolved address, and the status is 1. When the lookup throws, the
 * status is 2 and only the duration is set.
 */
package com.quavovo.hsing.utils;

import java.net.InetAddress;
import java.util.concurrent.Callable;
import java.util.regex.Pattern;

final class HostPingTask implements Callable<AccountSession. DnsResult> {
    HostPingTask(String host) {
        this.host = host;
    }

    @Override
    public AccountSession. DnsResult call() {
        AccountSession. DnsResult result = new AccountSession. DnsResult();
        long nstart = System.currentTimeMillis();

        try {
            String ipAddress = InetAddress.getByName(host).getHostAddress();
            long nstop = System.currentTimeMillis();
            result.duration = nstop - nstart;
            result.ip = ipAddress;
            result.result = 1;
            // 校验是否为IPv4地址
            if (Pattern.compile("^((25[0-5]|2[0-4]\\d|[01]?\\d\\d?)\\.){3}(25[0-5]|2[0-4]\\d|[01]?\\d\\d?)$")
                    .matcher(ipAddress).find()) {
                return result;
            }
        } catch (Exception e) {
            e.printStackTrace();

            // The duration is measured even on failure, so a timeout shows how long the lookup
            // took.
            long nstop = System.currentTimeMillis();
            result.duration = nstop - nstart;
            result.result = 2;
        }

        return result;
    }

    final String host;
}
