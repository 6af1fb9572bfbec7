/*
 * Holds the server endpoint URLs the app requests, each a public static final String made by
 * appending a fixed path to CLIENT_HOST_URL. The paths sit under either a "/c/" or a "/pub/"
 * prefix, and some nest further, such as "/c/my/", "/c/contract/" and "/c/message/". Callers add
 * their own parameters: ContractListActivity appends "?userId=" to CONTRACTINFOLIST, while
 * ContractLawyerListActivity sends a parameter map to GETLAWYERLIST. The class has no methods or
 * state, so the values are fixed once the class is initialized.
 */
package com.dalrito.dalrito;

public class Protocol {


    /**
     * Taken from the lawyerframe Protocol constant of the same name, so both classes share one
     * base. Every path below starts with a slash, so the base must not end with one: a base B
     * gives LOGIN as B/c/login, but a base ending in a slash would give B//c/login. This field
     * must stay declared above the fields that read it, because Java rejects a simple-name read of
     * a static field in an initializer placed before its declaration.
     */
    public static final String CLIENT_HOST_URL = com.dalrito.lawyerframe.Protocol.CLIENT_HOST_URL;


    /**
     * SMSCODE
     */
    public static final String SMSCODE = CLIENT_HOST_URL + "/c/SMSCode";

    /**
     * regist
     */
    public static final String REGIST = CLIENT_HOST_URL + "/c/regist";


    /**
     * 重置密码
     */
    public static final String RESETPWD = CLIENT_HOST_URL + "/c/resetpwd";


    /**
     * login
     */
    public static final String LOGIN = CLIENT_HOST_URL + "/c/login";


    /**
     * Plain lawyer-list path; the contract flow in this document requests GETLAWYERLIST under
     * "/c/contract/" instead, with a contractType parameter.
     */
    public static final String LAWYERLIST = CLIENT_HOST_URL + "/c/lawyerList";


    /**
     * lawyer
     */
    public static final String LAWYER = CLIENT_HOST_URL + "/c/lawyer";


    /**
     * Path "/c/favoriteLawyer", which differs from FAVORITELAWYERLIST under "/c/my/", so the two
     * must not be swapped when wiring requests.
     */
    public static final String FAVORITELAWYER = CLIENT_HOST_URL + "/c/favoriteLawyer";


    /**
     * 律师首页信息
     */
    public static final String HOMEPAGE = CLIENT_HOST_URL + "/pub/c/homePage";


    /**
     * 发现接口
     */
    public static final String DISCOVER = CLIENT_HOST_URL + "/pub/discover";


    /**
     * 免费咨询发送
     */
    public static final String FREE_ASK_SEND = CLIENT_HOST_URL + "/c/freeask";

    /**
     * 提交支付
     */
    public static final String PAY_SUBMIT = CLIENT_HOST_URL + "/c/makeOrderAndGetPayInfo";
    /**
     * 图文服务详情
     */
    public static final String TEXT_CHAT_INFO = CLIENT_HOST_URL + "/c/textChatInfo";
    /**
     * 头像路径
     */
    public static final String PIC_HEAD = CLIENT_HOST_URL + "/c/pic/head";

    /**
     * 获取律师列表信息
     */
    public static final String LAWYERLISTBYGPS = CLIENT_HOST_URL + "/c/lawyerListByGPS";
    /**
     * 获取获取live support info
     */
    public static final String GET_LIVE_SUPPORT_INFO = CLIENT_HOST_URL + "/c/liveSupportInfo";
    /**
     * live support Pay
     */
    public static final String LIVE_SUPPORT_PAY_SUBMIT = CLIENT_HOST_URL + "/c/callLiveSupport";

    /**
     * 退出登录
     */
    public static final String LOGOUT = CLIENT_HOST_URL + "/c/logout";

    /**
     * 修改密码
     */
    public static final String CHANGEPWD = CLIENT_HOST_URL + "/c/my/changePwd";

    /**
     * 修改用户基本信息
     */
    public static final String CHANGENAME = CLIENT_HOST_URL + "/c/my/changeName";


    /**
     * 创建会话请求
     */
    public static final String CREATE_CONVERSATION = CLIENT_HOST_URL + "/c/conversation/create";

    /**
     * 获取订单列表
     */
    public static final String ORDERLIST = CLIENT_HOST_URL + "/c/my/orderList";

    /**
     * my favoriteLawyerList
     */
    public static final String FAVORITELAWYERLIST = CLIENT_HOST_URL + "/c/my/favoriteLawyerList";


    /**
     * personalLawyerList
     */
    public static final String PERSONALLAWERLIST = CLIENT_HOST_URL + "/c/my/personalLawyerList";


    /**
     * savePosition
     */
    public static final String SAVEPOSITION = CLIENT_HOST_URL + "/c/service/savePosition";


    /**
     * 获取合同列表数据
     */
    public static final String CONTRACTINFOLIST = CLIENT_HOST_URL + "/c/contract/getContractInfoList";

    /**
     * 获取合同业务律师
     */
    public static final String GETLAWYERLIST = CLIENT_HOST_URL + "/c/contract/getLawyerList";

    /**
     * getCallServiceInfo
     */
    public static final String GETCALLSERVICEINFO = CLIENT_HOST_URL + "/c/getCallServiceInfo";


    /**
     * 拨打客服电话
     */
    public static final String CALLCUSTOMERSERVICE = CLIENT_HOST_URL + "/c/callCustomerService";


    /**
     * 获取电话咨询信息
     */
    public static final String TELCHATINFO = CLIENT_HOST_URL + "/c/telChatInfo";


    /**
     * 拨打电话
     */
    public static final String MAKECALL = CLIENT_HOST_URL + "/c/makeCall";


    /**
     * 获取个人律师信息
     */
    public static final String PERSONALLAWYERINFO = CLIENT_HOST_URL + "/c/personalLawyerInfo";


    /**
     * 确认委托关系
     */
    public static final String CONFIRMLAWSUIT = CLIENT_HOST_URL + "/c/confirmLawsuit";

    /**
     * 获取红点信息
     */
    public static final String GETRED = CLIENT_HOST_URL + "/c/getRed";


    /**
     * 获取消息开关
     */
    public static final String GET_MESSAGE_SWITCH = CLIENT_HOST_URL + "/c/message/getswitch";

    /**
     * 保存消息开关
     */
    public static final String SAVE_MESSAGE_SWITCH = CLIENT_HOST_URL + "/c/message/saveswitch";

    /**
     * getInviteCode
     */
    public static final String GET_INVITECODE = CLIENT_HOST_URL + "/c/getInviteCode";
    /**
     * myInviteList
     */
    public static final String GET_INVITE_LIST = CLIENT_HOST_URL + "/c/myInviteList";

    /**
     * 使用邀请码
     */
    public static final String USEINVITECODE = CLIENT_HOST_URL + "/c/useInviteCode";

    /**
     * 用户提现
     */
    public static final String USER_CASH = CLIENT_HOST_URL + "/c/wallet/applyTX";
    /**
     * bankByCard
     */
    public static final String GET_BANK = CLIENT_HOST_URL + "/pub/bankByCard";

    /**
     * getDoc
     */
    public static final String GET_CASH_DOC = CLIENT_HOST_URL + "/pub/getDoc";

}
