/*
 * Exposes the ad database operations as DataBaseApiBiz by forwarding each call to the shared
 * DataBaseApiDao singleton. createAdsManageApiImpl sets up both static fields, and each method
 * repeats the null check on dbApi before delegating, so a call still reaches a DAO even if dbApi
 * was not yet set. Results, including false or null on failure, pass through unchanged.
 */
package com.veldatia.mylockscreen.util.database;

import com.veldatia.mylockscreen.model.bean.ADbean;
import com.lidroid.xutils.util.LogUtils;

import java.util.List;

/**
 * 
 *     描述：设备信息数据保存接口实现
 */
public class DataBaseManageApiImpl implements DataBaseApiBiz {
	private static DataBaseManageApiImpl adsManageApiImpl = null;
	private static DataBaseApiDao dbApi = null;

	/*
	 * 创建和初始化
	 */
	public static DataBaseManageApiImpl createAdsManageApiImpl() {
		if (adsManageApiImpl == null) {
			adsManageApiImpl = new DataBaseManageApiImpl();
		}
		if (dbApi == null) {
			dbApi = DbApiDaoFactory.createBaseDbApi();
		}

		return adsManageApiImpl;
	}

	@Override
	public boolean insertAd(ADbean adBean) {
		if (dbApi == null) {
			dbApi = DbApiDaoFactory.createBaseDbApi();
		}

		return dbApi.insert(adBean);
	}

	@Override
	public boolean deleteAd() {

		if (dbApi == null) {
			dbApi = DbApiDaoFactory.createBaseDbApi();
		}

		return dbApi.delete();
	}

	@Override
	public boolean deleteAd(List<ADbean> adBeans) {

		if (dbApi == null) {
			dbApi = DbApiDaoFactory.createBaseDbApi();
		}

		return dbApi.delete(adBeans);
	}

	@Override
	public boolean update(ADbean adBean) {

		if (dbApi == null) {
			dbApi = DbApiDaoFactory.createBaseDbApi();
		}

		return dbApi.update(adBean);
	}

	@Override
	public List<ADbean> select() {
		List<ADbean> list = null;
		if (dbApi == null) {
			dbApi = DbApiDaoFactory.createBaseDbApi();
		}
		list = dbApi.select();
		return list;
	}

	@Override
	public boolean insertlist(List<ADbean> adBeans) {
		boolean issuccess = false;

		if (dbApi == null) {
			dbApi = DbApiDaoFactory.createBaseDbApi();
			LogUtils.i("锁屏-----insertlist"+dbApi);
		}
		// Goes to savelist, which stores the whole list with one saveAll call rather than
		// inserting each bean through insert.
		issuccess = dbApi.savelist(adBeans);
		LogUtils.i("锁屏-----insertlist"+issuccess);
		return issuccess;
	}
}
