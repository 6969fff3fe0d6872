/*
 * Hands out the shared DataBaseManageApiImpl as a DataBaseApiBiz for database access.
 */
package com.veldatia.mylockscreen.util.database;

/**
 * 设备信息数据库操作工厂类
 * 
 */
public class DataBaseFactory {

	/**
	 * 创建设备信息数据库操作兼容类
	 * 
	 * @return
	 */
	public static DataBaseApiBiz createDataBaseManager() {

		return DataBaseManageApiImpl.createAdsManageApiImpl();
	}
}
