/*
 * Callback reporting an account change result as two plain ints, flag and status.
 */
package com.valvolix.homexpress.loadplatform.server.face;

/**
 * 用户修改账户信息
 */

public interface AlterAccountInfoFace {
    void handAlterAccountInfo(int flag, int status);
}
