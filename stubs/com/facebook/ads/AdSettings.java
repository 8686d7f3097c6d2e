// Stand-in for Facebook Audience Network's AdSettings (an ad service, not rebuilt): keeps the data
// processing options it is given and sends them nowhere.
package com.facebook.ads;

public class AdSettings {
    public static String[] dataProcessingOptions;

    public static void setDataProcessingOptions(String[] options) {
        dataProcessingOptions = options;
    }
}
