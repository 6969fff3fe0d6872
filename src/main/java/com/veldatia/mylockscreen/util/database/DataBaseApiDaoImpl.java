/*
 * Stores ADbean records in a local SQLite database through xUtils DbUtils, using one shared
 * instance. getBaseDbApiImpl builds that instance and the static DbUtils handle together on its
 * first call, and every other method uses that handle; the private constructor makes it the only
 * way in. Each method catches any exception, logs it and reports failure as false, or as null for
 * select.
 */
package com.veldatia.mylockscreen.util.database;

import com.veldatia.mylockscreen.model.bean.ADbean;
import com.veldatia.mylockscreen.ui.LockApplication;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.util.LogUtils;

import java.util.List;

/**
 * 
 * 
 *       描述：后台订阅信息数据保存接口实现
 */
public class DataBaseApiDaoImpl implements DataBaseApiDao {

	private static DataBaseApiDaoImpl baseDbApiImpl = null;
	private static DbUtils db;

	private DataBaseApiDaoImpl() {
	}

	/**
	 * 创建对象
	 * 
	 * @return
	 */
	public static DataBaseApiDaoImpl getBaseDbApiImpl() {
		if (baseDbApiImpl == null) {
			baseDbApiImpl = new DataBaseApiDaoImpl();
			// The handle is created only together with the first instance, so db and baseDbApiImpl
			// are always set or unset as a pair.
			db = DbUtils.create(LockApplication.context);
			db.configAllowTransaction(true);
			db.configDebug(true);
		}
		return baseDbApiImpl;
	}

	/**
	 * 实体类转化保存到数据库
	 * 
	 * @param adBean
	 * @return
	 */
	@Override
	public boolean insert(ADbean adBean) {
		try {
			// The table is created if absent because delete() drops the whole table rather than
			// emptying it.
			db.createTableIfNotExist(ADbean.class);
			db.save(adBean);
			return true;
		} catch (Exception e) {
			LogUtils.e(e.toString());
			return false;
		}

	}

	/**
	 * 封装清空数据
	 * 
	 * @return
	 */
	@Override
	public boolean delete() {

		try {
			db.dropTable(ADbean.class);
			return true;
		} catch (Exception e) {
			LogUtils.e(e.toString());
		}
		return false;
	}

	/**
	 * 封装清空所有数据库设备信息
	 * 
	 * @return
	 */
	@Override
	public boolean delete(List<ADbean> adBeans) {

		try {
			db.deleteAll(adBeans);
			return true;
		} catch (Exception e) {
			LogUtils.e(e.toString());
		}
		return false;
	}

	/**
	 * 封装修改数据库数据
	 * 
	 * @param adBean
	 * @return
	 */
	@Override
	public boolean update(ADbean adBean) {
		try {
			db.update(adBean);
			return true;
		} catch (Exception e) {
			LogUtils.e(e.toString());
		}

		return false;
	}

	/**
	 * 封装查询数据库数据
	 * 
	 * @return
	 */
	@Override
	public List<ADbean> select() {
		// Starts as null so a failed query returns null instead of an empty list.
		List<ADbean> list = null;
		try {
			list = db.findAll(ADbean.class);
		} catch (Exception e) {
			LogUtils.e(e.toString());
		}
		return list;
	}

	/**
	 * 封装迭代循环将最新数据保存到数据库
	 * 
	 * @return
	 */
@Override
public boolean savelist(List<ADbean> adBeans){
	try {
		LogUtils.i(adBeans + "锁屏-----List<ADbean>");
		// A null list throws here and ends as false; an empty list skips the loop and still
		// reaches saveAll.
		for (int i = 0; i < adBeans.size(); i++) {
			LogUtils.i("-----锁屏ADbeanId--------" + adBeans.get(i).getId());
		}
		db.saveAll(adBeans);
	} catch (Exception e) {
		LogUtils.e("------Exception-------" + e.toString());
		System.out.println("-------------");
		return false;
	}
	return true;
}

}
