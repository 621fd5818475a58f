/*
 * Holds immutable timeout pairs. HttpClientFactory applies one of them to OkHttp's connect and
 * read timeouts.
 */
package com.lenovo.framework.network;

/**
 * HTTP 客户端配置: the timeouts HttpClientFactory builds a client with.
 */
public final class ClientConfig {

    /**
     * Used when a caller passes no options (every caller does today).
     */
    public static final Options DEFAULT = new Options(15, 30);

    /**
     * Timeouts in seconds.
     */
    public static class Options {
        /**
         * Whole seconds, passed on with TimeUnit.SECONDS; for OkHttp a value of 0 means no
         * timeout.
         */
        private final int connectTimeout;
        private final int readTimeout;

        public Options(int connectTimeout, int readTimeout) {
            this.connectTimeout = connectTimeout;
            this.readTimeout = readTimeout;
        }

        public int getConnectTimeout() {
            return connectTimeout;
        }

        public int getReadTimeout() {
            return readTimeout;
        }
    }
}
