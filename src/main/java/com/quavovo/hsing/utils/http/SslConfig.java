package com.quavovo.hsing.utils.http;

import java.util.Arrays;

import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;

/**
 * TLS settings of the shared client: modern TLS first, older TLS versions for older servers, and
 * plain http for the http:// hosts.
 */
final class SslConfig {
    private SslConfig() {
    }

    static void configure(OkHttpClient.Builder builder) {
        builder.connectionSpecs(Arrays.asList(ConnectionSpec.MODERN_TLS, ConnectionSpec.COMPATIBLE_TLS, ConnectionSpec.CLEARTEXT));
    }
}
