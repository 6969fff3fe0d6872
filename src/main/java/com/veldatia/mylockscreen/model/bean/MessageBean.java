/*
 * Plain mutable holder for one message-centre entry, with a getter and a setter for each of its
 * six fields. Nothing is checked, so any field stays null (or 0 for id) until it is set. The class
 * itself interprets none of the special values described below; it only stores them.
 */
package com.veldatia.mylockscreen.model.bean;

/**
 * One entry of center_message.php: message = title (HTML), url = logo, detailurl = url ("0" = none),
 * title/body = sys_title/sys_body (a non-empty body opens NotifyActivity).
 */
public class MessageBean {
    private int id;
    private String message;
    private String url;
    private String detailurl;
    private String title;
    private String body;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDetailurl() {
        return detailurl;
    }

    public void setDetailurl(String detailurl) {
        this.detailurl = detailurl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
