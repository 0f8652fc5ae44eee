/*
 * Carries the query parameters for a weather lookup by network address: a fixed app tag, a format
 * that defaults to JSON, and the device IP.
 */
package com.norvidor.galanzair.net.data;

public class GetWeatherParamByNetIp {
    private String app = "aircleaner";  //获取天气所需参数
    private String fmt = "json"; //数据格式
    /**
     * Has no default, so it stays null until setIp is called.
     */
    private String ip; //string 通过设备网络地址获取天气

    public String getIp() {
        return ip;
    }
    public void setIp(String ip) {
        this.ip = ip;
    }
    public String getFmt() {
        return fmt;
    }
    public void setFmt(String fmt) {
        this.fmt = fmt;
    }
    public String getApp() {
        return app;
    }
    public void setApp(String app) {
        this.app = app;
    }
}
