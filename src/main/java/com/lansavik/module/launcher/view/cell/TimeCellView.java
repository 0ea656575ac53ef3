/*
 * Shows a launcher cell with the current time, date and weekday, plus the weather for one city
 * taken either from stored settings or from a location result. initViews injects services,
 * inflates one of two layouts by the launcher's column count, reads the stored city, and then
 * either requests weather through loadCity or starts location through startLocation. A location
 * result looks the city up, saves it back to settings and requests weather. Each successful
 * weather response is stored in the weather field and drawn by updateWeather. updateTime redraws
 * the time from onResume, refreshStyle and the posted updateTask, at most once a second.
 */
package com.lansavik.module.launcher.view.cell;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.location.Location;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.solrano.home.R;
import com.lansavik.base.log.Logger;
import com.lansavik.baseui.util.ViewFinder;
import com.lansavik.general.base.http.line.HttpResponse;
import com.lansavik.general.base.http.line.ResponseHandler;
import com.lansavik.inject.core.Inject;
import com.lansavik.inject.core.Injector;
import com.lansavik.module.launcher.WpLauncher;
import com.lansavik.modules.api.ApiService;
import com.lansavik.modules.api.ResponseChecker;
import com.lansavik.modules.config.ConfigManager;
import com.lansavik.modules.config.model.CityInfo;
import com.lansavik.modules.launcher.LauncherCallbacks;
import com.lansavik.modules.launcher.LauncherHost;
import com.lansavik.modules.launcher.Refreshable;
import com.lansavik.modules.launcher.model.AirQuality;
import com.lansavik.modules.launcher.model.CellItem;
import com.lansavik.modules.launcher.model.WeatherInfo;
import com.lansavik.modules.launcher.model.WeatherList;

import org.apache.http.Header;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 多格子时钟样式
 */

public class TimeCellView extends DynamicCellView implements AMapLocationListener, Refreshable {

    private TextView hoursView;
    private TextView amView;
    private TextView dateView;
    private TextView weekView;

    private TextView cityView;
    private TextView temperatureView;
    private TextView weatherView;
    private TextView pm25View;
    private ViewGroup backgroundView;
    private ImageView weatherImageView;

    /**
     * Column count seen when the layout was inflated; refreshStyle compares it with the current
     * count to decide whether the cell must reload.
     */
    private int cellColumns;
    private String[] weekNames;

    @Inject(name = "launcher")
    private LauncherHost launcherService;
    @Inject(name = "configure")
    ConfigManager settings;

    @Inject(name = "api")
    private ApiService networkApi;
    /**
     * Last weather response accepted by a request handler; stays null until one succeeds, and
     * updateWeather draws nothing while it is null.
     */
    WeatherInfo weather;
    private String cityName;
    private String cityCode;

    /**
     * Time of the last updateTime run that was not skipped. Starting at 0 means the first call
     * always passes the one-second throttle.
     */
    private long lastUpdateMillis = 0;

    public TimeCellView(Context context, CellItem item) {
        super(context, item);
    }

