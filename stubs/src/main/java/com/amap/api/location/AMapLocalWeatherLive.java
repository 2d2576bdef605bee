// Stand-in for the AMap location SDK's com.amap.api.location.AMapLocalWeatherLive, written from
// the caller in ui/main/MainActivity.java: the live weather of a city (texts as the service gives
// them, temperature in degrees Celsius without unit).
package com.amap.api.location;

import com.amap.api.location.core.AMapException;

public class AMapLocalWeatherLive {

    private final String city;
    private final String temperature;
    private final String weather;
    private final String windDir;
    private final String windPower;
    private final String humidity;
    private AMapException exception = new AMapException(AMapException.CODE_OK, "success");

    public AMapLocalWeatherLive(String city, String temperature, String weather, String windDir,
            String windPower, String humidity) {
        this.city = city;
        this.temperature = temperature;
        this.weather = weather;
        this.windDir = windDir;
        this.windPower = windPower;
        this.humidity = humidity;
    }

    /** An answer that carries only an error (all texts null). */
    static AMapLocalWeatherLive failed(AMapException exception) {
        AMapLocalWeatherLive live = new AMapLocalWeatherLive(null, null, null, null, null, null);
        live.exception = exception;
        return live;
    }

    public AMapException getAMapException() {
        return exception;
    }

    public String getCity() {
        return city;
    }

    public String getTemperature() {
        return temperature;
    }

    public String getWeather() {
        return weather;
    }

    public String getWindDir() {
        return windDir;
    }

    public String getWindPower() {
        return windPower;
    }

    public String getHumidity() {
        return humidity;
    }
}
