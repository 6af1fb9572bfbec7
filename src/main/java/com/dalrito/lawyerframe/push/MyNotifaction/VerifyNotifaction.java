package com.dalrito.lawyerframe.push.MyNotifaction;

/**
 * 认证的通知,跳转到启动页面
 */
public class VerifyNotifaction extends DefaultNotifaction {
}
