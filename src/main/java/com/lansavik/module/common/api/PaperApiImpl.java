/*
 * Each instance serves one kind of picture: kind is set into every path under "papers/", and
 * firstId is the base of its three request ids. Categories come back as a List of ThemeCategory,
 * pages as a SearchResult of PaperInfo, and the download URL as a String.
 */
package com.lansavik.module.common.api;

import com.google.gson.reflect.TypeToken;
import com.lansavik.general.base.http.line.ResponseHandler;
import com.lansavik.modules.api.PaperApi;
import com.lansavik.modules.theme.model.ThemeCategory;
import com.lansavik.modules.paper.model.PaperInfo;
import com.lansavik.modules.search.model.SearchResult;

import java.lang.reflect.Type;
import java.util.List;

/** Wallpapers or lock screen pictures over the paths "papers/KIND/...". */
class PaperApiImpl implements PaperApi {

    private static final Type PAPERS = TypeToken.getParameterized(SearchResult.class, PaperInfo.class).getType();
    private static final Type CATEGORIES = TypeToken.getParameterized(List.class, ThemeCategory.class).getType();

    private final ApiServiceImpl api;
    /**
     * Put into each path unchanged, so a kind of "lock" gives "papers/lock",
     * "papers/lock/categories" and "papers/lock/download".
     */
    private final String kind;
    /** The request id of the categories; the list and the URL take the next two. */
    private final int firstId;

    PaperApiImpl(ApiServiceImpl api, String kind, int firstId) {
        this.api = api;
        this.kind = kind;
        this.firstId = firstId;
    }

    @Override
    public void loadPapers(long categoryId, String order, int page, int charge, ResponseHandler handler) {
        // With firstId 30, the ids are 30 for categories, 31 for this page request and 32 for the
        // download URL.
        api.get(firstId + 1, PAPERS, handler, "papers/" + kind, "category", categoryId, "order", order,
                "page", page, "charge", charge);
    }

    @Override
    public void loadCategories(ResponseHandler handler) {
        api.get(firstId, CATEGORIES, handler, "papers/" + kind + "/categories");
    }

    @Override
    public void requestDownloadUrl(String token, long paperId, ResponseHandler handler) {
        // Unlike the list and category requests, this one needs the user's token, sent together
        // with the paper id.
        api.get(firstId + 2, String.class, handler, "papers/" + kind + "/download", "token", token, "id", paperId);
    }
}
