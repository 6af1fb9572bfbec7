/*
 * Serializable holder for one page of chat entries, plus a flag telling whether more entries
 * remain to be fetched.
 */
package com.dalrito.lawyerframe.modules.message.entity;

import java.io.Serializable;
import java.util.List;

public class MessageListEntity implements Serializable{

	private List<MessageChat> chatList;
	private boolean hasMore;
	public List<MessageChat> getChatList() {
		return chatList;
	}
	public void setChatList(List<MessageChat> chatList) {
		this.chatList = chatList;
	}
	public boolean isHasMore() {
		return hasMore;
	}
	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
	} 
	
	
}
