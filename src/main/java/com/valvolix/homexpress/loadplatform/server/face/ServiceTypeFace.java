package com.valvolix.homexpress.loadplatform.server.face;

/**
 * 选择服务类型
 */

public interface ServiceTypeFace {
    /**
     * Passes the display name, the code and the list position together.
     */
    void checkedType(String typeName, String typeNo, int position);
}
