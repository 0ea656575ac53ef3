package com.lansavik.modules.theme.model;

import java.io.Serializable;

/** The answer of a purchase: status 1 paid; code 100 not enough coins, 103 already bought; the coins left. */
public class PayResult implements Serializable {

    private static final long serialVersionUID = 1L;

    private int status;
    private int code;
    private int balance;

    public int getStatus() {
        return status;
    }

    public int getCode() {
        return code;
    }

    public int getBalance() {
        return balance;
    }
}
