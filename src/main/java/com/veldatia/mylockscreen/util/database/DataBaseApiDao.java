package com.veldatia.mylockscreen.util.database;

import com.veldatia.mylockscreen.model.bean.ADbean;

import java.util.List;

/**
 * 
 * 带单位的实体类数据库操作
 * 
 */
public interface DataBaseApiDao {

	/**
	 * 封装将实体类插入的数据库中
	 * 
	 * @param adBean
	 * @return
	 */
	public boolean insert(ADbean adBean);

	/**
	 * 封装清空数据库
	 * 
	 * @return
	 */
	public boolean delete();

	/**
	 * 清空所有数据库设备信息
	 * 
	 * @return
	 */
	public boolean delete(List<ADbean> adBeans);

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

	/**
	 * 封装更新最新数据到数据库
	 * 
	 * @return
	 */
	public boolean savelist(List<ADbean> adBeans);
}
