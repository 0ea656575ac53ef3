/*
 * Maps element-file names to the six weather element classes and fills them from a weather
 * request. WeatherUpdater listens to the attach state of an anchor element. On each attach it
 * writes the configured city name and asks the weather service for the configured city code. When
 * the response arrives, it writes today's temperature range, state picture, state text and
 * air-quality index into whichever of those elements were given.
 */
package com.lansavik.module.lockscreen.bean.element;

import android.content.Context;

import com.lansavik.general.base.http.line.HttpResponse;
import com.lansavik.general.base.http.line.ResponseHandler;
import com.lansavik.inject.core.Injector;
import com.lansavik.module.launcher.view.cell.TimeCellView;
import com.lansavik.module.lockscreen.R;
import com.lansavik.module.lockscreen.registry.ElementRegistry;
import com.lansavik.modules.api.ApiService;
import com.lansavik.modules.api.ResponseChecker;
import com.lansavik.modules.config.ConfigManager;
import com.lansavik.modules.launcher.model.AirQuality;
import com.lansavik.modules.launcher.model.WeatherInfo;
import com.lansavik.modules.launcher.model.WeatherList;

import org.apache.http.Header;

/** The weather elements of a style. */
public final class LockWeather implements IElementGroup {

    /**
     * Same contract as the clock group: an unknown name gets a warning and null.
     */
    public Class<? extends IElement> getElementClass(String name) {
        switch (name) {
            case "Location":
                return Location.class;
            case "Temperature":
                return Temperature.class;
            case "WeatherStateImage":
                return WeatherStateImage.class;
            case "WeatherStateText":
                return WeatherStateText.class;
            case "Pm25Value":
                return Pm25Value.class;
            case "Pm25Description":
                return Pm25Description.class;
            default:
                ElementRegistry.logger().warn("未知类型: " + name);
                break;
        }
        return null;
    }

    /** Weather element: the Location text. */
    public static final class Location extends ChangeableTextElement {
    }

    /** Weather element: the Pm25Description text. */
    public static final class Pm25Description extends ChangeableTextElement {
    }

    /** Weather element: the Pm25Value text. */
    public static final class Pm25Value extends ChangeableTextElement {
    }

    /** Weather element: the Temperature text. */
    public static final class Temperature extends ChangeableTextElement {
    }

    /** Weather element: the picture of the weather state. */
    public static final class WeatherStateImage extends ImageElement {
    }

    /** Weather element: the WeatherStateText text. */
    public static final class WeatherStateText extends ChangeableTextElement {
    }

    /**
     * Fills the weather elements with the weather of the configured city (configure keys 105 name,
     * 106 code, as the desktop's time tile reads them), asked each time the elements are attached.
     */
    public static final class WeatherUpdater extends ResponseHandler implements IElement.OnAttachStateChangedListener {

        private final Location location;
        private final Temperature temperature;
        private final WeatherStateImage stateImage;
        private final WeatherStateText stateText;
        private final Pm25Value pm25Value;
        private final Pm25Description pm25Description;
        /**
         * Location if present, else temperature. Only the anchor's attach starts a request, so
         * with both absent the updater never runs.
         */
        private final LockElement anchor;

        public WeatherUpdater(Location location, Temperature temperature,
                              WeatherStateImage stateImage, WeatherStateText stateText,
                              Pm25Value pm25Value, Pm25Description pm25Description) {
            this.location = location;
            this.temperature = temperature;
            this.stateImage = stateImage;
            this.stateText = stateText;
            this.pm25Value = pm25Value;
            this.pm25Description = pm25Description;
            anchor = location != null ? location : temperature;
            if (anchor != null) {
                anchor.setAttachStateListener(this);
            }
        }

        @Override
        public void onAttachStateChanged(IElement element, boolean attached) {
            if (!attached) {
                return;
            }
            // anchor is non-null here, because only the anchor was given this listener.
            Context context = anchor.getContext2();
            // Both modules are looked up on every attach. If either is missing, nothing is shown
            // and no request is made.
            ConfigManager config = (ConfigManager) Injector.getModule("configure", ConfigManager.class);
            ApiService api = (ApiService) Injector.getModule("api", ApiService.class);
            if (config == null || api == null) {
                return;
            }
            if (location != null) {
                location.setText(config.getValue(context, 105, ""));
            }
            // The second argument is the fallback code when none is configured. This updater
            // receives the answer through the ResponseHandler callbacks.
            api.getWeatherService().requestWeather(config.getValue(context, 106, "101280601"), this);
        }

        @Override
        public void onRequestSuccess(int id, int code, Header[] headers, HttpResponse response) {
            // Other request ids, unsuccessful responses and empty data are ignored, and the
            // elements keep their previous texts.
            if (id == 48 && ResponseChecker.isSuccess(response) && response.getData() != null) {
                show((WeatherInfo) response.getData());
            }
        }

        /**
         * A failure changes nothing, so the elements keep whatever they last showed.
         */
        @Override
        public void onRequestFailure(int id, int code, Header[] headers, HttpResponse response, Throwable error) {
        }

        private void show(WeatherInfo weather) {
            // The first forecast day is taken as today. With no days, only the air quality can
            // change.
            WeatherList days = weather.getForecast();
            if (days.hasData()) {
                WeatherList.Day today = days.get(0);
                if (temperature != null) {
                    // Example: low 18 and high 26 give "18~26°".
                    temperature.setText(today.getLowTemperature() + "~" + today.getHighTemperature() + "°");
                }
                if (stateImage != null) {
                    stateImage.setImageUri(ImageElement.buildPictureUri("weather_" + today.getWeatherCode() + ".png"));
                    stateImage.onScreenReady();
                }
                if (stateText != null) {
                    // the time tile's names of the weather states, indexed as it indexes them
                    int index = TimeCellView.mapWeatherIndex(today.getWeatherCode());
                    // -1 means the code has no entry in the array, so the state text is left
                    // unchanged.
                    if (index != -1) {
                        stateText.setText(anchor.getContext2().getResources()
                                .getStringArray(R.array.weather_category)[index]);
                    }
                }
            }
            // Air quality is read even when the forecast is empty; the value and level both come
            // from its index.
            AirQuality air = weather.getAirQuality();
            if (air != null && air.hasData()) {
                if (pm25Value != null) {
                    pm25Value.setText(air.getIndex().getValue());
                }
                if (pm25Description != null) {
                    pm25Description.setText(air.getIndex().getLevel());
                }
            }
        }
    }
}
