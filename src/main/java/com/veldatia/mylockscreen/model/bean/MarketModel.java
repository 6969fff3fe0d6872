/*
 * Extends the installed-app record with market download data: two sets of state codes, progress
 * values, links, an increment package and descriptive text. Nothing here moves between states;
 * other code writes the public fields or calls the setters, and both paths touch the same storage.
 * equals and hashCode are inherited, so two models compare only by package name and version code.
 * The id, link and download state play no part in that comparison.
 */
package com.veldatia.mylockscreen.model.bean;

public class MarketModel extends MyAppInfoModel {
    /**
     * The real download state codes run from 0 to 8. They are separate from the SHOW_STATE codes
     * below.
     */
    public static final int DOWN_STATE_DEFAULT = 0;
    public static final int DOWN_STATE_INQUEUE = 1;
    public static final int DOWN_STATE_DOWNING = 2;
    public static final int DOWN_STATE_SUSPENDING = 3;
    public static final int DOWN_STATE_SUSPENDED = 4;
    public static final int DOWN_STATE_DOWN_FINISH = 5;
    public static final int DOWN_STATE_DOWN_FAILURE = 6;
    public static final int DOWN_STATE_DOWN_VERIFY_SUCCESS = 7;// 开始安装
    public static final int DOWN_STATE_DOWN_VERIFY_FAILURE = 8;// 安装失败

    /**
     * The display codes run from 1 to 10 and overlap the DOWN_STATE numbers. For example, 5 is
     * both DOWN_STATE_DOWN_FINISH and SHOW_STATE_DOWNING, so a value only has meaning together
     * with the field it came from.
     */
    public static final int SHOW_STATE_CAN_DOWN = 1;// 下载
    public static final int SHOW_STATE_WAITING = 2;
    public static final int SHOW_STATE_INQUEUE = 3;
    public static final int SHOW_STATE_SUSPEND = 4; // 继续下载
    public static final int SHOW_STATE_DOWNING = 5; // 安装
    public static final int SHOW_STATE_DOWN_SUCCESS = 6;
    public static final int SHOW_STATE_INSTALLED = 7;// 安装完成
    public static final int SHOW_STATE_INSTALLING = 8; // 手动安装（正在安装）
    public static final int SHOW_STATE_VERIFYING = 9;// 自动安装（安装中）
    public static final int SHOW_STATE_DOWN_FAILURE = 10;// 自动安装和手动安装 安装失败


    private int id;      //软件id
    private boolean isShowNotifyBar = false;// 是否显示在通知栏

    /**
     * Has no initializer, so it starts at 0, the same number as DOWN_STATE_DEFAULT.
     */
    public int inUserDownState; // 原始下载的状态
    /**
     * Starts at the "can download" display state, while realDownState starts at
     * DOWN_STATE_DEFAULT. The two are independent fields, and nothing here keeps them consistent.
     */
    public int showUserDownState = SHOW_STATE_CAN_DOWN;  // 显示给用户的下载状态

    public int realDownState = DOWN_STATE_DEFAULT;// 实际下载的状态
    /**
     * The real and shown progress are separate ints with no range check. A caller can show a value
     * that differs from the real one, and each must be updated on its own.
     */
    public int realDownProgress;// 实际的下载进度
    public int showDownProgress;// 显示的下载进度

    private int DB_id;// 数据库数据唯一标识
    private String link; // 如果是在线下载软件是一个url
    // 离线下载软件是apk的存放目录
    private String standbyLink;// 备用的下载地址
    private String standbyMd5; // 备用地址MD5
    private int sdkVersion; //软件支持的最小系统版本号

    private boolean isUpdate; // 这个数据为 true 表示该软件有更新
    private String logo;//图片路径
    private IncrementModel incrementModel; //增量包
    /**
     * This is separate from the dataType inside incrementModel. Both default to "1", and nothing
     * here keeps them in sync.
     */
    private String dataType = "1";   //1 里表示需要获取增量包 2 标识普通下载
    /**
     * An int, unlike the parent's double appSize, so sizes past Integer.MAX_VALUE cannot be stored
     * here.
     */
    private int downSize;//文件大小
    /**
     * 临时下载地址
     */
    private String tempLink = null;
    /**
     * 版本日志
     */
    private String[] versionLog = null;

