/*
 * Holds fixed values that every school-server request sends along.
 */
package com.alridex.veda.Constants;

public class AppConstants {

    // The app's id at the school server.
    public static final String appId = "new_horizon_english_school";
}
