package com.lansavik.modules.api;

import java.io.Serializable;

/** The outcome of a request that changes something: status 1 done; code and message say why not. */
public class ApiResult implements Serializable {

    private static final long serialVersionUID = 1L;

    private int status;
    private int code;
    private String message;

    public int getStatus() {
        return status;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
