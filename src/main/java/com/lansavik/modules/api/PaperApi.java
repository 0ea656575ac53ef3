package com.lansavik.modules.api;

import com.lansavik.general.base.http.line.ResponseHandler;

/**
 * Wallpapers or lock screen pictures. Ids: wallpapers 34 categories, 35 list, 36 URL; lock
 * screen pictures 38, 39, 40.
 */
public interface PaperApi {

    /** SearchResult of PaperInfo. order "new" or "hot"; charge 0 free, 1 charged, -1 both; category 0 all. */
    void loadPapers(long categoryId, String order, int page, int charge, ResponseHandler handler);

    /** List of ThemeCategory. */
    void loadCategories(ResponseHandler handler);

    /** String: the URL of the picture. */
    void requestDownloadUrl(String token, long paperId, ResponseHandler handler);
}
