/*
 * Holds the whole state of one download task as a serializable record. That covers source links,
 * save location, size and progress, a numeric state from the DOWN_* codes, checksums, retry
 * counters and address collections. The constructor sets defaults: ".apk" postfix, DOWN_DEFAULT
 * state, dataType "1" and an empty address list. Every other field is filled through setters or
 * the public fields. Identity rests only on savePath and saveFileName, so two beans aimed at the
 * same target file count as equal in sets and maps, whatever their links, progress or state.
 */
package com.zalvabex.down.bean;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 下载任务的封装对象
 */
public class DownBean implements Serializable{
	
	/**
	 * Fixing the serialization version keeps previously stored instances readable as long as the
	 * field layout stays compatible.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * The state codes are not consecutive (0, 1, 2, 4, 6, 7, 8, 9), so code that checks downState
	 * must match on these exact values rather than assume a contiguous range.
	 */
	public static final int DOWN_DEFAULT = 0;//默认下载状态
	public static final int DOWN_FINISH=1;//下载完成
	public static final int DOWN_ERROR=2;//下载错误
	public static final int DOWN_CANCLE=4;//取消下载
	public static final int DOWN_VERIFY_FINISH = 6;//下载校验完成
	public static final int DOWN_REQUEST_TIME_OUT=7;//下载请求回应超时
	public static final int DWON_SUSPENDEDING = 9;//暂停中
	public static final int DOWN_ESTABLISH_CONNECTION = 8;//连接成功
	/**
	 * Both limits are 5, but nothing in this class compares restNumber or notNetWorkrestNumber
	 * against them, so any cap has to be applied where those counters are changed.
	 */
	public static final int REST_NUMBER_MAX = 5;
	public static final int NOT_NET_WORK_REST_NUMBER_MAX = 5;
	
	private String id=null;
	private String appid = null;//下载ID
	private String title = null;//任务名称
	private String packageName = null;//包名
	private String link=null;//下载地址
	private String full_link=null;//下载地址（全链接）--》以http://开头的链接
	private String afterJumpLink=null;//点击后生成的链接
	private String savePath = null;//保持路劲
	private String postfix = null;//后缀名
	private String saveFileName = null;//保存的文件名字
	private long size=0;//文件大小
	private long progress=0;//下载进度
	private int downloadSpeed=0;//下载速度
	private int downState=0;//下载状态
	private File saveFile=null;//保存的文件
	
	/**
	 * Unlike the other counters, this one starts at 1, not 0.
	 */
	private int notDownDataTimes = 1;
	private int goldenEggsState = 0;//0:default
	private int errorType = 0;//0:default 
	/**
	 * Because responseIp is a HashSet, adding the same address twice keeps a single entry and
	 * iteration order is unspecified; downIpList, by contrast, keeps duplicates and insertion
	 * order.
	 */
	private Set<String> responseIp = new HashSet<String>();
	private String localMd5=null;
	private String serverMd5=null;
	private String predictFileMd5 = null;
	private String absolutePath=null;
	private String absoluteMd5=null;
	private String dataType=null;
	private boolean isEgg = false;
	/**
	 * tag1 and tag2 are public and can be written directly; setTag and getTag only touch tag1, so
	 * tag2 is reachable only through the field itself.
	 */
	public Object tag1 = null;
	public Object tag2 = null;
	private int restNumber = 0;
	private int notNetWorkrestNumber = 0;
	private List<String> downIpList = null;
	private boolean isIgnoreHijacked = false;
	private boolean isStandbyDown= false;
	/**
	 * exception is never assigned in this class and appears only in toString, where a null value
	 * prints as "null".
	 */
	private StringBuilder exception = null;
	/**
	 * tempHost and tempLink also have setters, but being public fields they can be changed without
	 * going through them.
	 */
	public String[] tempHost = null;
	public String tempLink = null;//缓存的IP地址
	private boolean isTempHostDown = false;
	
	private boolean isUnknownDownHost = false;
	
