/*
 * Holds one private name field, with no constructor arguments or accessors.
 */
package com.veldatia.mylockscreen.model.bean;

public class RewardDetailBean {
	private String name;
}
