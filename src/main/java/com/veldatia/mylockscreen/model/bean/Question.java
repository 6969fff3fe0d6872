package com.veldatia.mylockscreen.model.bean;

/**
 * One entry of common_problem.php: a button label and the page it opens.
 */
public class Question {
    private String name;
    private String url;

    /**
     * Both values are fixed at construction and have no setters.
     */
    public Question(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
