/*
 * Holds two weather-service endpoint URLs as constants; the second points at a CDN host.
 */
package com.norvidor.galanzair.net.data;

public class ApiUrls {
    /** 获取天气信息 */
    public final static String GET_WEATHER                 = "http://weather.hao.360.cn/sed_api_weather_info.php";
    /** 获取天气信息 */
    public final static String GET_WEATHER_BY_CODE         = "http://cdn.weather.hao.360.cn/sed_api_weather_info.php";
}
