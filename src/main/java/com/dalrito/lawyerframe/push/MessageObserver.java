package com.dalrito.lawyerframe.push;

/**
 * 消息提醒观察者接口 <br>
 * 需要提醒角标的客户端自行实现更新功能代码
 */
public interface MessageObserver {
	/**
	 * 数据变化后更新层级
	 */
	public void update();

}
