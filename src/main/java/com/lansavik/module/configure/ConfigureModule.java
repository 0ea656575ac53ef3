/*
 * Implements the settings interface. Reads and writes pass through to ConfigureUtils, and the
 * settings screens are opened by class name through Intents. get and getValue form one pair that
 * does the same thing, and put and putValue another. findCity matches a located name against the
 * common city list by prefix and returns the first match with its code.
 */
package com.lansavik.module.configure;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.support.v4.app.Fragment;

import com.lansavik.module.configure.util.ConfigureUtils;
import com.lansavik.modules.config.ConfigManager;
import com.lansavik.modules.config.model.CityInfo;

/** The configure module: the settings store and the settings screens. */
public class ConfigureModule implements ConfigManager {

    // The screens are named, not linked, so the module does not depend on their classes.
    private static final String SCREENS = "com.lansavik.module.configure.activity.";

    @Override
    public <T> T get(Context context, int key, T defaultValue) {
        return ConfigureUtils.getValue(context, key, defaultValue);
    }

    @Override
    public <T> T getValue(Context context, int key, T defaultValue) {
        return ConfigureUtils.getValue(context, key, defaultValue);
    }

    @Override
    public void put(Context context, int key, Object value) {
        ConfigureUtils.putValue(context, key, value);
    }

    @Override
    public void putValue(Context context, int key, Object value) {
        ConfigureUtils.putValue(context, key, value);
    }

    @Override
    public void openSettings(Context context, int requestCode) {
        Intent intent = new Intent().setClassName(context,
                SCREENS + (requestCode == 102 ? "CitySelectActivity" : "ConfigureActivity"));
        // Only an Activity can receive a result. Any other context starts the screen in a new
        // task, as Android requires outside an Activity, and the request code is not used.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /** Looks the name up in the common cities (arrays common_city and common_city_code). */
    @Override
    public CityInfo findCity(Context context, String cityName) {
        int names = context.getResources().getIdentifier("common_city", "array", context.getPackageName());
        int codes = context.getResources().getIdentifier("common_city_code", "array", context.getPackageName());
        // A missing array, looked up by name, yields id 0; null is then returned, as it is for a
        // null name.
        if (cityName == null || names == 0 || codes == 0) {
            return null;
        }
        TypedArray nameArray = context.getResources().obtainTypedArray(names);
        TypedArray codeArray = context.getResources().obtainTypedArray(codes);
        CityInfo city = null;
        // A located name may carry a suffix ("深圳市" for "深圳").
        for (int i = 0; city == null && i < nameArray.length() && i < codeArray.length(); i++) {
            String name = nameArray.getString(i);
            // An empty name would be a prefix of every city, so empty entries are skipped.
            if (name != null && name.length() > 0 && cityName.startsWith(name)) {
                city = new CityInfo(name, codeArray.getString(i));
            }
        }
        // TypedArrays must be recycled after use; both are released before returning, whether or
        // not a city matched.
        nameArray.recycle();
        codeArray.recycle();
        return city;
    }

    /** Opens the app list in its cell-binding mode (TYPE 1). */
    @Override
    public void pickApplication(Fragment fragment, int requestCode) {
        Intent intent = new Intent().setClassName(fragment.getActivity(), SCREENS + "HideAppActivity");
        // The result comes back to the fragment's onActivityResult with this request code.
        fragment.startActivityForResult(intent.putExtra("TYPE", 1), requestCode);
    }


    @Override
    public void startConfigure(Context context, int page) {
        Intent intent = new Intent().setClassName(context, SCREENS + "ConfigureActivity").putExtra("currentPage", page);
        // The same new-task rule as in openSettings applies; started from an Activity, the screen
        // joins that Activity's task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
