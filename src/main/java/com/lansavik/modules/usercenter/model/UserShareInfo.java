package com.lansavik.modules.usercenter.model;

/** Counts of the themes a user shared: passed, under review, not passed. */
public class UserShareInfo {

    int passed;
    int audit;
    int notPassed;

    public int getFirstCount() {
        return passed;
    }

    public int getSecondCount() {
        return audit;
    }

    public int getThirdCount() {
        return notPassed;
    }
}
