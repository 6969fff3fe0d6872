/*
 * Carries one available app update between screens by implementing Parcelable, so it can travel
 * inside an Intent extra. writeToParcel writes the six string fields in a fixed order, and the
 * Parcel constructor reads them back in that same order. CREATOR links the two for the framework.
 * The no-argument constructor and the setters let an instance be filled field by field before it
 * is parcelled.
 */
package com.veldatia.mylockscreen.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A new app version, handed to UpdataActivity as the "downBean" extra. forcibly "1" means the app exits if the
 * update is refused; url and md5 are the APK and its checksum.
 */
public class UpVersonBean implements Parcelable {
    private String title;
    private String second_title;
    private String content;
    private String forcibly;
    private String url;
    private String md5;

    public UpVersonBean() {
    }

    /**
     * Must read the fields in exactly the order writeToParcel writes them. If the order changes,
     * or a field is added to only one of the two methods, every later value lands in the wrong
     * field.
     */
    protected UpVersonBean(Parcel in) {
        title = in.readString();
        second_title = in.readString();
        content = in.readString();
        forcibly = in.readString();
        url = in.readString();
        md5 = in.readString();
    }

    public static final Creator<UpVersonBean> CREATOR = new Creator<UpVersonBean>() {
        @Override
        public UpVersonBean createFromParcel(Parcel in) {
            return new UpVersonBean(in);
        }

        @Override
        public UpVersonBean[] newArray(int size) {
            return new UpVersonBean[size];
        }
    };

    /**
     * Returns 0 because the bean holds only strings and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(second_title);
        dest.writeString(content);
        dest.writeString(forcibly);
        dest.writeString(url);
        dest.writeString(md5);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSecond_title() {
        return second_title;
    }

    public void setSecond_title(String second_title) {
        this.second_title = second_title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getForcibly() {
        return forcibly;
    }

    public void setForcibly(String forcibly) {
        this.forcibly = forcibly;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }
}
