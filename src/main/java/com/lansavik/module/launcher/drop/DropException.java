package com.lansavik.module.launcher.drop;

/**
 * A drop the target cell cannot take.
 */
public class DropException extends Exception {

    private static final long serialVersionUID = 1L;

    public DropException(String message) {
        super(message);
    }
}
