/*
 * Returns the one shared DataBaseApiDaoImpl, creating it and its database handle first.
 */
package com.veldatia.mylockscreen.util.database;

/**
 * 数据库操作工厂类
 * 
 */
public class DbApiDaoFactory {

	/**
	 * 创建数据库设备信息兼容类
	 * 
	 * @return
	 */
	public static DataBaseApiDao createBaseDbApi() {

		return DataBaseApiDaoImpl.getBaseDbApiImpl();
	}
}
