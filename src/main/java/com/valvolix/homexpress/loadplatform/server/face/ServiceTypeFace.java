package com.valvolix.homexpress.loadplatform.server.face;

/**
 * 选择服务类型
 */

public interface ServiceTypeFace {
    /**
     * Passes the code, the display name and the list position together.
     */
    void checkedType(String idCode, String typeName, int position);
}
