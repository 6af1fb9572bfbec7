/*
 * Endpoint URLs, each made by joining one host constant with a path. Paths under /c are for the
 * client app and paths under /l are for the lawyer app; most features come as a client and lawyer
 * pair.
 */
package com.dalrito.lawyerframe;

public class Protocol {
    /**
     * Every endpoint below is built from this base, so changing it moves all requests.
     */
    public static final String CLIENT_HOST_URL = "https://api.counsel.example/service";//用户端
    public static final String C_SUGGESTIONS = CLIENT_HOST_URL + "/c/advise/submit";//客户端反馈
    public static final String L_SUGGESTIONS = CLIENT_HOST_URL + "/l/advise/submit";//律师端反馈

    public static final String MESSAGE_MODULE_LIST = CLIENT_HOST_URL + "/c/conversation/chatList";//客户端获取会话列表
    public static final String MESSAGE_MODULE_LIST_LAWYER = CLIENT_HOST_URL + "/l/conversation/chatList";//律师端获取会话列表

    public static final String CONVERSATION_LIST = CLIENT_HOST_URL + "/c/conversation/getList";//会话详情列表
    public static final String CONVERSATION_LIST_LAWYER = CLIENT_HOST_URL + "/l/conversation/getList";//获取聊天详情

    public static final String CONVERSATION_SEND = CLIENT_HOST_URL + "/c/conversation/send";//客户端发送
    public static final String CONVERSATION_SEND_LAWYER = CLIENT_HOST_URL + "/l/conversation/send";//律师端发送

    public static final String GET_COMMENT_LIST = CLIENT_HOST_URL + "/c/getCommentList";//获取评论列表
    public static final String COMMENT_LAWYER = CLIENT_HOST_URL + "/c/commentLawyer";//评价律师
    public static final String COMMENT_DETAIL = CLIENT_HOST_URL + "/c/getCommentDetail";//单条评论详情

    public static final String ORDER_EVALUATE = CLIENT_HOST_URL + "/l/order/orderEvaluate";//律师端对订单的评价
    /**
     * Same URL as ORDEREVALUATE below, so either constant reaches the same endpoint.
     */
    public static final String ORDER_EVALUATE_USER = CLIENT_HOST_URL + "/c/order/orderEvaluate";//客户端对订单的评价

    /**
     * The lawyer side calls this when an image-text conversation ends; it also submits the
     * lawyer's rating of the client.
     */
    public static final String FINISHCONVERSATION = CLIENT_HOST_URL + "/l/conversation/finishConversation";//图文问结束后调用并且对客户端的服务评价
    public static final String ORDEREVALUATE = CLIENT_HOST_URL + "/c/order/orderEvaluate";//客户端对订单的评价

    public static final String PRIVATE_MESSAGE_C = CLIENT_HOST_URL + "/c/message/list";//接口描述：私信列表
    public static final String PRIVATE_MESSAGE_L = CLIENT_HOST_URL + "/l/message/list";//接口描述：私信列表

    public static final String PRIVATE_MESSAGE_DETAIL_C = CLIENT_HOST_URL + "/c/message/detail";//获取私信数据
    public static final String PRIVATE_MESSAGE_DETAIL_L = CLIENT_HOST_URL + "/l/message/detail";//获取私信数据

    public static final String FREE_ASK_DETAIL_L = CLIENT_HOST_URL + "/l/freeask/detail";//免费问答详情
    /**
     * The client detail path sits directly under /c, not under /c/freeask like the lawyer version.
     */
    public static final String FREE_ASK_DETAIL_C = CLIENT_HOST_URL + "/c/freeaskDetail";//免费问答详情

    public static final String FREE_ASK_ORDER = CLIENT_HOST_URL + "/l/freeask/order";//免费问答下单

    public static final String LAWYER_KILLS = CLIENT_HOST_URL + "/l/service/getSpecialInfoList";//律师的擅长技能
    public static final String SAVE_LAWYER_SKILL = CLIENT_HOST_URL + "/l/service/saveSpecialService";//保存律师技能

    public static final String DELETE_PRIVATE_MSG_C = CLIENT_HOST_URL + "/c/message/delete";//客户端删除私信
    public static final String DELETE_PRIVATE_MSG_L = CLIENT_HOST_URL + "/l/message/delete";//律师端删除私信

    /**
     * There is a client balance endpoint here but no lawyer counterpart.
     */
    public static final String BALANCE_INFO = CLIENT_HOST_URL + "/c/my/balanceInfo";//客户端余额信息

}