    /**
     * 是否是wifi自动下载
     */
    private boolean isWifiAutoDown;
    /**
     * 网络拉到的类型
     */
    private String recommend;
    /**
     * 保存软件的分类ID
     */
    private int folderId = -1;

    /**
     * The setter is named setIsShowNotifyBar rather than setShowNotifyBar. Reflection-based
     * property access that expects the standard name will not find it.
     */
    public boolean isShowNotifyBar() {
        return isShowNotifyBar;
    }

    public void setIsShowNotifyBar(boolean isShowNotifyBar) {
        this.isShowNotifyBar = isShowNotifyBar;
    }

    public int getDB_id() {
        return DB_id;
    }

    public String getLogo() {
        return logo;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLink() {
        return link;
    }

    public int getSdkVersion() {
        return sdkVersion;
    }

    public String getStandbyMd5() {
        return standbyMd5;
    }

    public String getStandbyLink() {
        return standbyLink;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setSdkVersion(int sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setStandbyMd5(String standbyMd5) {
        this.standbyMd5 = standbyMd5;
    }

    public void setStandbyLink(String standbyLink) {
        this.standbyLink = standbyLink;
    }

    public int getInUserDownState() {
        return inUserDownState;
    }

    public void setInUserDownState(int inUserDownState) {
        this.inUserDownState = inUserDownState;
    }

    public int getShowUserDownState() {
        return showUserDownState;
    }

    public void setShowUserDownState(int showUserDownState) {
        this.showUserDownState = showUserDownState;
    }

    public int getRealDownState() {
        return realDownState;
    }

    public void setRealDownState(int realDownState) {
        this.realDownState = realDownState;
    }

    public int getRealDownProgress() {
        return realDownProgress;
    }

    public void setRealDownProgress(int realDownProgress) {
        this.realDownProgress = realDownProgress;
    }

    public int getShowDownProgress() {
        return showDownProgress;
    }

    public void setShowDownProgress(int showDownProgress) {
        this.showDownProgress = showDownProgress;
    }

    public boolean isUpdate() {
        return isUpdate;
    }

    public void setIsUpdate(boolean isUpdate) {
        this.isUpdate = isUpdate;
    }

    public IncrementModel getIncrementModel() {
        return incrementModel;
    }

    public void setIncrementModel(IncrementModel incrementModel) {
        this.incrementModel = incrementModel;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public int getDownSize() { return downSize; }

    public void setDownSize(int size) {
        this.downSize = size;
    }

    public String getTempLink() {
        return tempLink;
    }

    public void setTempLink(String tempLink) {
        this.tempLink = tempLink;
    }

    /**
     * Returns the stored array itself, so changing its elements changes the model. It is null
     * until set.
     */
    public String[] getVersionLog() {
        return versionLog;
    }

    public void setVersionLog(String[] versionLog) {
        this.versionLog = versionLog;
    }

    public boolean isWifiAutoDown() {
        return isWifiAutoDown;
    }

    public void setWifiAutoDown(boolean isWifiAutoDown) {
        this.isWifiAutoDown = isWifiAutoDown;
    }

    public String getRecommend() {
        return recommend;
    }

    public void setRecommend(String value) {
        this.recommend = value;
    }

    /**
     * 软件截图
     */
    private String screenImg;

    /**
     * Null until setScreenImg is called; the string is returned as stored.
     */
    public String getScreenImg() { return screenImg; }

    public void setScreenImg(String screenimg) {
        this.screenImg = screenimg;
    }
    /*
     * 软件种类
     */
    private String typeName;
    /**
     * 软件的简单介绍.
     */
    private String introduction;


    private String language;

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }


    /**
     * 获取软件的简单介绍
     *
     * @return 软件的简单介绍
     */
    public String getIntroduction() {
        return introduction;
    }

    /**
     * 设置软件的简单介绍
     *
     * @param introduction 软件的简单介绍.
     */
    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }


    /**
     * 获取软件的种类
     *
     * @return 软件的种类
     */
    public String getTypeName() {
        return typeName;
    }

    /**
     * 设置软件的种类
     *
     * @param typeName 软件的种类
     */
    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }
}
