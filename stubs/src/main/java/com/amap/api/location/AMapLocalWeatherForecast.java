// Stand-in for the AMap location SDK's com.amap.api.location.AMapLocalWeatherForecast, written
// from the caller in ui/main/MainActivity.java: the forecast of the current city, today first.
package com.amap.api.location;

import com.amap.api.location.core.AMapException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AMapLocalWeatherForecast {

    private final List<AMapLocalDayWeatherForecast> days;
    private final AMapException exception;

    AMapLocalWeatherForecast(List<AMapLocalDayWeatherForecast> days, AMapException exception) {
        this.days = Collections.unmodifiableList(new ArrayList<AMapLocalDayWeatherForecast>(days));
        this.exception = exception;
    }

    public AMapException getAMapException() {
        return exception;
    }

    /** The days of the forecast, today first; empty on an error. */
    public List<AMapLocalDayWeatherForecast> getWeatherForecast() {
        return days;
    }
}
