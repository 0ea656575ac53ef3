package com.lansavik.modules.api;

import com.lansavik.general.base.http.line.ResponseHandler;

/** Billing: kind is "theme", "picture" or "lockscreen". */
public interface PurchaseApi {

    /** Id 7, PayResult. */
    void buy(String token, long id, String kind, ResponseHandler handler);

    /** Id 6, Boolean. */
    void queryPurchased(String token, long id, String kind, ResponseHandler handler);
}
