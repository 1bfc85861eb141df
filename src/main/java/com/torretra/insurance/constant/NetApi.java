/*
 * Builds every server address once, during class initialisation, by joining a base URL with a
 * fixed path. Each base URL comes from a JVM system property (insurance.base_url or
 * insurance.web_base_url). If that property is unset, DEBUG picks the staging or the production
 * host. Addresses ending in "?jsonParam=" have no value yet, so the caller appends the query
 * value. The rest are used whole: BASE_URL ones as request endpoints, WEB_BASE_URL ones as page
 * addresses.
 */
package com.torretra.insurance.constant;

/**
 * All fields are mutable statics. Reassigning BASE_URL or WEB_BASE_URL later leaves every endpoint
 * already built from it pointing at the old host, because each string was concatenated once.
 */
public class NetApi {
    /**
     * 接口基址
     */
    public static boolean DEBUG = false;// 是否调试
    /**
     * DEBUG is read here during static initialisation, so changing it afterwards alters neither
     * base URL nor any endpoint. A system property that is set always wins over both defaults.
     */
    public static String BASE_URL = System.getProperty("insurance.base_url", DEBUG ? "https://staging.sample-insurer.example" : "https://api.sample-insurer.example");
    /**
     * The page addresses from PROTOCOL_URL onward use this base, which can be overridden apart
     * from BASE_URL even though both defaults name the same hosts.
     */
    public static String WEB_BASE_URL = System.getProperty("insurance.web_base_url", DEBUG ? "https://staging.sample-insurer.example" : "https://api.sample-insurer.example");
    /**
     * 基础服务
     */
    //获取图片验证码
    public static String GET_PIC_CODE_URL = BASE_URL + "/Common/GetPicCaptchCode?jsonParam=";
    //获取短信验证码
    public static String GET_SMS_CODE_URL = BASE_URL + "/Common/GetSmsCode?jsonParam=";
    //注册
    public static String REGISTER_URL = BASE_URL + "/User/UserReg";
    //登陆
    public static String LOGIN_URL = BASE_URL + "/User/UserLogin";
    //登出
    public static String LOGOUT_URL = BASE_URL + "/User/UserLogOut";
    //获取首页轮播
    public static String BANNER_URL = BASE_URL + "/Index/GetBannerList?jsonParam=";
    //取消点赞
    public static String CANCEL_COLLECT_PRODUCT_URL = BASE_URL + "/Product/CancelCollectProduct";
    //点赞
    public static String COLLECT_PRODUCT_URL = BASE_URL + "/Product/CollectProduct";
    //获取点赞列表
    public static String GET_COLLECT_PRODUCT_LIST_URL = BASE_URL + "/Product/GetCollectProduct?jsonParam=";
    //获取产品分类
    public static String GET_PRODUCT_CATE_URL = BASE_URL + "/Product/GetProductCate?jsonParam=";
    //获取产品列表
    public static String GET_PRODUCT_LIST_URL = BASE_URL + "/Product/GetProductList?jsonParam=";
    //获取产品列表（带筛选条件）
    public static String GET_PRODUCT_LIST_FILTER_URL = BASE_URL + "/Product/GetProductListFiltr?jsonParam=";
    //获取投保纪录列表
    public static String GET_ORDER_LIST_URL = BASE_URL + "/Order/GetOrderList?jsonParam=";
    //获取充值列表
    public static String GET_RECHARGE_RECORD_LIST_URL = BASE_URL + "/UserCenter/GetRechargeRecordList?jsonParam=";
    //获取可用结算费用
    public static String GET_SERVICE_SETTLE_LIST_URL = BASE_URL + "/ServicesFee/GetSettlementServices?jsonParam=";
    //获取收费列表
    public static String GET_SERVICE_FEE_LIST_URL = BASE_URL + "/ServicesFee/GetServicesFeeList?jsonParam=";
    //获取优惠券列表
    public static String GET_COUPON_LIST_URL = BASE_URL + "/Coupon/GetCouponList?jsonParam=";
    //获取可用优惠券列表
    public static String GET_CAN_USE_COUPON_LIST_URL = BASE_URL + "/Coupon/GetCanUseCouponList?jsonParam=";
    //获取支付订单列表
    public static String GET_PAY_ORDER_LIST_URL = BASE_URL + "/Order/GetPayOrderList?jsonParam=";
    //订单支付
    public static String PAY_ORDERS_URL = BASE_URL + "/Pay/PayOrders";
    //身份证读取
    public static String CARD_READ_URL = BASE_URL + "/Common/SingleCardRead";
    //搜索
    public static String GET_SEARCH_KEY_URL = BASE_URL + "/Product/GetSearchKey?jsonParam=";
    /**
     * 个人服务
     */
    //删除订单
    public static String DELETE_ORDER_URL = BASE_URL + "/Order/DelOrder";
    //下载保单
    public static String DOWNLOAD_ORDER_URL = BASE_URL + "/Order/GetOrderPolicyUrl?jsonParam=";
    //APP升级
    public static String GET_APP_UPDATE_URl = BASE_URL + "/Common/GetAppLastVer?jsonParam=";
    //获取推荐有礼
    public static String GET_SHARE_INFO_URL = BASE_URL + "/Index/GetTjyl?jsonParam=";
    //获取常用联系人
    public static String GET_USER_INFO_BY_CATE_URL = BASE_URL + "/UserCenter/GetUserInfoByCate?jsonParam=";
    /**
     * 注册登录
     */
    //服务协议
    public static String PROTOCOL_URL = WEB_BASE_URL + "/User/Services";
    //找回密码
    public static String FIND_PWD_URL = WEB_BASE_URL + "/User/FindPwdSetp1";
    /**
     * 个人服务
     */
    //个人信息
    public static String PROFILE_INDEX_URL = WEB_BASE_URL + "/UserCenter/ProfileIndex";
    //理赔服务
    public static String CLAIMS_URL = WEB_BASE_URL + "/Claims/Index";
    //常用联系人
    public static String USER_CENTER_COMMON_HOLDER_URL = WEB_BASE_URL + "/UserCenter/CommonHolder";
    //意见反馈
    public static String FEEDBACK_URL = WEB_BASE_URL + "/Comments/Index";
    /**
     * 产品服务
     */
    //获取产品分享地址
    public static String GET_PRODUCT_SHARE_URL = WEB_BASE_URL + "/Product/CpsUrl";
}
