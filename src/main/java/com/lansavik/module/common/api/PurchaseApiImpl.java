/*
 * Buys an item or asks whether it is already bought, keyed by token, item id and kind. Buying is a
 * POST answered with a PayResult; the query is a GET answered with a Boolean.
 * ThemeApiImpl.checkBought also routes through the query.
 */
package com.lansavik.module.common.api;

import com.lansavik.general.base.http.line.ResponseHandler;
import com.lansavik.modules.api.PurchaseApi;
import com.lansavik.modules.theme.model.PayResult;

import java.util.LinkedHashMap;
import java.util.Map;

/** Billing over the paths "purchase/...". */
class PurchaseApiImpl implements PurchaseApi {

    private final ApiServiceImpl api;

    PurchaseApiImpl(ApiServiceImpl api) {
        this.api = api;
    }

    @Override
    public void buy(String token, long id, String kind, ResponseHandler handler) {
        // A LinkedHashMap keeps the body fields in the order they are put: token, id, then kind.
        Map<String, Object> body = new LinkedHashMap<String, Object>();
        body.put("token", token);
        body.put("id", id);
        body.put("kind", kind);
        api.post(7, PayResult.class, handler, "purchase/buy", body);
    }

    @Override
    public void queryPurchased(String token, long id, String kind, ResponseHandler handler) {
        api.get(6, Boolean.class, handler, "purchase/query", "token", token, "id", id, "kind", kind);
    }
}
