// Stand-in for the AMap location SDK's com.amap.api.location.AMapLocalDayWeatherForecast, written
// from the caller in ui/main/MainActivity.java: one day of a forecast (temperatures in degrees
// Celsius without unit).
package com.amap.api.location;

public class AMapLocalDayWeatherForecast {

    private final String dayTemp;
    private final String nightTemp;
    private final String dayWeather;

    public AMapLocalDayWeatherForecast(String dayTemp, String nightTemp, String dayWeather) {
        this.dayTemp = dayTemp;
        this.nightTemp = nightTemp;
        this.dayWeather = dayWeather;
    }

    public String getDayTemp() {
        return dayTemp;
    }

    public String getNightTemp() {
        return nightTemp;
    }

    public String getDayWeather() {
        return dayWeather;
    }
}
