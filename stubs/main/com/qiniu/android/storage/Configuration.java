// Stand-in for Qiniu's upload configuration: the zone and the timeouts an upload uses.
package com.qiniu.android.storage;

import com.qiniu.android.common.Zone;

public class Configuration {

    final Zone zone;
    final int connectTimeout;
    final int responseTimeout;

    private Configuration(Builder builder) {
        zone = builder.zone;
        connectTimeout = builder.connectTimeout;
        responseTimeout = builder.responseTimeout;
    }

    public static class Builder {

        private Zone zone = Zone.zone0;
        private int connectTimeout = 10;
        private int responseTimeout = 60;

        /**
         * Uploads go in one piece here, so the chunk size and threshold are not used.
         */
        public Builder chunkSize(int size) {
            return this;
        }

        public Builder putThreshhold(int size) {
            return this;
        }

        public Builder connectTimeout(int seconds) {
            connectTimeout = seconds;
            return this;
        }

        public Builder responseTimeout(int seconds) {
            responseTimeout = seconds;
            return this;
        }

        public Builder zone(Zone zone) {
            this.zone = zone;
            return this;
        }

        public Configuration build() {
            return new Configuration(this);
        }
    }
}
