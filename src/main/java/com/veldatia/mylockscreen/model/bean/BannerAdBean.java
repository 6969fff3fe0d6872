/*
 * Holds the parsed banner reply: a status string and a list of DataBean entries, each giving one
 * banner's ad type, identifier, tap target, image and reward. The outer class is filled field by
 * field through its setters. DataBean takes every value in its constructor and has only getters,
 * so a banner's values are fixed once it is built.
 */
package com.veldatia.mylockscreen.model.bean;

import java.util.List;

/**
 * Reply of home/carousel_figure.php: status, and data[], one DataBean per banner.
 */
public class BannerAdBean {
    private String status;
    private List<DataBean> data;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private int adtype;
        private String ident;
        /** Page opened on tap; "zcs123" means none. */
        private String rurl;
        private String image;
        /** Reward for the tap, sent back as "money". */
        private int new_eggall;

        public DataBean(int adtype, String ident, String rurl, String image, int new_eggall) {
            this.adtype = adtype;
            this.ident = ident;
            this.rurl = rurl;
            this.image = image;
            this.new_eggall = new_eggall;
        }

        public int getAdtype() {
            return adtype;
        }

        public String getIdent() {
            return ident;
        }

        public String getRurl() {
            return rurl;
        }

        public String getImage() {
            return image;
        }

        public int getNew_eggall() {
            return new_eggall;
        }
    }
}
