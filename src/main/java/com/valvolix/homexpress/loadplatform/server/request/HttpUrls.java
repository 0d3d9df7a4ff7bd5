/*
 * Builds the full HTTP endpoint URLs the app calls. Each static method appends a fixed route path
 * to the shared, mutable URL_SITE base. Because the string is joined on every call, init must run
 * before the first request is built for the configured host to take effect, and URLs built earlier
 * keep the old base. Methods are grouped by feature: order handling and quoting, verification
 * codes, login and registration, profile edits, wallet password and bank cards, withdrawals and
 * statements, messages, upload tokens and miscellaneous app services.
 */
package com.valvolix.homexpress.loadplatform.server.request;

/**
 * 系统请求路径
 */

public class HttpUrls {

    public static String URL_SITE = "http://www.server-site.example";

    /**
     * 指派单乙列表
     */
    //指派单乙
    public static String ORDER_BUXIU(){
        // One of four /quest routes here that end in .action, while questInsert and questFind
        // further down have no suffix, so each route's ending must be copied exactly as written.
        return URL_SITE + "/quest/questBuXiu.action";
    }
    /**
     * 一次验证
     */
    //首次验证
    public static String FIRST_VERIFY(){
        // First call of the two-step verification; SECOND_VERIFY targets a different route in the
        // same verificationcode segment, and GET_AUTHCODE is a third, separate route there.
        return URL_SITE + "/verificationcode/getVerifyCode";
    }

    /**
     * 二次验证
     */
    //验证码验证
    public static String SECOND_VERIFY(){
        return URL_SITE + "/verificationcode/sendMessgeVerify";
    }

    /**
     * 钱包首页
     */
    //余额查询
    public static String BANCK_MONEY(){
        return URL_SITE + "/wallet/mapWb";
    }

    /**
     * 确认与服务方沟通价格   与  订单问题列表再次添加问题
     */
    //与服务方沟通价格
    public static String ORDER_ZHONGCAI(){
        return URL_SITE + "/quest/questZhongcai.action";
    }

    /**
     * 报价
     */
    //优惠报价
    public static String ORDER_BAOJIA(){
        return URL_SITE + "/quest/questBaojia.action";
    }

    /**
     * 关闭订单
     */
    //关闭订单
    public static String ORDER_CLOSE(){
        return URL_SITE + "/quest/questGuanbi.action";
    }

    /**
     * 订单问题
     */
    //地图问题添加
    public static String ADD_CRASH(){
        // Uses /question, a different segment from the /quest routes used by the other
        // order-problem methods.
        return URL_SITE +  "/question/insertQuestion";
    }
    /**
     * 附近服务
     */
    //附近新单
    public static String ABOUT_ORDER_NEW(){
        return URL_SITE + "/order/nearOrder";
    }


    //我的报价
    public static String ABOUT_ORDER_Offer(){
        return URL_SITE + "/order/pidIngList";
    }

    //新单详情接口
    public static String ABOUT_ORDER_INFO(){
        return URL_SITE + "/order/nearbyOrderInfo";
    }

    //接单列表
    public static String ORDER_BIDING(){
        // Like the sign-in, pickup, appointment and delivery routes further down, this sits under
        // /order/servic/, one level deeper than the plain /order list and detail routes.
        return URL_SITE + "/order/servic/bidIng";
    }


    //抢单页面查询上限价格
    public static String UPPERLIMIT(){
        // The capitalised BaseSystemConfig segment is sent exactly as written.
        return URL_SITE + "/BaseSystemConfig/getUpperLimit";
    }


    /**
     * 登录
     */

    //用户登录
    public static String USER_LOGIN(){
        // Login sits under /logincontroller, while the password change and recovery routes below
        // sit under /userserver.
        return URL_SITE + "/logincontroller/phonelogin";
    }

    //修改登录码
    public static String ALTER_LOGIN_CODE(){
        return URL_SITE + "/userserver/updatepwd";
    }

    //找回登录码
    public static String F_SET_LCODE(){
        return URL_SITE + "/userserver/forgetpwd";
    }

    //查询首页数据
    public static String QUERY_MAIN_INFO(){
        return URL_SITE + "/userserver/getUserServerAPP";
    }

