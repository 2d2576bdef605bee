// Stand-in for the AMap location SDK's com.amap.api.location.AMapLocalWeatherListener, written
// from the callers in ui/main/MainActivity.java (the SDK spells the second method "Forecase").
package com.amap.api.location;

public interface AMapLocalWeatherListener {

    void onWeatherLiveSearched(AMapLocalWeatherLive liveWeather);

    void onWeatherForecaseSearched(AMapLocalWeatherForecast forecast);
}
