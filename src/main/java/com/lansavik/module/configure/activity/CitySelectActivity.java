/*
 * Lets the user pick a city from a built-in list or a search, and passes the choice back as the
 * activity result. initViews injects the config store and makes sure the city database file
 * exists, copying it from the assets if it is absent. It then binds the grid to the cities list
 * and fills that list from two parallel resource arrays of names and codes. The grid and the
 * search result list both use CityGridClickListener. returnCity stores a chosen city in the config
 * and sets the result, and voice input arrives through onActivityResult to fill the search box.
 */
package com.lansavik.module.configure.activity;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.lansavik.inject.core.Inject;
import com.lansavik.inject.core.Injector;
import com.lansavik.base.log.Logger;
import com.lansavik.baseui.ui.wp8.BaseWpActivity;
import com.lansavik.module.configure.ConfigArrays;
import com.lansavik.module.configure.ConfigIds;
import com.lansavik.module.configure.ConfigLayouts;
import com.lansavik.module.configure.ConfigStrings;
import com.lansavik.module.configure.city.CityAdapter;
import com.lansavik.module.configure.city.CityDatabase;
import com.lansavik.modules.config.ConfigManager;
import com.lansavik.modules.config.model.CityInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class CitySelectActivity extends BaseWpActivity {
    @Inject(value = "configure")
    ConfigManager configureModule;
    ArrayList<CityInfo> cities = new ArrayList<CityInfo>();
    private ArrayList<CityInfo> searchResults = new ArrayList<CityInfo>();
    @Override
    protected void initViews() {
        Injector.inject(this);
        setContentView(ConfigLayouts.layout_city_select);
	    setTitle(ConfigStrings.configure_city_setting);
        // The database file must be in place before CityDatabase is created, so this runs ahead of
        // the list and search setup.
        cityDatabase = cancelLineRequest();
	    cityGrid = (GridView)findView(ConfigIds.common_list);
	    cityGrid.setAdapter(new CityAdapter(this,this,cities, ConfigLayouts.item_select_city));
	    cityGrid.setOnItemClickListener(new CityGridClickListener(this));
        cities.clear();
        // Names and codes are paired by index, so common_city_code needs at least as many entries
        // as common_city.
        TypedArray name = getResources().obtainTypedArray(ConfigArrays.common_city);
        TypedArray code = getResources().obtainTypedArray(ConfigArrays.common_city_code);
        int len=name.length();
        if(len>0)
        {
            for (int i=0;i<len;i++)
            {
                CityInfo info=new CityInfo();
                info.setName(name.getString(i));
                info.setCode(code.getString(i));
                cities.add(info);
            }
        }
        // The TypedArrays are recycled once they have been read, as the Android API requires.
        name.recycle();
        code.recycle();
        SearchTextWatcher watcher=new SearchTextWatcher(this);
        searchInput = (EditText) findView(ConfigIds.search_key);
        searchInput.addTextChangedListener(watcher);
        resultList = (ListView) findView(ConfigIds.result_list);
        resultList.setTextFilterEnabled(true);
        resultList.setOnItemClickListener(new CityGridClickListener(this));
        searchButton= (ImageView) findView(ConfigIds.ib_search);
        searchButton.setOnClickListener(new SearchClickListener(this));
    }
    GridView cityGrid;
    CityDatabase cityDatabase;
    CityAdapter cityAdapter;
    ListView resultList;
    private EditText   searchInput;
    private ImageView  searchButton;
    /**
     * Copies the bundled city database from the assets on first use and opens it.
     */
    private CityDatabase cancelLineRequest() {
        // The file sits in the parent of the files directory and is copied only when it is
        // missing, so an existing copy is never refreshed.
        String path=getFilesDir().getParent()+File.separator+"city.db";
        File file=new File(path);
        if(!file.exists()){
            Logger.getInstance().debug("db is not exists");
            try {
                InputStream is = getAssets().open("city.db");
                FileOutputStream fos = new FileOutputStream(file);
                byte[] buffer = new byte[1024];
                int count = 0;
                // The loop copies 1024-byte chunks until read returns -1 at the end of the stream.
                while ((count = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, count);
                    fos.flush();
                }
                fos.close();
                is.close();

            } catch (IOException e) {

                e.printStackTrace();
                // If the copy fails, the partial file is removed so a later launch copies it again,
                // and the activity finishes.
                file.delete();
                finish();
            }

        }
        // A database object is returned even after a failed copy.
        return new CityDatabase(this);
    }

    /**
     *
     * @param CityInfo - the selected city
     */
    void returnCity(CityInfo CityInfo) {
        // A code of "0" skips the config write but still sets the result. Otherwise key 104 gets
        // false, 105 the name and 106 the code.
        if(configureModule!=null&&!CityInfo.getCode().equals("0"))
        {
            configureModule.put(this, 104,false);
            configureModule.put(this, 105,CityInfo.getName());
            configureModule.put(this,106,CityInfo.getCode());
        }
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("CITY", CityInfo);
        intent.putExtras(bundle);
        // The result is set, but the activity is not finished here.
        setResult(RESULT_OK, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1://Voice

                if (resultCode == RESULT_OK && null != data) {
                    ArrayList<String> text = data
                            .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    // The first recognition result is used, and setting it fires the search text
                    // watcher.
                    searchInput.setText(text.
                            get(0));
                }
                break;
        }
    }
}
