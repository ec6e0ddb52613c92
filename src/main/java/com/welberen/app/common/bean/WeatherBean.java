/*
 * Plain holder of weather strings: today's temperature with stat, and tomorrowTemperature with
 * tomorrow, each exposed only through a getter.
 */
package com.welberen.app.common.bean;

/**
 * @Des 今明两天天气
 */
public class WeatherBean {
  private String temperature;
  private String stat;
  private String tomorrowTemperature;
  private String tomorrow;

  public String getTemperature() {
    return temperature;
  }

  public String getStat() {
    return stat;
  }

  public String getTomorrowTemperature() {
    return tomorrowTemperature;
  }

  public String getTomorrow() {
    return tomorrow;
  }
}
