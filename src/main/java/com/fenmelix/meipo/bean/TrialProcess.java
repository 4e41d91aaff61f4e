/*
 * Step of the trial flow: a title and its intro text, held as a plain bean without JSON
 * annotations.
 */
package com.fenmelix.meipo.bean;


/**
 * 试用流程
 */
public class TrialProcess {

    private String title;

    private String intr;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIntr() {
        return intr;
    }

    public void setIntr(String intr) {
        this.intr = intr;
    }
}
