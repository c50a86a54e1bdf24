/*
 * Holds static identifier strings for the app and its splash position, shared across the code.
 */
package com.velrobex.gif2.utils;

public class Constants {
    public static final String  APPID               = "YOUR_APP_ID";
    public static final String  SplashPosID         = "YOUR_SPLASH_POS_ID";
}
