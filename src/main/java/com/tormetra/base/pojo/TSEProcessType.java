package com.tormetra.base.pojo;

/**
 * The process types of TSE transactions, by the name the receipt QR code carries.
 */
public enum TSEProcessType {

    KASSENBELEG_V1("Kassenbeleg-V1");

    private final String name;

    TSEProcessType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
