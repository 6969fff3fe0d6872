/*
 * Describes one ad download task: string fields filled by the constructors or setters, plus
 * in-process download state (an xUtils HttpHandler, its state, the progress and the file length).
 * The bean crosses Android component boundaries as a Parcelable. Only the seventeen strings are
 * written and read back, in one fixed order shared by writeToParcel and readFromParcel. Equality
 * rests on the download URL alone, so two tasks for the same URL count as one.
 */
package com.veldatia.mylockscreen.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.lidroid.xutils.db.annotation.Transient;
import com.lidroid.xutils.http.HttpHandler;

import java.io.File;

public class AdDownBean implements Parcelable {
	private String id;
	private String task_type;
	private String app_task_id;
	private String did;
	private String fileName;
	// fileName：文件名
	private String packagename;
	// packagename：包名
	private String downloadUrl;
	// downloadUrl:下载APK的url
	private String MD5;
	// MD5:文件MD5验证
	private String Options;
	private String isGetNormal;

	private String isSign;
	private String bbt_id;
	private String isLeft;

	private String prompt;
	private String runTime;
	private String cooperation_type;
	private String cash;

	@Transient
	private HttpHandler<File> handler;
	/**
	 * state, progress and fileLength are not parcelled, so a bean rebuilt from a Parcel has null
	 * state and zero progress and length.
	 */
	private HttpHandler.State state;
	private long progress;
	private long fileLength;

	public AdDownBean() {
	}

	/**
	 * Used by CREATOR; all field restoring is delegated to readFromParcel so the read order lives
	 * in one place.
	 */
	protected AdDownBean(Parcel in) {
		readFromParcel(in);
	}

	/**
	 * Android looks up this static CREATOR to rebuild beans and arrays on the receiving side of a
	 * Parcel.
	 */
	public static final Creator<AdDownBean> CREATOR = new Creator<AdDownBean>() {
		@Override
		public AdDownBean createFromParcel(Parcel in) {
			return new AdDownBean(in);
		}

		@Override
		public AdDownBean[] newArray(int size) {
			return new AdDownBean[size];
		}
	};

	@Override
	public int describeContents() {
		// Returns 0 because no file descriptors are written into the Parcel.
		return 0;
	}

