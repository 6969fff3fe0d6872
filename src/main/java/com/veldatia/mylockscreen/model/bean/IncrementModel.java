/*
 * Describes one upgrade download as a Serializable record: local and remote APK locations, MD5
 * strings, the online size and a validation flag. The setters store values as given and nothing
 * here checks them. Identity is narrower than the data: equals and hashCode look only at id and
 * fileMd5. Two records with the same id and fileMd5 therefore count as one in a set or map, even
 * if their URLs or sizes differ.
 */
package com.veldatia.mylockscreen.model.bean;

import java.io.Serializable;

/**
 * 增量包 soft下载地址 是一个增量包下载
 */

public class IncrementModel implements Serializable {

	/**
	 * Fixed at 1L. Changing it makes Java serialization reject previously stored instances with an
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	private String id; // 用户软件版本升级对比 用户升级包
	/**
	 * The default is set when the object is built. The type is a String, so checks must compare
	 * against "1" or "2", not the ints 1 and 2.
	 */
	private String dataType = "1";   // 1 里表示 增量包下载 2 标识普通下载

	private String sourceApkPath; //当前手机的Apk 包的地址

	private String download;  //服务器增量 apk包的地址 当前手机增量apk下载的地址

	private String historyDownload; //服务器的原 apk 包地址

	private String historyApkMd5; // 服务器原apk包MD5地址

	private long softSize;  //服务器在线软件大小

	private String fileMd5;// 本地 下载增量包的  MD5

	private String newApkmd5;// apk下载后的 MD5

	/**
	 * Starts false until setValidationSuccess(true) is called.
	 */
	private boolean isValidationSuccess; // 验证是否下载成功

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public String getDownload() {
		return download;
	}

	public void setDownload(String download) {
		this.download = download;
	}

	public String getHistoryDownload() {
		return historyDownload;
	}

	public void setHistoryDownload(String historyDownload) {
		this.historyDownload = historyDownload;
	}

	public String getHistoryApkMd5() {
		return historyApkMd5;
	}

	public void setHistoryApkMd5(String historyApkMd5) {
		this.historyApkMd5 = historyApkMd5;
	}

	public long getSoftSize() {
		return softSize;
	}

	public void setSoftSize(long softSize) {
		this.softSize = softSize;
	}

	public String getFileMd5() {
		return fileMd5;
	}

	public void setFileMd5(String fileMd5) {
		this.fileMd5 = fileMd5;
	}

	public String getNewApkmd5() {
		return newApkmd5;
	}

	public void setNewApkmd5(String newApkmd5) {
		this.newApkmd5 = newApkmd5;
	}

	public boolean isValidationSuccess() {
		return isValidationSuccess;
	}

	public void setValidationSuccess(boolean isValidationSuccess) {
		this.isValidationSuccess = isValidationSuccess;
	}

	public String getSourceApkPath() {
		return sourceApkPath;
	}

	public void setSourceApkPath(String sourceApkPath) {
		this.sourceApkPath = sourceApkPath;
	}

	/**
	 * Lists every field, including the ones that equals ignores, so two equal objects can print
	 * differently.
	 */
	@Override
	public String toString() {
		return "IncrementModel{" +
				"id='" + id + '\'' +
				", dataType='" + dataType + '\'' +
				", sourceApkPath='" + sourceApkPath + '\'' +
				", download='" + download + '\'' +
				", historyDownload='" + historyDownload + '\'' +
				", historyApkMd5='" + historyApkMd5 + '\'' +
				", softSize=" + softSize +
				", fileMd5='" + fileMd5 + '\'' +
				", newApkmd5='" + newApkmd5 + '\'' +
				", isValidationSuccess=" + isValidationSuccess +
				'}';
	}

	/**
	 * Uses the same two fields as equals, which keeps the equals/hashCode contract; a null field
	 * adds 0. With both fields null: result = 31*1 + 0 = 31, then 31*31 + 0 = 961.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((fileMd5 == null) ? 0 : fileMd5.hashCode());
		result = prime * result + ((id == null) ? 0 : id.hashCode());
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
		IncrementModel other = (IncrementModel) obj;
		if (fileMd5 == null) {
			if (other.fileMd5 != null)
				return false;
		} else if (!fileMd5.equals(other.fileMd5))
			return false;
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		return true;
	}

}
