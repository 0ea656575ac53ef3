package com.lansavik.general.base.http;

/**
 * A screen that makes requests through an AsyncHttpHelper; its requests are cancelled when the
 * screen goes away.
 */
public interface AsyncHttpCaller {
}
