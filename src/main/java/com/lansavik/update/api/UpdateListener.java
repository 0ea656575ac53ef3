package com.lansavik.update.api;

/** Told the outcome of an update check. */
public interface UpdateListener {
}