    @Override
    protected void initViews(Context context) {
        super.initViews(context);
        // Injection must run before the settings, launcherService and networkApi fields are read
        // below. Each use of them is null-checked, so the cell still shows the time when a service
        // is not supplied.
        Injector.inject(this, TimeCellView.class);
        weekNames = getResources().getStringArray(R.array.week);
        LayoutInflater inflater = LayoutInflater.from(context);
        View v;
        int columns = WpLauncher.getInstance().getLayoutConfig().getCellColumns();
        // A count of 6 picks the time layout and any other count picks the calendar-weather
        // layout. Both branches look up the same view ids and record the count for refreshStyle.
        if (columns == 6) {
            cellColumns = columns;
            v = inflater.inflate(R.layout.item_cell_time, this, false);
        } else {
            cellColumns = columns;
            v = inflater.inflate(R.layout.item_cell_calendar_weather, this, false);
        }
        backgroundView = ViewFinder.find(v, R.id.bg_cell);
        hoursView = ViewFinder.find(v, R.id.hours);
        amView = ViewFinder.find(v, R.id.am);
        dateView = ViewFinder.find(v, R.id.date);
        weekView = ViewFinder.find(v, R.id.week);
        cityView = ViewFinder.find(v, R.id.city);
        ViewFinder.find(v, R.id.layout_location).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (settings != null) {
                    // The click opens settings with the hosting context cast to Activity, so this
                    // only works when the cell sits in an Activity.
                    settings.openSettings((Activity) getContext(), 102);
                }
            }
        });
        temperatureView = ViewFinder.find(v, R.id.temperature);
        pm25View = ViewFinder.find(v, R.id.pm25);
        weatherView = ViewFinder.find(v, R.id.weather);
        weatherImageView = ViewFinder.find(v, R.id.weather_image);
        addView(v, generateDefaultLayoutParams());
        // Key 104 is read as the automatic-location flag, 105 as the city name and 106 as the city
        // code; loadCity and onLocationChanged use the same keys. Without settings the defaults of
        // the fields stay: location off, name and code null.
        if (settings != null) {
            this.mLocationAuto = settings.getValue(getContext(), 104, false);
            this.cityName = settings.getValue(getContext(), 105,
                    getContext().getString(R.string.global_default_city));
            this.cityCode = settings.getValue(getContext(), 106,
                    "101280601");
        }
        Logger.getInstance().debug("mLocationAuto=" + mLocationAuto);
        if (!mLocationAuto) {
            loadCity(cityName, cityCode);
        } else {
            startLocation();
        }
    }

    @Override
    protected void refreshStyle() {
        super.refreshStyle();
        // When the column count changed since inflation, the cell reloads, which also picks the
        // other layout. Otherwise only text colors are reapplied and the time is redrawn, subject
        // to the one-second throttle.
        if (WpLauncher.getInstance().getLayoutConfig().getCellColumns() != cellColumns) {
            // 列数已变化, 重新加载
            reload();
        } else {
            int color = getTextColor();
            hoursView.setTextColor(color);
            dateView.setTextColor(color);
            weekView.setTextColor(color);
            amView.setTextColor(color);
            cityView.setTextColor(color);
            temperatureView.setTextColor(color);
            pm25View.setTextColor(color);
            weatherView.setTextColor(color);
            updateTime();
        }
    }

    /**
     * Declared here but first set in initViews; loadCity reads it again from settings on every
     * call.
     */
    private boolean mLocationAuto = false;

    /**
     * 将服务端天气代码转换为本地图片索引, 无对应时返回 -1
     */
    public static int mapWeatherIndex(String index) {
        // Integer.parseInt throws NumberFormatException on null or non-numeric codes, and the
        // exception is not caught here. Several server codes share one image index, so for example
        // 5 maps to 4 like 4 does, and 24 maps to 8.
        int iOldIndex = Integer.parseInt(index);
        Logger.getInstance().debug("iOldIndex=" + iOldIndex);
        int iNewIndex = -1;
        // Returns -1 for codes below 0, above 53, or with no case, such as 32 or 33.
        if (iOldIndex >= 0 && iOldIndex <= 53) {
            switch (iOldIndex) {
                case 0:
                case 1:
                case 2:
                case 3:
                    iNewIndex = iOldIndex;
                    break;

                case 4:
                    iNewIndex = 4;
                    break;

                case 5:
                    iNewIndex = 4;
                    break;

                case 6:
                    iNewIndex = 5;
                    break;

                case 7:
                case 21:
                    iNewIndex = 6;
                    break;

                case 8:
                case 22:
                    iNewIndex = 7;
                    break;

                case 9:
                case 10:
                case 11:
                case 12:
                case 23:
                case 24:
                case 25:
                    iNewIndex = 8;
                    break;

                case 13:
                    iNewIndex = 9;
                    break;

                case 14:
                case 26:
                    iNewIndex = 10;
                    break;

                case 15:
                case 27:
                    iNewIndex = 11;
                    break;

                case 16:
                case 17:
                case 28:
                    iNewIndex = 12;
                    break;

                case 18:
                    iNewIndex = 13;
                    break;

                case 19:
                    iNewIndex = 14;
                    break;

                case 20:
                case 29:
                case 30:
                case 31:
                    iNewIndex = 15;
                    break;

                case 53:
                    iNewIndex = 16;
                    break;
            }
        }
        return iNewIndex;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // locationPending is set only when the cell was detached while a location proxy was held,
        // so reattaching resumes exactly that pending location.
        if (locationPending) {
            locationPending = false;
            startLocation();
        }
        // Registration here and unregistration in onDetachedFromWindow keep the cell in the
        // launcher callbacks only while it is attached.
        if (launcherService != null) {
            LauncherCallbacks callbacks = launcherService.getCallbacks();
            if (callbacks != null) {
                callbacks.register(this);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing the field makes the next startLocation fetch the proxy instance again; the flag
        // records that the location must restart on reattach.
        if (mAMapLocationManager != null) {
            mAMapLocationManager.a();
            mAMapLocationManager = null;
            locationPending = true;
        }
        if (launcherService != null) {
            LauncherCallbacks callbacks = launcherService.getCallbacks();
            if (callbacks != null) {
                callbacks.unregister(this);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateTime();
    }

    @Override
    public boolean isRemovable() {
        return false;
    }

    @Override
    public boolean isResizable() {
        return false;
    }

    final void updateWeather() {
        if (weather != null) {
            WeatherList wl = weather.getForecast();
            // The temperature range comes from the first forecast entry only, written as
            // low~high℃.
            if (wl.hasData()) {
                temperatureView.setText(String.format("%s~%s℃", wl.get(0).getLowTemperature(), wl.get(0).getHighTemperature()));
            }
            AirQuality airQuality = weather.getAirQuality();
            // The PM2.5 text shows value and level when air-quality data exists, and the no-data
            // string otherwise.
            if (pm25View != null && airQuality != null) {
                if (airQuality.hasData()) {
                    pm25View.setText(String.format("%s %s", airQuality.getIndex().getValue(), airQuality
                            .getIndex().getLevel()));
                } else {
                    pm25View.setText(R.string.global_no_data);
                }
            } else {
                pm25View.setText(R.string.global_no_data);
            }
            int index = -1;
            if (wl != null && wl.hasData()) {
                index = mapWeatherIndex(wl.get(0).getWeatherCode());
            }

            // Index -1, from an empty forecast or an unmapped code, leaves the background, icon
            // and weather text as they were. Otherwise the same index selects the background, icon
            // and label from three parallel arrays, and getResourceId falls back to 0 when an
            // entry is missing.
            if (index != -1) {
                TypedArray bgImages = getResources().obtainTypedArray(R.array.weather_bg_images);
                TypedArray icons = getResources().obtainTypedArray(R.array.weather_images);
                TypedArray text = getResources().obtainTypedArray(R.array.weather_category);
                backgroundView.setBackgroundResource(bgImages.getResourceId(index, 0));
                weatherImageView.setImageResource(icons.getResourceId(index, 0));
                weatherView.setText(text.getString(index));
                // The TypedArrays are recycled only inside this branch, after their values have
                // been read.
                icons.recycle();
                bgImages.recycle();
                text.recycle();
            }
        }
    }

    public void updateTime() {
        long now = System.currentTimeMillis();
        // Calls within one second of the last run return at once. For example, a call 400 ms after
        // the previous one does nothing.
        if (now - lastUpdateMillis < 1000L) {
            return;
        }
        lastUpdateMillis = now;
        Calendar cal = Calendar.getInstance();
        String datetime;
        // In 12-hour mode, hh gives 01 to 12 and the AM/PM label is shown from Calendar.AM_PM. For
        // example, 15:05 gives hour 03 with PM. In 24-hour mode HH gives 00 to 23 and the label is
        // hidden.
        if (!DateFormat.is24HourFormat(getContext())) {
            datetime = DateFormat.format("yyyy#M#d#hh#mm#ss", new Date()).toString();
            amView.setVisibility(View.VISIBLE);
            int hour = cal.get(Calendar.AM_PM);
            if (hour == 0) {
                amView.setText("AM");
            } else {
                amView.setText("PM");
            }
        } else {
            datetime = new SimpleDateFormat("yyyy#M#d#HH#mm#ss", Locale.getDefault())
                    .format(new Date());
            amView.setVisibility(View.GONE);
        }

        // The # separators let the formatted string split into year, month, day, hour, minute and
        // second. Only hour, minute, month and day are displayed.
        String[] time = datetime.split("#");

        if (time != null && time.length >= 6) {
            int week = cal.get(Calendar.DAY_OF_WEEK);
            String year = time[0];
            String month = time[1];
            String day = time[2];
            String hour = time[3];
            String min = time[4];
            hoursView.setText(String.format("%s:%s", hour, min));
            dateView.setText(String.format("%s月%s日", month, day));
            // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so weekNames must hold seven
            // names starting with Sunday. For example, Wednesday is 4 and uses index 3.
            weekView.setText(weekNames[week - 1]);
        }
    }

    public void loadCity(String cityTxt, String cityCodeVal) {
        // Settings are reread on each call. When the automatic-location flag is set, the arguments
        // are ignored and location starts instead.
        if (settings != null) {
            this.mLocationAuto = settings.getValue(getContext(), 104, false);
            this.cityName = settings.getValue(getContext(), 105,
                    getContext().getString(R.string.global_default_city));
            this.cityCode = settings.getValue(getContext(), 106,
                    "101280601");
        }
        if (mLocationAuto) {
            startLocation();
        } else {
            // The arguments override the stored name and code just read, and the city label
            // updates before any weather arrives.
            cityName = cityTxt;
            cityCode = cityCodeVal;
            cityView.setText(cityTxt);
            if (networkApi == null) {
                return;
            }
            networkApi.getWeatherService().requestWeather(cityCodeVal, new ResponseHandler() {
                @Override
                public void onRequestSuccess(int id, int code, Header[] headers, HttpResponse response) {
                    // Only responses with id 48 that pass ResponseChecker replace the weather.
                    // Failures are ignored, so the last drawn weather stays.
                    if (id == 48 && ResponseChecker.isSuccess(response)) {
                        weather = (WeatherInfo) response.getData();
                        if (weather != null) {
                            updateWeather();
                            Logger.getInstance().debug("w success= " + weather);
                        }
                    }
                }

                @Override
                public void onRequestFailure(int id, int code, Header[] headers, HttpResponse response, Throwable throwable) {

                }
            });
        }
    }

    @Override
    public void scheduleTimeUpdate() {
        // Removing before posting leaves at most one pending updateTask in the view's queue,
        // however often this is called.
        removeCallbacks(updateTask);
        post(updateTask);
    }

    private Runnable updateTask = new Runnable() {
        @Override
        public void run() {
            updateTime();
        }
    };

    private LocationManagerProxy mAMapLocationManager;
    /**
     * Set by onDetachedFromWindow and consumed by onAttachedToWindow.
     */
    private boolean locationPending = false;

    private void startLocation() {
        // The proxy is reused until a location callback or a detach clears the field below.
        if (mAMapLocationManager == null) {
            mAMapLocationManager = LocationManagerProxy.getInstance(getContext());
        }
        mAMapLocationManager.a("lbs", 5000, 15, this);
        mAMapLocationManager.a(false);
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        if (location != null) {
            // Only when this check gives 0 is the result used and the proxy released. For any
            // other value the proxy stays held and the method does nothing.
            if (location.a().a() == 0) {
                Logger.getInstance().debug("onLocationChanged()=" + location.c());
                String cityValue = location.c();
                // The value from c() must match a city known to settings. When none matches, the
                // city and weather stay unchanged, but the proxy is still released below.
                CityInfo cityInfo = settings.findCity(getContext(), cityValue);
                if (cityInfo != null) {
                    cityName = cityInfo.getName();
                    cityCode = cityInfo.getCode();
                    // Saving under keys 105 and 106 makes later loadCity and initViews calls read
                    // the located city.
                    settings.putValue(getContext(), 105,
                            cityName);
                    settings.putValue(getContext(),
                            106, cityCode);
                    cityView.setText(cityName);
                    // The weather request is sent only when networkApi exists and
                    // popNetworkDialogIfNeeded returns true.
                    if (networkApi != null && WpLauncher.getInstance().popNetworkDialogIfNeeded(R.string.global_net_error)) {
                        networkApi.getWeatherService().requestWeather(cityCode, new ResponseHandler() {
                            @Override
                            public void onRequestSuccess(int id, int code, Header[] headers, HttpResponse response) {
                                if (id == 48 && ResponseChecker.isSuccess(response)) {
                                    weather = (WeatherInfo) response.getData();
                                    if (weather != null) {
                                        updateWeather();
                                        Logger.getInstance().debug("w success= " + weather);
                                    }
                                }
                            }

                            @Override
                            public void onRequestFailure(int id, int code, Header[] headers, HttpResponse response, Throwable throwable) {

                            }
                        });
                    }
                }
                // Releasing and clearing the proxy after one accepted result means a later
                // location needs a new startLocation call. It also keeps onDetachedFromWindow from
                // setting locationPending.
                mAMapLocationManager.a();
                mAMapLocationManager = null;
            }
        }
    }

    /**
     * Only the AMapLocation overload does work; this and the other platform listener callbacks
     * below are left empty.
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }
}
