/*
 * Enumerates the storage buckets; toString returns the bucket name, so concatenating a constant
 * yields text such as "i8public" rather than the constant name I8PUB.
 */
package com.weldatix.mobile.common.constant;

/**
 * 存储空间
 * 
 */
public enum StorageBucket {
	/**
	 * 私有空间
	 */
	I8PVT("i8private"), 
	/**
	 * 私有缓存空间
	 */
	I8BUF("i8buffer"),
	/**
	 * 公有空间
	 */
	I8PUB("i8public"),
	/**
	 * 资源空间
	 */
	I8SRC("i8resource"),
	/**
	 * 公有空间
	 */
	I8XS("i8xiaoshi");
	
	private String bucketName;
	
	private StorageBucket(String bucketName) {
		this.bucketName = bucketName;
	}
	
	@Override
	public String toString() {
		return this.bucketName;
	}
}