    /**
     * 注册流程
     */
    //已有并冻结帐号检测
    public static String TEL_EXIST_VERIFT(){
        return URL_SITE + "/userserver/finduserserveryanzheng";
    }

    //验证成功添加用户
    public static String USER_REGISTER(){
        return URL_SITE + "/userserver/adduserserverforapp";
    }

    //未设置个人个人详细信息
    public static String COMPLETE_INFO(){
        return URL_SITE + "/userserver/perfectedServerInfo";
    }

    //获取验证码
    public static String GET_AUTHCODE(){
        return URL_SITE + "/verificationcode/getverificationcode";
    }

    //获取区域version
    public static String AREA_VERSION(){
        return URL_SITE + "/area/querytype";
    }

    //获取区域引擎
    public static String AREA_INFO(){
        return URL_SITE + "/area/listArea";
    }

    //获取服务types
    public static String GET_SERVICETYPE(){
        return URL_SITE + "/server/listServer";
    }

    /**
     * 资料详情 个人中心页
     */
    //获取钱包说明文字
    public static String Get_Explain_Text(){
        return URL_SITE + "/wallet/queryInfoCode";
    }

    //获取个人信息
    public static String Get_ACCOUNT_INFO(){
        return URL_SITE + "/userserver/queryForApp";
    }

    //修改服务时间
    public static String ALTER_SERVICE_TIME(){
        return URL_SITE + "/userbusiness/updateServiceTime";
    }

    //修改服务类型
    public static String ALTER_SERVICE_TYPE(){
        return URL_SITE + "/userbusiness/updateServieType";
    }

    //修改头像
    public static String ALTER_HEADPHOTO(){
        return URL_SITE+"/userserver/updateHeadphoto";
    }

    //修改服务范围
    public static String ALTER_SERVICE_RANGE(){
        return URL_SITE + "/userbusiness/updateDistrict";
    }

    //更换绑定手机 帐号安全信息验证
    public static String VERIFY_WALLET_PWD(){
        // Both phone-rebinding routes share the /userserver prefix; this one is the check made
        // before ALTER_BIND_PHONE.
        return URL_SITE + "/userserver/verifyTel";
    }

    //更换绑定手机 绑定新手机
    public static String ALTER_BIND_PHONE(){
        return URL_SITE + "/userserver/updateTel";
    }

    //实名认证 再次提交 信息
    public static String AGAIN_CERTIFICATION(){
        return URL_SITE + "/usercertificate/authentication";
    }

    /**
     * 版本更新
     *
     */
    //版本对比
    public static String COMPARE_VERSIONS(){
        return URL_SITE + "/baseversion/findalluserserver";
    }

    /**
     * 钱包登陆
     */
    //钱包密码是否存在
    public static String WALLET_ISEXIST(){
        // All wallet password, card, withdrawal and statement methods below share the /wallet
        // prefix and differ only in the final segment.
        return URL_SITE + "/wallet/passMap";
    }

    //钱包密码添加
    public static String ADD_WALLET_PW(){
        return URL_SITE + "/wallet/passInsert";
    }

    //钱包密码修改
    public static String ALTER_WALLET_CODE(){
        return  URL_SITE + "/wallet/passUpdate";
    }

    //钱包密码忘记 手机检验
    public static String F_TEL_VERTIFY(){
        return URL_SITE + "/wallet/phonePass";
    }

    //钱包忘记密码 修改钱包密码
    public static String F_SET_CODE(){
        return URL_SITE + "/wallet/passBack";
    }

    //钱包登录
    public static String LOGIN_WALLET(){
        return URL_SITE + "/wallet/loginPass";
    }

    /**
     * 钱包插页面
     */
    //查询用户信息带余额
    public static String QUERY_WALLETINFO(){
        return URL_SITE + "/wallet/passCodeMap";
    }

    /**
     * 添加银行卡
     */
    //查询支持银行卡
    public static String SUPPORT_BANK(){
        return URL_SITE + "/wallet/findCard";
    }

    //绑定银行卡
    public static String BIND_BANKCARD(){
        return URL_SITE + "/wallet/wcInsert";
    }

