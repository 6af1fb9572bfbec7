/*
 * Order for taking queued work: first in first out, or last in first out.
 */
package com.dalrito.lawyerframe.universalimageloader.core.assist;

public enum QueueProcessingType {
	FIFO,

	LIFO
}
