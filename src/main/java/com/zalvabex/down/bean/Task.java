/*
 * Instances act as value objects. Two tasks are equal only when their work codes match and their
 * DownBeans are equal, meaning the same save path and file name, so a download and a cancel for
 * the same file remain distinct entries in a set.
 */
package com.zalvabex.down.bean;

/**
 * Pairs a DownBean with a work code (WORK_DOWN, WORK_CANCEL or WORK_REST_DOWN). The type is this code,
 * not DownBean.getDataType.
 */
public class Task {
	public static final int WORK_DOWN = 1;//普通下载
	public static final int WORK_CANCEL = 2;//取消下载
	public static final int WORK_REST_DOWN = 3; //休眠重下
	private DownBean downBean = null;
	private int type = WORK_DOWN;//默认为普通下载
	/**
	 * The field default WORK_DOWN is always overwritten here, and any int is accepted as the type.
	 */
	public Task(DownBean downBean,int type) {
		this.downBean = downBean;
		this.type = type;
	}
	public DownBean getDownBean() {
		return downBean;
	}
	public void setDownBean(DownBean downBean) {
		this.downBean = downBean;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	/**
	 * Mixes the work code with the bean hash. For WORK_CANCEL with a null bean: 31*1 + 2 = 33,
	 * then 31*33 + 0 = 1023.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + type;
		result = prime * result + ((downBean == null) ? 0 : downBean.hashCode());
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Task other = (Task) obj;
		if (type != other.type)
			return false;
		if (downBean == null) {
			if (other.downBean != null)
				return false;
		} else if (!downBean.equals(other.downBean))
			return false;
		return true;
	}
	
	
}