    //解绑银行卡
    public static String UNBIND_BANKCARD(){
        return URL_SITE + "/wallet/updateFrozen";
    }

    /**
     * 银行卡管理
     */
    //查询个人绑定银行卡集合
    public static String QUERY_BANKLIST(){
        return URL_SITE + "/wallet/wcMap";
    }

    //设置默认银行卡
    public static String SET_DEFAULTBANK(){
        return URL_SITE + "/wallet/updateNumber";
    }

    /**
     * 余额提现
     */
    //提现
    public static String CASH_CARRY(){
        return URL_SITE + "/wallet/updateWb";
    }

    //收支明细
    public static String INCOME_EXPENSES_INFO(){
        return  URL_SITE + "/wallet/findLogList";
    }

    //交易订单详细
    public static String QUERY_INCOME_DETAILS(){
        return URL_SITE + "/wallet/findInfoOrder";
    }

    //提现账单详细
    public static String QUERY_CASH_CARRY_DETAILS(){
        return URL_SITE + "/wallet/findInfoBalance";
    }


    /**
     * 订单
     */
    //订单列表
    public static String ORDER_LIST_ORDER(){
        return URL_SITE + "/order/listOrder";
    }

    //订单详情
    public static String ORDER_INFO(){
        return URL_SITE + "/order/getOrder";
    }

    //订单签到
    public static String ORDER_SIGN(){
        return URL_SITE + "/order/servic/signIn";
    }

    //订单问题添加
    public static String ORDER_QUESTION_ADD(){
        return URL_SITE + "/quest/questInsert";
    }

    //订单问题列表
    public static String QUESTION_LIST(){
        return URL_SITE + "/quest/questFind";
    }

    //订单取货完成
    public static String ORDER_DELIVERY(){
        return URL_SITE + "/order/servic/pickIng";
    }
    //确认预约
    public static String ORDER_APPOINTMENT(){
        return URL_SITE + "/order/servic/appointmentIng";
    }
    //订单已发送
    public static String ORDER_SEND(){
        return URL_SITE + "/order/servic/deliveryIng";
    }

    //核心消息列表
    public static String CORE_MESSAGE(){
        // The three message routes share the CoreSaveMessageController segment, written with
        // capitals and sent exactly as written.
        return URL_SITE + "/CoreSaveMessageController/CoreSaveMessagePage";
    }

    //已读消息
    public static String MARK_READ(){
        return URL_SITE + "/CoreSaveMessageController/CoreSaveMessageDetailed";
    }

    //删除消息
    public static String DELETE_MESSAGE(){
        return URL_SITE + "/CoreSaveMessageController/deletes";
    }

    /**
     * 七牛
     */
    //获取七牛token
    public static String QINIU_UPTOKEN(){
        // Two upload-token routes exist under /qiniu: this one and bugToken in the one-line method
        // below, which its comment ties to debug images.
        return URL_SITE + "/qiniu/upToken";
    }

    //获取调试图片七牛token
    public static String  QINIU_DEBUG_UPTOKEN(){ return  URL_SITE + "/qiniu/bugToken"; }


    //获取现场补充列表
    public static String  ADDITIONAL_LIST(){ return  URL_SITE + "/additional/listAll"; }


    //保存现场补充列表
    public static String  SAVE_ADDITIONAL(){ return  URL_SITE + "/orderAdditional/saveAdditional"; }

    //意见反馈
    public static String USER_SUGGESTION(){
        return URL_SITE + "/userserver/addSuggestion";
    }

    //平台活动列表
    public static String PLATFORM_ACTIVITY(){
        return URL_SITE + "/CoreActivityController/CoreActivityPage";
    }

    //上传推送cid
    public static String UPDATE_PUSH_CLIENT_ID(){
        return URL_SITE + "/userserver/updatePushClientId";
    }

    //引导页 推广人
    public static String BACK_REFERRER(){
        // New endpoints follow the same pattern: a static method returning URL_SITE plus a path
        // beginning with a slash.
        return URL_SITE + "/LogAppDownloadController/runApp";
    }


    /**
     * Replaces the base for all later calls; nothing is cached, so URLs already built as strings
     * keep the previous host.
     */
    public static void init(String url_site) {
        URL_SITE = url_site;
    }
}