	/** Only the String fields travel; the download handler and its state stay in this process. */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The array order is the wire order and must match readFromParcel exactly; for example,
		// app_task_id is written third and read third. writeString accepts null, and readString
		// gives null back.
		for (String v : new String[]{id, task_type, app_task_id, did, fileName, packagename, downloadUrl, MD5,
				Options, isGetNormal, isSign, bbt_id, isLeft, prompt, runTime, cooperation_type, cash}) {
			dest.writeString(v);
		}
	}

	/**
	 * Public so an existing instance can be refilled; it reads the same seventeen strings in the
	 * order writeToParcel wrote them.
	 */
	public void readFromParcel(Parcel in) {
		id = in.readString();
		task_type = in.readString();
		app_task_id = in.readString();
		did = in.readString();
		fileName = in.readString();
		packagename = in.readString();
		downloadUrl = in.readString();
		MD5 = in.readString();
		Options = in.readString();
		isGetNormal = in.readString();
		isSign = in.readString();
		bbt_id = in.readString();
		isLeft = in.readString();
		prompt = in.readString();
		runTime = in.readString();
		cooperation_type = in.readString();
		cash = in.readString();
	}

	/**
	 * Leaves task_type, app_task_id, did, Options, bbt_id, isLeft, cooperation_type and cash null.
	 */
	public AdDownBean(String id, String fileName, String packagename,
			String downloadUrl, String mD5, String isGetNormal, String isSign,
			String prompt, String runTime) {
		super();
		this.id = id;
		this.fileName = fileName;
		this.packagename = packagename;
		this.downloadUrl = downloadUrl;
		MD5 = mD5;
		this.isGetNormal = isGetNormal;
		this.isSign = isSign;
		this.prompt = prompt;
		this.runTime = runTime;
	}

	/**
	 * The parameter order puts app_task_id before task_type, unlike the field order. It leaves
	 * did, Options, isGetNormal, isLeft, cooperation_type and cash null.
	 */
	public AdDownBean(String id, String app_task_id, String task_type,
			String fileName, String packagename, String downloadUrl,
			String mD5, String isSign, String prompt, String runTime,
			String bbt_id) {
		super();
		this.id = id;
		this.app_task_id = app_task_id;
		this.task_type = task_type;
		this.fileName = fileName;
		this.packagename = packagename;
		this.downloadUrl = downloadUrl;
		MD5 = mD5;
		this.isSign = isSign;
		this.prompt = prompt;
		this.runTime = runTime;
		this.bbt_id = bbt_id;
	}

	/**
	 * Only downloadUrl is compared. Two beans with different ids but the same URL are equal. This
	 * bean's downloadUrl must be non-null, or equals throws NullPointerException, and every
	 * comparison also prints true or false to standard output.
	 */
	@Override
	public boolean equals(Object o) {
		boolean flag = false;
		if (o instanceof AdDownBean) {
			AdDownBean a = (AdDownBean) o;
			if (downloadUrl.equals(a.getDownloadUrl())) {
				System.out.println("true");
				flag = true;
			} else {
				System.out.println("false");
			}
		} else {
			// A non-AdDownBean argument, including null, gets Object identity, which yields false.
			flag = super.equals(o);
		}
		return flag;
	}

	public String getApp_task_id() {
		return app_task_id;
	}

	public String getBbt_id() {
		return bbt_id;
	}

	public String getDid() {
		return did;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public long getFileLength() {
		return fileLength;
	}

	public String getFileName() {
		return fileName;
	}

	public HttpHandler<File> getHandler() {
		return handler;
	}

	public String getId() {
		return id;
	}

	public String getIsGetNormal() {
		return isGetNormal;
	}

	public String getIsLeft() {
		return isLeft;
	}

	public String getIsSign() {
		return isSign;
	}

	public String getMD5() {
		return MD5;
	}

	public String getOptions() {
		return Options;
	}

	public String getPackagename() {
		return packagename;
	}

	public long getProgress() {
		return progress;
	}

	public String getPrompt() {
		return prompt;
	}

	public String getRunTime() {
		return runTime;
	}

	public HttpHandler.State getState() {
		return state;
	}

	public String getTask_type() {
		return task_type;
	}

	public void setApp_task_id(String app_task_id) {
		this.app_task_id = app_task_id;
	}

	public void setBbt_id(String bbt_id) {
		this.bbt_id = bbt_id;
	}

	public void setDid(String did) {
		this.did = did;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public void setFileLength(long fileLength) {
		this.fileLength = fileLength;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setHandler(HttpHandler<File> handler) {
		this.handler = handler;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setIsGetNormal(String isGetNormal) {
		this.isGetNormal = isGetNormal;
	}

	public void setIsLeft(String isLeft) {
		this.isLeft = isLeft;
	}

	public void setIsSign(String isSign) {
		this.isSign = isSign;
	}

	public void setMD5(String mD5) {
		MD5 = mD5;
	}

	public void setOptions(String options) {
		Options = options;
	}

	public void setPackagename(String packagename) {
		this.packagename = packagename;
	}

	public void setProgress(long progress) {
		this.progress = progress;
	}

	public void setPrompt(String prompt) {
		this.prompt = prompt;
	}

	public void setRunTime(String runTime) {
		this.runTime = runTime;
	}

	public void setState(HttpHandler.State state) {
		this.state = state;
	}

	public void setTask_type(String task_type) {
		this.task_type = task_type;
	}

	public String getCooperation_type() {
		return cooperation_type;
	}

	public void setCooperation_type(String cooperation_type) {
		this.cooperation_type = cooperation_type;
	}

	public String getCash() {
		return cash;
	}

	public void setCash(String cash) {
		this.cash = cash;
	}

}
