package com.evdelin.billionrelease.model;

/**
 * Badge flags of the order sub-tabs: S1 to pay, S2 to upload, S3 to review, S4 to throw in,
 * S5 all.
 */
public class BannerState {
    boolean S1 = false;
    boolean S2 = false;
    boolean S3 = false;
    boolean S4 = false;
    boolean S5 = false;

    public boolean isS1() {
        return S1;
    }

    public boolean isS2() {
        return S2;
    }

    public boolean isS3() {
        return S3;
    }

    public boolean isS4() {
        return S4;
    }

    public boolean isS5() {
        return S5;
    }
}
