// Stand-in for the AMap location SDK's com.amap.api.location.LocationManagerProxy, written from
// the caller in ui/main/MainActivity.java: weather of the device's current city. No location or
// network service is used: the answers come from a small state of this class (a city, its live
// weather and a forecast of three days, today first), which a test may change with setWeather /
// clearWeather. Answers are posted to the main thread, as the SDK calls back there.
package com.amap.api.location;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.core.AMapException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LocationManagerProxy {

    /** requestWeatherUpdates type: live weather. */
    private static final int WEATHER_TYPE_LIVE = 1;
    /** requestWeatherUpdates type: forecast. */
    private static final int WEATHER_TYPE_FORECAST = 2;

    private static AMapLocalWeatherLive live;
    private static List<AMapLocalDayWeatherForecast> forecast;

    static {
        reset();
    }

    /** Back to the start state: 杭州市, clear, and three days of forecast. */
    public static synchronized void reset() {
        setWeather(new AMapLocalWeatherLive("杭州市", "26", "晴", "东南", "3", "60"),
                Arrays.asList(new AMapLocalDayWeatherForecast("28", "19", "晴"),
                        new AMapLocalDayWeatherForecast("27", "18", "多云"),
                        new AMapLocalDayWeatherForecast("24", "17", "小雨")));
    }

    /** The current city's live weather and its forecast (today first). */
    public static synchronized void setWeather(AMapLocalWeatherLive liveWeather,
            List<AMapLocalDayWeatherForecast> days) {
        live = liveWeather;
        forecast = new ArrayList<AMapLocalDayWeatherForecast>(days);
    }

    /** No weather known: both kinds of request answer with error CODE_NO_WEATHER. */
    public static synchronized void clearWeather() {
        live = null;
        forecast = null;
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean destroyed;

    private LocationManagerProxy() {
    }

    public static LocationManagerProxy getInstance(Activity activity) {
        return new LocationManagerProxy();
    }

    /**
     * Answers the listener once, on the main thread: type WEATHER_TYPE_LIVE with
     * onWeatherLiveSearched, WEATHER_TYPE_FORECAST with onWeatherForecaseSearched. Nothing is
     * answered after destroy().
     */
    public void requestWeatherUpdates(final int type, final AMapLocalWeatherListener listener) {
        if (destroyed || listener == null) {
            return;
        }
        final AMapLocalWeatherLive liveAnswer;
        final AMapLocalWeatherForecast forecastAnswer;
        synchronized (LocationManagerProxy.class) {
            AMapException noWeather = new AMapException(AMapException.CODE_NO_WEATHER, "no weather");
            liveAnswer = live != null ? live : AMapLocalWeatherLive.failed(noWeather);
            forecastAnswer = forecast != null
                    ? new AMapLocalWeatherForecast(forecast, new AMapException(AMapException.CODE_OK, "success"))
                    : new AMapLocalWeatherForecast(new ArrayList<AMapLocalDayWeatherForecast>(), noWeather);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                if (type == WEATHER_TYPE_LIVE) {
                    listener.onWeatherLiveSearched(liveAnswer);
                } else if (type == WEATHER_TYPE_FORECAST) {
                    listener.onWeatherForecaseSearched(forecastAnswer);
                }
            }
        });
    }

    /** Stops this instance: pending answers are dropped. */
    public void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
    }
}
