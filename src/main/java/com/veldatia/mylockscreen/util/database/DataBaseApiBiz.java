package com.veldatia.mylockscreen.util.database;

import com.veldatia.mylockscreen.model.bean.ADbean;

import java.util.List;

/**
 * 数据库兼容类
 * 
 */
public interface DataBaseApiBiz {

	/**
	 * 封装单条数据保存到数据库
	 * 
	 * @return
	 */
	public boolean insertAd(ADbean adBean);

	/**
	 * 封装向数据库保存集合
	 * 
	 * @param adBeans
	 * @return
	 */
	public boolean insertlist(List<ADbean> adBeans);

	/**
	 * 封装清空所有数据库设备信息
	 * 
	 * @return
	 */
	public boolean deleteAd();

	/**
	 * 封装清空所有数据库设备信息
	 * 
	 * @return
	 */
	public boolean deleteAd(List<ADbean> adBeans);

	/**
	 * 封装修改数据库数据
	 * 
	 * @param adBean
	 * @return
	 */
	public boolean update(ADbean adBean);

	/**
	 * 封装查询所有数据库数据
	 * 
	 * @return
	 */
	public List<ADbean> select();
}
