/*
 * Runs the search screen, which combines local app and contact search with web search through
 * configurable engines. initViews injects the services, inflates both content areas and starts
 * ContactLoader and AppLoader, whose callbacks fill installedApps and contacts. doSearch matches a
 * key against those lists, builds one GridViewFragment page per ten apps, fills the contact list
 * in growing chunks and shows either the results or the web area. Pressing Enter or the search
 * button opens patternUrl with the key in WebActivity. Responses to requests 42 and 43 fill the
 * site groups and the engine list, and picking an engine stores its pattern and icon through
 * PrefsUtil.
 */
package com.lansavik.module.search.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.lansavik.inject.core.Inject;
import com.lansavik.inject.core.Injector;
import com.lansavik.base.log.Logger;
import com.lansavik.baseui.ui.NetworkObserver;
import com.lansavik.baseui.ui.WebActivity;
import com.lansavik.baseui.ui.wp8.BaseWpActivity;
import com.lansavik.baseui.view.CirclePageIndicator;
import com.lansavik.baseui.view.tint.CellHelper;
import com.lansavik.baseui.view.wp8.WpDialog;
import com.lansavik.baseui.view.wp8.WpDialogBuilder;
import com.lansavik.common.report.AppSettings;
import com.lansavik.general.base.http.line.HttpResponse;
import com.lansavik.module.search.SearchDrawables;
import com.lansavik.module.search.SearchLayouts;
import com.lansavik.module.search.SearchStrings;
import com.lansavik.module.search.SearchViewIds;
import com.lansavik.module.search.adapter.AppPagerAdapter;
import com.lansavik.module.search.adapter.SearchListScrollListener;
import com.lansavik.module.search.adapter.SearchResultAdapter;
import com.lansavik.module.search.bean.ContactInfo;
import com.lansavik.module.search.bean.LocalAppInfo;
import com.lansavik.module.search.bean.PageItem;
import com.lansavik.module.search.util.AppLoader;
import com.lansavik.module.search.util.AppsLoadListener;
import com.lansavik.module.search.util.ContactLoader;
import com.lansavik.module.search.util.ContactsLoadListener;
import com.lansavik.module.search.util.PrefsUtil;
import com.lansavik.module.search.util.StringMatcher;
import com.lansavik.module.search.view.ContactActionListener;
import com.lansavik.module.search.view.EngineItem;
import com.lansavik.module.search.view.EngineSelectedListener;
import com.lansavik.module.search.view.FillGridView;
import com.lansavik.module.search.view.SearchBarHelper;
import com.lansavik.module.search.view.SearchListView;
import com.lansavik.module.search.view.SearchViewPager;
import com.lansavik.modules.api.ApiService;
import com.lansavik.modules.api.ResponseChecker;
import com.lansavik.modules.config.ConfigManager;
import com.lansavik.modules.engine.model.EngineEntry;
import com.lansavik.modules.engine.model.SearchEngine;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;

