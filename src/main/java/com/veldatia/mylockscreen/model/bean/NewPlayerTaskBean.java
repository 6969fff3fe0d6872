/*
 * Describes one task entry with a numeric type, description text, button text and a jump flag held
 * as a string. Its compareTo orders entries by ascending type, so sorting a list of them arranges
 * the tasks by type number.
 */
package com.veldatia.mylockscreen.model.bean;

/**
 * 新手任务
 */
public class NewPlayerTaskBean implements Comparable {

	public int type; // 任务类型
	public String taskDescribe; // 任务描述
	public String buttonText; // 按钮显示文字
	public String taskJumpType; //0 为不跳转  1为跳转

	public NewPlayerTaskBean(int type, String taskDescribe, String buttonText, String taskJumpType) {
		super();
		this.type = type;
		this.taskDescribe = taskDescribe;
		this.buttonText = buttonText;
		this.taskJumpType = taskJumpType;
	}

	public NewPlayerTaskBean() {
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTaskDescribe() {
		return taskDescribe;
	}

	public void setTaskDescribe(String taskDescribe) {
		this.taskDescribe = taskDescribe;
	}

	public String getButtonText() {
		return buttonText;
	}

	public void setButtonText(String buttonText) {
		this.buttonText = buttonText;
	}

	public String getTaskJumpType() {
		return taskJumpType;
	}

	public void setTaskJumpType(String taskJumpType) {
		this.taskJumpType = taskJumpType;
	}

	/**
	 * Uses the raw Comparable type and casts the argument. Comparing against any other class
	 * throws ClassCastException. For example, type 2 against type 5 returns -1, and equal types
	 * return 0.
	 */
	@Override
	public int compareTo(Object another) {
		// Uses comparisons instead of subtraction, so extreme type values such as
		// Integer.MIN_VALUE cannot overflow and flip the sign.
		return this.type > ((NewPlayerTaskBean) another).type ? 1 : this.type < ((NewPlayerTaskBean) another).type ? -1 : 0;
	}
}
