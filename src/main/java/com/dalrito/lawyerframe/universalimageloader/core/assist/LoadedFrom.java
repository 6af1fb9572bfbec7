/*
 * Where a loaded image came from: network, disc cache, or memory.
 */
package com.dalrito.lawyerframe.universalimageloader.core.assist;

public enum LoadedFrom {
	NETWORK,

	DISC_CACHE,

	MEMORY_CACHE
}