public class SearchActivity extends BaseWpActivity implements
        View.OnClickListener, View.OnFocusChangeListener, View.OnKeyListener,
        View.OnTouchListener, AdapterView.OnItemClickListener, NetworkObserver,
        SearchListScrollListener, AppsLoadListener, ContactsLoadListener,
        ContactActionListener, EngineSelectedListener {

    /**
     * Filled by Injector.inject in initViews; every use checks it for null first.
     */
    @Inject(value = "api")
    ApiService searchApi;
    /**
     * Set from the response to request 42; onNetworkChanged re-registers the handler only while
     * this is still null.
     */
    List<SearchEngine> searchSites;
    private LinearLayout searchLayout;
    private ImageView searchTypeIcon;
    ViewStub searchStub, webStub;
    private EditText searchInput;
    private ImageView searchButton;
    private CirclePageIndicator pageIndicator;
    private TextView localAppsBanner;
    private TextView contactsBanner;
    private SearchListView contactList;
    private LinearLayout mainLayout;
    private LinearLayout webLayout;
    private ScrollView webScrollView;
    private ListView numberList;
    /**
     * Numbers shown in the open selection dialog; onItemClick indexes it by the tapped position.
     */
    private List<HashMap<String, String>> numbers = null;
    private WpDialog selectDialog;
    private List<LocalAppInfo> installedApps = null;
    private List<LocalAppInfo> matchedApps = null;
    private List<ContactInfo> contacts = null;
    private List<ContactInfo> matchedContacts = null;
    SearchBarHelper searchBar;
    /**
     * Set by showNumberDialog; decides whether a number picked in the dialog is dialed or sent an
     * SMS.
     */
    private ClickMode clickMode;
    private LayoutInflater inflater;
    /**
     * Engines from request 43 are appended here in the same order they are added to searchBar, and
     * onEngineSelected uses the selected position as an index into this list.
     */
    ArrayList<EngineEntry> engines = new ArrayList<EngineEntry>();
    Picasso imageLoader;
    @Inject(value = "configure")
    ConfigManager config;
    /**
     * URL template in which every "%s" is replaced by the encoded search key.
     */
    String patternUrl;
    /**
     * 应用搜索结果适配器
     */
    private AppPagerAdapter pagerAdapter;
    /**
     * 联系人搜索结果适配器
     */
    private SearchResultAdapter contactAdapter;
    /**
     * 应用搜索结果
     */
    private SearchViewPager viewPager;

    /**
     * Starts as true. onNetworkChanged acts only on a change from disconnected to connected.
     */
    private boolean networkConnected = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When popNetworkDialogIfNeeded returns false, the current connectivity is recorded and
        // the activity registers as an observer, so onNetworkChanged can register the result
        // handler later. When it returns true, the handler is registered here at once.
        if (!popNetworkDialogIfNeeded(SearchStrings.global_net_error)) {
            networkConnected = isConnected(false);
            registerObserver(this);
        } else {
            if (searchApi != null) {
                // The handler is removed before it is added, so this pair can run again from
                // onNetworkChanged without tracking the current registration.
                searchApi.getRequest().unregister(getResultHandler());
                searchApi.getRequest().register(getResultHandler());
            }
        }
    }

    @Override
    protected void initViews() {
        // Injection runs first, so config and searchApi are set before updateSearchBarStyle reads
        // config.
        Injector.inject(this, SearchActivity.class);
        setContentView(SearchLayouts.layout_search_main);
        inflater = LayoutInflater.from(this);
        setTitle(SearchStrings.search_module_name);
        searchInput = (EditText) findView(SearchViewIds.search_key);
        searchStub = (ViewStub) findView(SearchViewIds.vs_search_content);
        webStub = (ViewStub) findView(SearchViewIds.vs_web_content);

        // Both stubs are inflated up front, so the ids inside them can be found below. From then
        // on only visibility switches between the web area and the search results.
        searchStub.inflate();
        webStub.inflate();
        // The results area starts hidden, so the web area shows first.
        searchStub.setVisibility(View.GONE);
        webLayout = (LinearLayout) findView(SearchViewIds.websit_linearlayout);
        viewPager = (SearchViewPager) findView(SearchViewIds.view_pager);
        contactList = (SearchListView) findView(SearchViewIds.lv_contact);
        pageIndicator = (CirclePageIndicator) findView(SearchViewIds.indicator);
        searchButton = (ImageView) findView(SearchViewIds.iv_search);
        searchTypeIcon = (ImageView) findView(SearchViewIds.ib_search_type);
        imageLoader = Picasso.with(this);
        searchBar = new SearchBarHelper(this);
        searchLayout = (LinearLayout) findView(SearchViewIds.ll_search);
        // Stored engine template, or the default when none has been saved. The request 43 handler
        // checks for this exact default to decide whether to adopt the first engine.
        patternUrl = (String) PrefsUtil.get(this, "PATTERN_URL", "http://wap.baidu.com/s?vit=uni&&word=%s");
        localAppsBanner = (TextView) findView(SearchViewIds.tv_baner_local_app);
        contactsBanner = (TextView) findView(SearchViewIds.tv_baner_cantact) ;
        mainLayout = (LinearLayout) findView(SearchViewIds.linear_main);
        webScrollView = (ScrollView)findView(SearchViewIds.scrollView_web);

        updateSearchBarStyle();
        String icon = (String) PrefsUtil.get(this, "ICON_URL", "");
        // With no stored icon URL, the icon from the layout is kept.
        if (icon != null && icon.length() > 0) {
            imageLoader.load(icon).placeholder(SearchDrawables.ic_search_default).into(searchTypeIcon);
        }

        bindListeners();
        patternUrl = (String) PrefsUtil.get(this, "PATTERN_URL", "http://wap.baidu.com/s?vit=uni&&word=%s");
        // Runs after bindListeners, so the views are wired before the loaders start delivering
        // data.
        registerListeners();
    }

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {

    }

    private void updateSearchBarStyle() {
        if (config != null) {
            // Mode 0 gives a black frame with a white input; any other value gives a white frame
            // with a black input.
            int searchBgMode = config.get(this, 103, 1);
            if (searchBgMode == 0) {
                searchLayout.setBackgroundResource(SearchDrawables.stroke_black);
                searchInput.setBackgroundColor(0xFFFFFFFF);
            } else {
                searchLayout.setBackgroundResource(SearchDrawables.stroke_white);
                searchInput.setBackgroundColor(0xFF000000);
            }
        }
    }

    private void registerListeners() {
        // Each listener is added before load is called, so a result delivered by load reaches this
        // activity.
        ContactLoader.getInstance(this).addListener(this);
        ContactLoader.getInstance(this).load();
        AppLoader.getInstance(this).addListener(this);
        AppLoader.getInstance(this).load();
    }

    private void bindListeners() {
        searchInput.setOnKeyListener(this);
        searchInput.addTextChangedListener(new SearchTextWatcher(this));
        contactList.setOnItemClickListener(this);
        contactList.setOnTouchListener(this);
        searchButton.setOnClickListener(this);
        searchInput.setOnFocusChangeListener(this);
        searchTypeIcon.setOnClickListener(this);
        searchBar.setOnEngineSelectedListener(this);
        mainLayout.setOnTouchListener(this);
        webLayout.setOnTouchListener(this);
        webScrollView.setOnTouchListener(this);
    }

    public void cancelLineRequest() {
        // peekDecorView returns null before the window has a decor view; in that case there is no
        // keyboard to hide.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }


    /**
     * After inflation, a ViewStub passes setVisibility on to the view it inflated, so toggling the
     * stubs toggles the two content areas.
     */
    final void showWeb() {
        webStub.setVisibility(View.VISIBLE);
        searchStub.setVisibility(View.GONE);
    }

    private void showSearchResult() {
        webStub.setVisibility(View.GONE);
        searchStub.setVisibility(View.VISIBLE);
    }

    @Override
    public void onNetworkChanged() {
        boolean connected = isConnected(false);
        // Acts only on a change from disconnected to connected, and re-registers the handler only
        // if the sites have not loaded yet. Any other case just records the new state; for
        // example, connected to disconnected stores false.
        if (connected && !networkConnected) {
            Logger.getInstance().log("onNetWorkChange");
            if (searchApi != null && searchSites == null) {
                searchApi.getRequest().unregister(getResultHandler());
                searchApi.getRequest().register(getResultHandler());
            }
            networkConnected = true;
        } else {
            networkConnected = connected;
        }
    }

    /**
     * 搜索逻辑
     * 1.搜索应用，匹配应用名称或应用名称的简单拼音
     * 2.搜索联系人，匹配姓名、姓名的简单拼音或号码
     * 如果没有搜索到任何联系人和任何应用，则显示web搜索界面，并显示搜索入口供用户选择
     * 否者显示联系人和应用的各自搜索结果
     *
     * @param key 搜索关键字
     */
    void doSearch(String key) {
        int size = 0;
        List<LocalAppInfo> matches = null;
        ArrayList<PageItem> pageItems;
        // With an empty key, or before the apps have loaded, matches stays null and matchedApps
        // keeps its earlier value.
        if (!TextUtils.isEmpty(key) && installedApps != null) {
            matchedApps = new ArrayList<LocalAppInfo>();
            matches = new ArrayList<LocalAppInfo>();
            for (LocalAppInfo app : installedApps) {
                String appName = app.item.label;
                StringBuffer builder = new StringBuffer();
                // An app matches if its label contains the key as is, or if StringMatcher matches
                // the key against its entries and label.
                if (appName.contains(key) || StringMatcher.match(app.getEntries(), appName, key, builder)) {
                    matches.add(app);
                }
            }
            matchedApps.addAll(matches);
        }
        pageItems = new ArrayList<PageItem>();
        size = matches == null ? 0 : matches.size();
        if (size > 0) {
            // Page count is the match count divided by ten, rounded up: 25 matches give 2, then 3
            // pages; 20 give exactly 2; 7 give 0, which becomes 1.
            int pageSize = size / 10;
            pageSize = pageSize == 0 ? 1 : (size % 10 == 0 ? pageSize : pageSize + 1);
            // The cast holds because matches was created as an ArrayList above. Every page
            // receives the full list and slices out its own part.
            int realPageCount = buildPages(pageSize, pageItems, (ArrayList<LocalAppInfo>) matches);
            if (realPageCount <= 1) {
                pageIndicator.setVisibility(View.GONE);
            } else {
                pageIndicator.setVisibility(View.VISIBLE);
            }
        }

        // The list is cleared rather than replaced, so matchContact appends to it. It is created
        // lazily on the first match ever.
        if (matchedContacts != null) {
            matchedContacts.clear();
        }
        if (!TextUtils.isEmpty(key) && contacts != null) {
            for (ContactInfo contact : contacts) {
                matchContact(key, contact);
            }
        }

        if (matches == null || matches.isEmpty()) {
            localAppsBanner.setVisibility(View.GONE);
            pageIndicator.setVisibility(View.GONE);
        } else {
            localAppsBanner.setVisibility(View.VISIBLE);
        }

        if (matchedContacts == null || matchedContacts.isEmpty()) {
            contactsBanner.setVisibility(View.GONE);
        } else {
            contactsBanner.setVisibility(View.VISIBLE);
        }
        // Results show when either apps or contacts matched; otherwise the web area with the
        // engine sites shows.
        if ( ((matches != null && !matches.isEmpty()) || (matchedContacts != null && !matchedContacts.isEmpty()))) {
            showSearchResult();
        } else {
            showWeb();
        }

        // The pager adapter is created only on the first search that finds apps; until then the
        // pager has no adapter. Later searches reuse it, move the indicator back to page 0 and
        // swap in the new pages.
        if (pagerAdapter == null) {
            if (matches != null && matches.size() > 0) {
                pagerAdapter = new AppPagerAdapter(getSupportFragmentManager(), this, pageItems);
                viewPager.setAdapter(pagerAdapter);
                pageIndicator.setViewPager(viewPager);
            }
        } else {

            pageIndicator.setCurrentItem(viewPager, 0);
            pagerAdapter.setPages(pageItems);
        }
        updateContactList();
    }

    private void updateContactList() {
        if (contactAdapter == null) {
            // The first load asks for the first ten matches through getContactPage(-1).
            contactAdapter = new SearchResultAdapter(this, getContactPage(-1));
            contactAdapter.setActionListener(this);
            contactList.setAdapter(contactAdapter);
            contactList.setLoadingListener(this);
        } else {
            contactAdapter.setData(getContactPage(-1));
        }
    }

    private void matchContact(String key, ContactInfo contact) {
        String cahcedName = contact.getName();
        StringBuffer time = new StringBuffer();
        // A contact matches on a substring of its name, on its pinyin through StringMatcher, or on
        // any of its numbers containing the key.
        if (cahcedName.contains(key) ||
                StringMatcher.match(contact.getPinyin(),
                        cahcedName, key, time) ||
                containsNumber(contact, key)
                ) {
            if (matchedContacts == null) {
                matchedContacts = new ArrayList<ContactInfo>();
            }
            matchedContacts.add(contact);
        }
    }

    private boolean containsNumber(ContactInfo contact, String key) {
        List<String> numbers = contact.getNumbers();
        if (numbers != null) {
            for (String number : numbers) {
                if (number.contains(key)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns matchedContacts from index 0 through last + 10, not only the next chunk. For
     * example, last = -1 gives end = 9 and items 0 to 9, and last = 9 gives items 0 to 19. Callers
     * replace the adapter data with this longer prefix.
     */
    private List<ContactInfo> getContactPage(int last) {
        int loadSize = 10;
        int end = last + loadSize;
        List<ContactInfo> result = new ArrayList<ContactInfo>();
        if (matchedContacts != null) {
            for (int i = 0; i < matchedContacts.size(); i++) {
                if (i > end) {
                    break;
                }
                result.add(matchedContacts.get(i));
            }
        }
        return result;
    }

    /**
     * Adds one GridViewFragment per page with a 1-based page number and the full match list. The
     * returned count always equals size.
     */
    private int buildPages(int size, List<PageItem> pagerStacks, ArrayList<LocalAppInfo> matches) {
        int count = 0;
        for (int i = 0; i < size; i++) {
            GridViewFragment pagerItem = new GridViewFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("page", i + 1);
            bundle.putParcelableArrayList("data", matches);
            pagerStacks.add(new PageItem(pagerItem, bundle));
            count++;
        }
        return count;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean consume = false;
        if (v == searchInput) {
            // Only Enter with no repeat is handled. The search runs on ACTION_UP, but both down
            // and up are consumed, so the EditText never receives the Enter key.
            if ((keyCode == KeyEvent.KEYCODE_ENTER) &&
                    (event.getRepeatCount() == 0)) {
                switch (event.getAction()) {
                    case KeyEvent.ACTION_UP:
                        String key = searchInput.getText().toString().trim();
                        if (key.length() > 0) {
                            searchWeb(key);
                        }
                        break;
                }
                consume = true;
            }
        }
        return consume;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Hides the keyboard when the search field loses focus.
        if (v == searchInput && !hasFocus) {
            cancelLineRequest();
        }
    }

    private void searchWeb(String key) {
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        // The web search goes ahead only when popNetworkDialogIfNeeded returns true.
        if (popNetworkDialogIfNeeded(getString(SearchStrings.global_net_error))) {
            // Uri.encode percent-encodes the key, so "a b" becomes "a%20b" in every "%s" slot of
            // the template.
            String u = patternUrl.replace("%s", Uri.encode(key));
            WebActivity.launchBrowser(this, u);
            // The template is saved, not the final URL.
            AppSettings.getInstance().saveSearchUrl(patternUrl);
        }
    }

    /**
     * Appends one row per site group to webLayout, each with the group name and a grid of its
     * engines. Each call appends rows again.
     */
    private void addSiteViews() {
        if (searchSites == null || searchSites.size() == 0) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0; i < searchSites.size(); i++) {
            SearchEngine searchSite = searchSites.get(i);
            View add = inflater.inflate(
                    SearchLayouts.item_media,
                    null);
            TextView group = (TextView) add
                    .findViewById(SearchViewIds.tv_web_name);
            FillGridView gridQuery = (FillGridView) add
                    .findViewById(SearchViewIds.child_relativelayout);

            group.setText(searchSite.getName());

            gridQuery.setAdapter(new EngineGridAdapter(this, this,
                    searchSite.getEngines(), SearchLayouts.item_grid));

            webLayout.addView(add, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    public void onRequestSuccess(int requestId, int statusCode, Header[] headers,
                                 HttpResponse result) {
        // Request 42 returns the site groups, and 43 returns the engine list.
        switch (requestId) {
            case 42:
                if (ResponseChecker.isSuccess(result)) {
                    searchSites = (List<SearchEngine>) result.getData();
                    if (searchSites != null) {
                        addSiteViews();
                        webLayout.invalidate();
                    }
                }
                break;
            case 43:
                if (ResponseChecker.isSuccess(result)) {
                    List<EngineEntry> mEngines = (List<EngineEntry>) result.getData();
                    if (mEngines != null && mEngines.size() > 0) {
                        engines.addAll(mEngines);
                        // The first engine is adopted only while the template is still the
                        // default, so a stored user choice is kept.
                        if (patternUrl.equals("http://wap.baidu.com/s?vit=uni&&word=%s")) {
                            this.patternUrl = engines.get(0).getPatternUrl();
                            imageLoader.load(engines.get(0).getIconUrl()).placeholder(SearchDrawables.ic_search_default).into(searchTypeIcon);
                        }
                        if (searchBar != null) {
                            for (EngineEntry engine : mEngines) {
                                searchBar.addEngine(engine.getName(), engine.getIconUrl(), engine.getId());
                                Logger.getInstance().log("engine.getPatternUrl=" + engine.getPatternUrl());
                            }
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onRequestFailure(int reqid, int statusCode, Header[] headers,
                                 HttpResponse result,
                                 Throwable error) {
    }

    @Override
    public void onAppsLoaded(List<LocalAppInfo> apps) {
        // A null result is ignored and the previous list is kept.
        if (apps != null) {
            installedApps = apps;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long arg3) {
        // The parent list tells the two callers apart. A tap in the number dialog dismisses it,
        // tints the number and then dials or sends an SMS according to clickMode; a tap in the
        // contact list opens that contact.
        if (numberList == view.getParent() && numbers != null && !numbers.isEmpty()) {
            if (selectDialog != null && selectDialog.isShowing()) {
                selectDialog.dismiss();
            }
            HashMap<String, String> map = numbers.get(position);
            TextView numberTv = (TextView) view
                    .findViewById(SearchViewIds.number);
            numberTv.setTextColor(CellHelper.getInstance().getTextColor());
            String number = map.get("number");
            if (clickMode == ClickMode.CALL_CLICK) {
                dialNumber(number);
            } else {
                sendSms(number);
            }
        } else if (contactList == view.getParent() && contactAdapter != null) {

            ContactInfo info = (ContactInfo) contactAdapter.getItem(position);
            String id = info.getContactId();
            // The contact id is appended to the Contacts content URI, so the system contact viewer
            // opens that entry.
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI,
                            String.valueOf(id)));
            startActivity(intent);
        }
    }

    @Override
    public void onEngineSelected(View anchor, EngineItem item, int selected) {
        // The choice is saved to PrefsUtil, so the next initViews restores this template and icon.
        this.patternUrl = engines.get(selected).getPatternUrl();
        PrefsUtil.put(this, "PATTERN_URL", patternUrl);
        String icon = engines.get(selected).getIconUrl();
        PrefsUtil.put(this, "ICON_URL", icon);
        imageLoader.load(icon).placeholder(SearchDrawables.ic_search_default).into(searchTypeIcon);
    }


    @Override
    public void onClick(View v) {
        if (searchButton == v) {
            String inputValues = searchInput.getText().toString().trim();
            if (inputValues.length() > 0) {
                searchWeb(inputValues);
            }
        } else if (searchTypeIcon == v) {
            searchBar.showEngines(searchLayout);
        }
    }

    @Override
    public void onContactsLoaded(List<ContactInfo> contacts) {
        if (contacts != null) {
            this.contacts = contacts;
        }
    }

    @Override
    public void onScrollStateChanged(SearchListView view, int scrollState) {
        switch (scrollState) {
            // On state 0 the adapter data grows to the matches up to ten past its current count; a
            // count of 10 calls getContactPage(9), which returns 20 items.
            case 0:
                if (contactAdapter != null) {
                    contactAdapter.setData(getContactPage(contactAdapter.getCount() - 1));
                }
                break;
        }
    }

    @Override
    public void onScroll(SearchListView view, int first) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Any touch on the bound views hides the keyboard. Returning false lets the view still
        // handle the touch.
        cancelLineRequest();
        return false;
    }

    @Override
    public void onSmsClick(ContactInfo info) {
        cancelLineRequest();
        List<HashMap<String, String>> numbers = buildNumberMaps(info);
        // A contact with more than one number gets a selection dialog; otherwise its single number
        // is used directly.
        if (numbers.size() > 1) {
            showNumberDialog(numbers, ClickMode.SMS_CLICK);
        } else {
            sendSms(info.getNumber());
        }
    }


    private void sendSms(String number) {
        // ACTION_SENDTO with an smsto: URI opens a messaging app addressed to the number.
        Uri uri = Uri.parse("smsto:" + number);
        Intent sms = new Intent(Intent.ACTION_SENDTO, uri);
        startActivity(sms);
    }

    @Override
    public void onCallClick(ContactInfo info) {
        cancelLineRequest();
        List<HashMap<String, String>> numbers = buildNumberMaps(info);
        if (numbers.size() > 1) {
            showNumberDialog(numbers, ClickMode.CALL_CLICK);
        } else {
            String number = info.getNumber();
            dialNumber(number);
        }
    }

    private void dialNumber(String number) {
        Uri uri = Uri.parse("tel:" + number);
        // ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, uri);
        startActivity(intent);
    }

    private void showNumberDialog(List<HashMap<String, String>> numbers, ClickMode mode) {
        // The mode and numbers are kept for onItemClick, and numberList is kept so that
        // onItemClick can recognise taps from this dialog.
        this.clickMode = mode;
        this.numbers = numbers;
        WpDialogBuilder builder = new WpDialogBuilder(this);
        View view = inflater.inflate(SearchLayouts.layout_select_number, null);
        numberList = (ListView) view.findViewById(SearchViewIds.lv_numbers);
        numberList.setAdapter(new SimpleAdapter(this,
                numbers,
                SearchLayouts.item_select_one_number,
                new String[]{
                        "number"
                },
                new int[]{
                        SearchViewIds.number
                }));
        numberList.setOnItemClickListener(this);
        builder.setTitle(SearchStrings.search_select_one_number);
        builder.setView(view);
        builder.setNegativeButton(SearchStrings.global_cancel,
                new CancelClickListener(this));
        selectDialog = builder.show();
    }


    private List<HashMap<String, String>> buildNumberMaps(
            ContactInfo info) {
        // Each number goes into its own map under the "number" key, which the SimpleAdapter in
        // showNumberDialog binds to SearchViewIds.number.
        List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
        List<String> numbers = info.getNumbers();
        for (String number : numbers) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("number", number);
            list.add(map);
        }
        return list;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops both loaders and removes the network observer that onCreate may have registered.
        ContactLoader.getInstance(this).stop();
        AppLoader.getInstance(this).stop();
        unregisterObserver(this);
    }

}
