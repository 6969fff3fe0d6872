/*
 * Bundles an icon resource id, a title, a description and two colour ints so they can be passed
 * through an Android Parcel. Both the public fields and the getters and setters read and write the
 * same values. writeToParcel and the protected Parcel constructor form a pair that must keep the
 * same field order. CREATOR is the entry point the platform uses to rebuild instances from that
 * stream.
 */
package com.veldatia.mylockscreen.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MainIconBean implements Parcelable {


    // 图标id  
    public int imageId;
    // 功能名  
    public String title;
    //功能标题颜色
    public int titleColor;
    //功能描述
    public String describe;
    //功能描述颜色
    public int describeColor;

    /**
     * describeColor is not a parameter, so it stays 0 until setDescribeColor is called.
     */
    public MainIconBean(int imageId, String title, int titleColor, String describe) {
        this.imageId = imageId;
        this.title = title;
        this.titleColor = titleColor;
        this.describe = describe;
    }


    public int getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public int getDescribeColor() {
        return describeColor;
    }

    public void setDescribeColor(int describeColor) {
        this.describeColor = describeColor;
    }

    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }


    @Override
    public int describeContents() {
        // 0 says the parcel carries no special objects such as file descriptors.
        return 0;
    }

    /**
     * Write order is imageId, title, titleColor, describe, describeColor. The Parcel constructor
     * reads in exactly this order, so adding or moving a field means changing both places, or the
     * values shift into the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.imageId);
        dest.writeString(this.title);
        dest.writeInt(this.titleColor);
        dest.writeString(this.describe);
        dest.writeInt(this.describeColor);
    }

    /**
     * Leaves every int at 0 and both strings null.
     */
    public MainIconBean() {
    }

    protected MainIconBean(Parcel in) {
        this.imageId = in.readInt();
        this.title = in.readString();
        this.titleColor = in.readInt();
        this.describe = in.readString();
        this.describeColor = in.readInt();
    }

    /**
     * The platform looks for a static field named CREATOR. createFromParcel delegates to the
     * protected constructor, and newArray only allocates an array of nulls.
     */
    public static final Parcelable.Creator<MainIconBean> CREATOR = new Parcelable.Creator<MainIconBean>() {
        @Override
        public MainIconBean createFromParcel(Parcel source) {
            return new MainIconBean(source);
        }

        @Override
        public MainIconBean[] newArray(int size) {
            return new MainIconBean[size];
        }
    };
}
