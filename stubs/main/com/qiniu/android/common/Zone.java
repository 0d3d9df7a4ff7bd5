// Stand-in for Qiniu's upload zone. The real zones are the maker's public hosts, which no run may
// call; the one zone here uploads to the host named by the system property "qiniu.upHost".
package com.qiniu.android.common;

public class Zone {

    public static final Zone zone0 = new Zone();

    public String upHost() {
        return System.getProperty("qiniu.upHost");
    }
}
