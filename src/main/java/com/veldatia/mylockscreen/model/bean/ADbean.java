/*
 * Holds one advertisement record as public string fields that xUtils maps to columns of the ADbean
 * table. The private id carries @NoAutoIncrement, so its value comes from setId rather than from
 * the database. Two records compare equal by id and left text.
 */
package com.veldatia.mylockscreen.model.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 广告实体类
 * Name:    String广告名字
 * Type:    String广告类型
 * LeftText:    String左边文字
 * RightText:   String右边文字
 * URL: 下载地址或者url链接
 */
@Table(name = "ADbean")
public class ADbean {
	@Column(column = "Type")
	public String Type;
	@Column(column = "Name")
	public String Name;
	@Column(column = "URL")
	public String URL;
	@Column(column = "ImageURL")
	public String ImageURL;
	@Column(column = "LeftText")
	public String LeftText;
	@Column(column = "RightText")
	public String RightText;
	@NoAutoIncrement
	private String id;

	public ADbean() {
		super();
	}

	/**
	 * Two ADbean objects are equal only when both id and LeftText match, so records with the same
	 * id but different left text differ. This object's id and LeftText must be non-null, or the
	 * equals calls throw NullPointerException.
	 */
	@Override
	public boolean equals(Object o) {
		boolean flag = false;
		if (o instanceof ADbean) {
			ADbean a = (ADbean) o;
			if (id.equals(a.getId()) && LeftText.equals(a.getLeftText())) {
				flag = true;
			}
		} else {
			// Any other argument, including null, falls to Object identity, which cannot match
			// here, so the result is false.
			flag = super.equals(o);
		}

		return flag;
	}

	public String getId() {
		return id;
	}

	public String getImageURL() {
		return ImageURL;
	}

	public String getLeftText() {
		return LeftText;
	}

	public String getName() {
		return Name;
	}

	public String getRightText() {
		return RightText;
	}

	public String getType() {
		return Type;
	}

	public String getURL() {
		return URL;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setImageURL(String imageURL) {
		ImageURL = imageURL;
	}

	public void setLeftText(String leftText) {
		LeftText = leftText;
	}

	public void setName(String name) {
		Name = name;
	}

	public void setRightText(String rightText) {
		RightText = rightText;
	}

	public void setType(String type) {
		Type = type;
	}

	public void setURL(String uRL) {
		URL = uRL;
	}

}
