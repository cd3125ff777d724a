/*
 * Device model, OS version and app version, each starting as an empty string.
 */
package it.pritavik.silcamykeys.model;

public class AppInfo {

  public String deviceModel = "";
  public String osVersion = "";
  public String appVersion = "";

}
