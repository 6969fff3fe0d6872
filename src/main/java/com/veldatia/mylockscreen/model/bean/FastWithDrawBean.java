/*
 * Holds one payload as plain fields: six top-level values plus a list of DataBean rows. Nothing
 * here parses, validates or converts anything. Each getter returns the field exactly as last
 * stored, and each setter overwrites it. The nested DataBean is static, so rows can be created and
 * kept without any outer instance.
 */
package com.veldatia.mylockscreen.model.bean;

import java.util.List;

public class FastWithDrawBean {

	/**
	 * bindalipay is the only top-level int; the other five scalar values are kept as strings, so
	 * any numeric use means parsing them at the call site.
	 */
	private int bindalipay;
	private String reward;
	private String cancash;
	private String cashnow;
	private String finishcash;
	private String cashurl;
	/**
	 * Stays null until setData is called. getData hands back this same list reference, so edits
	 * made through the returned list change the bean's contents.
	 */
	private List<DataBean> data;

	public int getBindalipay() {
		return bindalipay;
	}

	public void setBindalipay(int bindalipay) {
		this.bindalipay = bindalipay;
	}

	public String getReward() {
		return reward;
	}

	public void setReward(String reward) {
		this.reward = reward;
	}

	public String getCancash() {
		return cancash;
	}

	public void setCancash(String cancash) {
		this.cancash = cancash;
	}

	public String getCashnow() {
		return cashnow;
	}

	public void setCashnow(String cashnow) {
		this.cashnow = cashnow;
	}

	public String getFinishcash() {
		return finishcash;
	}

	public void setFinishcash(String finishcash) {
		this.finishcash = finishcash;
	}

	public String getCashurl() {
		return cashurl;
	}

	public void setCashurl(String cashurl) {
		this.cashurl = cashurl;
	}

	public List<DataBean> getData() {
		return data;
	}

	public void setData(List<DataBean> data) {
		this.data = data;
	}

	/**
	 * One row of the data list. It has no no-argument constructor, so each instance is built by
	 * passing all thirteen values at once; the setters change single fields afterwards.
	 */
	public static class DataBean {

		private String id;
		private String sort;
		private String softsize;
		private String name;
		private String recommend;
		private String egg;
		private String logo;
		private String mumayiadlevel;
		private String cooperation;
		private String novicetask;
		private String tasktitle;
		/**
		 * status is the only int among the row's fields; the other twelve are strings.
		 */
		private int status;
		private String href;

		/**
		 * Arguments are assigned in declaration order. Eleven of them are adjacent Strings, so
		 * swapping two, such as name and logo, still compiles and silently stores each value in
		 * the wrong field.
		 */
		public DataBean(String id, String sort, String softsize, String name, String recommend, String egg, String logo, String mumayiadlevel, String cooperation, String novicetask, String tasktitle, int status, String href) {
			this.id = id;
			this.sort = sort;
			this.softsize = softsize;
			this.name = name;
			this.recommend = recommend;
			this.egg = egg;
			this.logo = logo;
			this.mumayiadlevel = mumayiadlevel;
			this.cooperation = cooperation;
			this.novicetask = novicetask;
			this.tasktitle = tasktitle;
			this.status = status;
			this.href = href;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getSort() {
			return sort;
		}

		public void setSort(String sort) {
			this.sort = sort;
		}

		public String getSoftsize() {
			return softsize;
		}

		public void setSoftsize(String softsize) {
			this.softsize = softsize;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getRecommend() {
			return recommend;
		}

		public void setRecommend(String recommend) {
			this.recommend = recommend;
		}

		public String getEgg() {
			return egg;
		}

		public void setEgg(String egg) {
			this.egg = egg;
		}

		public String getLogo() {
			return logo;
		}

		public void setLogo(String logo) {
			this.logo = logo;
		}

		public String getMumayiadlevel() {
			return mumayiadlevel;
		}

		public void setMumayiadlevel(String mumayiadlevel) {
			this.mumayiadlevel = mumayiadlevel;
		}

		public String getCooperation() {
			return cooperation;
		}

		public void setCooperation(String cooperation) {
			this.cooperation = cooperation;
		}

		public String getNovicetask() {
			return novicetask;
		}

		public void setNovicetask(String novicetask) {
			this.novicetask = novicetask;
		}

		public String getTasktitle() {
			return tasktitle;
		}

		public void setTasktitle(String tasktitle) {
			this.tasktitle = tasktitle;
		}

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		public String getHref() {
			return href;
		}

		public void setHref(String href) {
			this.href = href;
		}
	}
}
