/*
 * Builds a new map on each call holding one HTTP header, a fixed name paired with a constant
 * client value.
 */
package com.milalio.toolbox;

import java.util.HashMap;
import java.util.Map;

public class WebViewUtils {
    private static final String MY_WEBVIEW_HEADER = "MYAPP-Header";

    private static final String getMYHeader() {
        return "sampleclient";
    }

    public static Map<String, String> getMYHeaders() {
        Map<String, String> map = new HashMap<>();
        map.put(MY_WEBVIEW_HEADER, getMYHeader());
        return map;
    }
}
