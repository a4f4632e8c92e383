/*
 * WebViewClient that loads every link navigation itself with platform and device-id query
 * parameters appended. It injects a script into pages from one host once they finish loading and
 * logs load errors. Two helpers split a URL's query into a key/value map.
 */
package com.milalio.ui;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.milalio.toolbox.Device;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("deprecation")
public class BaseWebViewClient extends WebViewClient {

    // 追加公共参数后加载
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Every navigation handled here loads with the common parameters appended.
        view.loadUrl(appendParamsIfNeed(url));
        // Returning true tells the WebView the navigation is handled here, so it does not also
        // load the original URL.
        return true;
    }
    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Injects a script tag into the finished page's head only for URLs that pass isGuahao.
        if (isGuahao(url)) {
            view.loadUrl("javascript:(function(){"
                    + "var links= document.createElement('script');"
                    + "links.setAttribute('src','https://rs.provider.example/public/js/1.0/wy/headerHide.js'); "
                    + "document.getElementsByTagName('head')[0].appendChild(links);"
                    + "})();");
        }
    }

    private boolean isGuahao(String url) {
        boolean ret = false;
        // A plain substring test, so a match anywhere in the URL, including its query string,
        // counts.
        ret = ret || url.contains("guahao.com");
        return ret;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        Log.e("BaseWebViewClient", errorCode + "--" + description + "--" + failingUrl);
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    protected String appendParamsIfNeed(final String url) {
        String params = "platform=2&uuid=" + Device.getInstance().mIMEI;
        // For example, "a.html?x=1" becomes "a.html?x=1&platform=2&uuid=<id>", while "a.html"
        // becomes "a.html?platform=2&uuid=<id>".
        if (url.indexOf("?") > -1) {
            return url + "&" + params;
        } else {
            return url + "?" + params;
        }
    }

    /**
     * 从参数串中提取所有的参数。
     * 
     * @param query
     *            参数串
     * @return 参数映射
     */
    protected Map<String, String> getParamsMap(String query) {
        Map<String, String> map = new HashMap<String, String>();
        String[] tmp = query.split("&");
        for (int i = 0; i < tmp.length; ++i) {
            // 有"="号 且 "="号不是最后一个字符串
            int ind = tmp[i].indexOf("=");
            // For "a=1&b=&c" only a=1 is kept; a key repeated later in the string overwrites the
            // earlier value, and the value keeps everything after the first "=".
            if (ind != -1 && ind != tmp[i].length() - 1) {
                map.put(tmp[i].substring(0, ind), tmp[i].substring(ind + 1));
            }
        }
        return map;
    }

    /**
     * 根据调用规则，截取出第一个“?”后的所有参数，“?”不包括在内。
     * 
     * @param url
     *            地址
     * @return “?”后的任意参数。
     */
    protected String getParamsFromUrl(String url) {
        // If there is no "?", indexOf returns -1, the substring starts at 0, and the whole URL is
        // returned.
        return TextUtils.isEmpty(url) ? "" : url.substring(url.indexOf("?") + 1);
    }
}
