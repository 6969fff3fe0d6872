/*
 * Holds a single private name field, reachable only from inside this class.
 */
package com.veldatia.mylockscreen.vo;

public class RewardDetailBean {

	private String name;
}