	/**
	 * All four defaults are set here rather than at the declarations, so a bean built by this
	 * constructor always starts with a non-null, empty downIpList.
	 */
	public DownBean(){
		this.postfix = ".apk";
		this.downState = DownBean.DOWN_DEFAULT;//默认下载状态
		this.dataType = "1";
		downIpList = new ArrayList<String>();
	}
	/**
	 * Appends to downIpList and returns the ArrayList result, which is always true; an address
	 * that is already present is added again.
	 */
	public boolean add(String addr){
		return downIpList.add(addr);
	}
	public String getId() {
		return id;
	}
	public String getLocalMd5() {
		return localMd5;
	}
	public String getServerMd5() {
		return serverMd5;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setTag(Object o) {
		tag1 = o;
	}
	public void setLink(String link) {
		this.link = link;
	}
	public void setSavePath(String savePath) {
		this.savePath = savePath;
	}
	public void setPostfix(String postfix) {
		this.postfix = postfix;
	}
	public void setSaveFileName(String saveFileName) {
		this.saveFileName = saveFileName;
	}
	public void setErrorType(int errorType) {
		this.errorType = errorType;
	}
	public void setLocalMd5(String md5) {
		this.localMd5 = md5;
	}
	public void setServerMd5(String md5)  {
		this.serverMd5 = md5;
	}
	public String getTitle() {
		return title;
	}
	public Object getTag() {
		return tag1;
	}
	public String getAppid() {
		return appid;
	}
	public void setAppid(String appid) {
		this.appid = appid;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getPackageName() {
		return packageName;
	}
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	public String getLink() {
		return link;
	}


	/**
	 * size is stored as given, with no check against progress or against negative values.
	 */
	public long getSize() {
		return size;
	}

	
	public void setSize(long size) {
		this.size = size;
	}
	public long getProgress() {
		return progress;
	}
	/**
	 * progress is not bounded by size here; any long is accepted.
	 */
	public void setProgress(long progress) {
		this.progress = progress;
	}
	
	public String getSavePath() {
		return savePath;
	}
	
	
	public String getPostfix() {
		return postfix;
	}
	
	public int getDownState() {
		return downState;
	}
	/**
	 * Any int is accepted; nothing restricts downState to the DOWN_* codes.
	 */
	public void setDownState(int downState) {
		this.downState = downState;
	}
	public String getFull_link() {
		return full_link;
	}
	public void setFull_link(String full_link) {
		this.full_link = full_link;
	}
	public String getSaveFileName() {
		return saveFileName;
	}
	public int getDownloadSpeed() {
		return downloadSpeed;
	}
	public void setDownloadSpeed(int downloadSpeed) {
		this.downloadSpeed = downloadSpeed;
	}
	public File getSaveFile() {
		return saveFile;
	}
	public void setSaveFile(File saveFile) {
		this.saveFile = saveFile;
	}

	public int getNotDownDataTimes() {
		return notDownDataTimes;
	}
	public void setNotDownDataTimes(int notDownDataTimes) {
		this.notDownDataTimes = notDownDataTimes;
	}
	public int getGoldenEggsState() {
		return goldenEggsState;
	}
	public void setGoldenEggsState(int goldenEggsState) {
		this.goldenEggsState = goldenEggsState;
	}
	public int getErrorType() {
		return errorType;
	}
	/**
	 * Hashes only saveFileName and savePath, matching equals. With both fields null: result = 31*1
	 * + 0 = 31, then 31*31 + 0 = 961. Changing either field while the bean sits in a HashSet or
	 * HashMap changes its hash, and the entry can no longer be found.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((saveFileName == null) ? 0 : saveFileName.hashCode());
		result = prime * result + ((savePath == null) ? 0 : savePath.hashCode());
		return result;
	}
	/**
	 * Two beans are equal when both saveFileName and savePath match, with null counting as equal
	 * to null. The getClass comparison means a subclass instance never equals a plain DownBean.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		DownBean other = (DownBean) obj;
		if (saveFileName == null) {
			if (other.saveFileName != null)
				return false;
		} else if (!saveFileName.equals(other.saveFileName))
			return false;
		if (savePath == null) {
			if (other.savePath != null)
				return false;
		} else if (!savePath.equals(other.savePath))
			return false;
		return true;
	}
	public String getAbsolutePath() {
		return absolutePath;
	}
	public void setAbsolutePath(String absolutePath) {
		this.absolutePath = absolutePath;
	}
	public String getAbsoluteMd5() {
		return absoluteMd5;
	}
	public void setAbsoluteMd5(String absoluteMd5) {
		this.absoluteMd5 = absoluteMd5;
	}
	
	public String getDataType() {
		return dataType;
	}
	public void setDataType(String dataType) {
		this.dataType = dataType;
	}
	
	public boolean isEgg() {
		return isEgg;
	}
	public void setEgg(boolean isEgg) {
		this.isEgg = isEgg;
	}
	public String getAfterJumpLink() {
		return afterJumpLink;
	}
	public void setAfterJumpLink(String afterJumpLink) {
		this.afterJumpLink = afterJumpLink;
	}
		
	public int getRestNumber() {
		return restNumber;
	}
	public void setRestNumber(int restNumber) {
		this.restNumber = restNumber;
	}
	
	public int getNotNetWorkrestNumber() {
		return notNetWorkrestNumber;
	}
	public void setNotNetWorkrestNumber(int notNetWorkrestNumber) {
		this.notNetWorkrestNumber = notNetWorkrestNumber;
	}
	
	
	/**
	 * Returns the live list, not a copy, so a caller's additions or removals change this bean's
	 * own state.
	 */
	public List<String> getDownIpList() {
		return downIpList;
	}
	
	
	public String getPredictFileMd5() {
		return predictFileMd5;
	}
	public void setPredictFileMd5(String predictFileMd5) {
		this.predictFileMd5 = predictFileMd5;
	}
	public boolean isIgnoreHijacked() {
		return isIgnoreHijacked;
	}
	public void setIgnoreHijacked(boolean isIgnoreHijacked) {
		this.isIgnoreHijacked = isIgnoreHijacked;
	}
	/**
	 * Returns the live set, so entries added by a caller land in this bean just as through
	 * addResponseIp.
	 */
	public Set<String> getResponseIp() {
		return responseIp;
	}
	
	public void addResponseIp(String newip) {
		this.responseIp.add(newip);
	}
	
	public boolean isStandbyDown() {
		return isStandbyDown;
	}
	public void setStandbyDown(boolean isStandbyDown) {
		this.isStandbyDown = isStandbyDown;
	}
	public String[] getTempHost() {
		return tempHost;
	}
	public void setTempHost(String[] tempHost) {
		this.tempHost = tempHost;
	}
	public String getTempLink() {
		return tempLink;
	}
	public void setTempLink(String tempLink) {
		this.tempLink = tempLink;
	}
	public boolean isTempHostDown() {
		return isTempHostDown;
	}
	public void setTempHostDown(boolean isTempHostDown) {
		this.isTempHostDown = isTempHostDown;
	}
	public boolean isUnknownDownHost() {
		return isUnknownDownHost;
	}
	public void setIsUnknownDownHost(boolean isUnknownDownHost) {
		this.isUnknownDownHost = isUnknownDownHost;
	}
	/**
	 * Prints every field, including tag2 and exception, which have no getters. tempHost goes
	 * through Arrays.toString so that its elements appear instead of an array identity string; a
	 * null array prints as "null".
	 */
	@Override
	public String toString() {
		return "DownBean{id='" + id + "', appid='" + appid + "', title='" + title + "', packageName='" + packageName
				+ "', link='" + link + "', full_link='" + full_link + "', afterJumpLink='" + afterJumpLink
				+ "', savePath='" + savePath + "', postfix='" + postfix + "', saveFileName='" + saveFileName
				+ "', size=" + size + ", progress=" + progress + ", downloadSpeed=" + downloadSpeed + ", downState="
				+ downState + ", saveFile=" + saveFile + ", notDownDataTimes=" + notDownDataTimes + ", goldenEggsState="
				+ goldenEggsState + ", errorType=" + errorType + ", responseIp=" + responseIp + ", localMd5='"
				+ localMd5 + "', serverMd5='" + serverMd5 + "', predictFileMd5='" + predictFileMd5 + "', absolutePath='"
				+ absolutePath + "', absoluteMd5='" + absoluteMd5 + "', dataType='" + dataType + "', isEgg=" + isEgg
				+ ", tag1=" + tag1 + ", tag2=" + tag2 + ", restNumber=" + restNumber + ", notNetWorkrestNumber="
				+ notNetWorkrestNumber + ", downIpList=" + downIpList + ", isIgnoreHijacked=" + isIgnoreHijacked
				+ ", isStandbyDown=" + isStandbyDown + ", exception=" + exception + ", tempHost="
				+ Arrays.toString(tempHost) + ", tempLink='" + tempLink + "', isTempHostDown=" + isTempHostDown
				+ ", isUnknownDownHost=" + isUnknownDownHost + "}";
	}
	
}
