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
			db = DbUtils.create(LockApplication.context);
			db.configAllowTransaction(true);
			db.configDebug(true);
		}
		return baseDbApiImpl;
	}

	/**
	 * 实体类转化保存到数据库
	 * 
	 * @param ADbean
	 * @return
	 */
	@Override
	public boolean insert(ADbean ADbean) {
		try {
			db.createTableIfNotExist(ADbean.class);
			db.save(ADbean);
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
	public boolean delete(List<ADbean> ADbeans) {

		try {
			db.deleteAll(ADbeans);
			return true;
		} catch (Exception e) {
			LogUtils.e(e.toString());
		}
		return false;
	}

	/**
	 * 封装修改数据库数据
	 * 
	 * @param ADbean
	 * @return
	 */
	@Override
	public boolean update(ADbean ADbean) {
		try {
			db.update(ADbean);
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
public boolean savelist(List<ADbean> ADbeans){
	try {
		LogUtils.i(ADbeans + "锁屏-----List<ADbean>");
		for (int i = 0; i < ADbeans.size(); i++) {
			LogUtils.i("-----锁屏ADbeanId--------" + ADbeans.get(i).getId());
		}
		db.saveAll(ADbeans);
	} catch (Exception e) {
		LogUtils.e("------Exception-------" + e.toString());
		System.out.println("-------------");
		return false;
	}
	return true;
}

}
