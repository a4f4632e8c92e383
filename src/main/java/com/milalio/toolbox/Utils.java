/*
 * Stateless static helpers: density conversions between dp, px and sp, count and timestamp
 * formatting, relative-time labels measured against the system clock, a three-step image
 * animation, and splitting a URL's query text into a key-value map. The URL helpers compose:
 * getPramsMapFromUrl takes the text after the first '?' via getParamsFromUrl and hands it to
 * getParamsMap. calTimeDiff falls back to timestampToString for gaps of three days or more.
 */
package com.milalio.toolbox;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class Utils {


    /**
     * Multiplies by the screen density and adds 0.5 before truncating, so positive results round
     * to nearest: 10dp at density 2.75 gives 27.5 + 0.5, truncated to 28px.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }


    /**
     * Inverse of dip2px with the same rounding: 28px at density 2.75 gives 10.18 + 0.5, truncated
     * to 10dp.
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    //根据阅读的次数做处理，>=10K  就用K 显示,小于10K 就显示数字
    public static String changeCountToK(String  readCount  ) {

        // Non-numeric text throws NumberFormatException and null throws NullPointerException;
        // nothing is caught here.
        Double counts = Double.valueOf(readCount);
        // "12345" becomes 12.345 thousands, which is at least 10, so it returns "12.3K"; "9999"
        // gives 9.999 and is returned as passed in.
        return  counts / 1000 >= 10 ? String.format("%.1f", counts / 1000) + "K" : readCount;
    }

    /**
     * Uses scaledDensity, which includes the user's font size setting, so the same px value can
     * map to different sp on one device.
     */
    public static int px2sp(Context context, float pxValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale + 0.5f);
    }

    public static void startActivity(Context context, Class activity) {
        Intent intent = new Intent(context, activity);
        context.startActivity(intent);
    }


    /**
     * 函数功能：格式化日期时间
     */

    public static String timestampToString(long timeStamp) {
        // A new formatter is built per call and formats in the device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");

        return sdf.format(new Date(timeStamp));
    }



    /**
     * A null argument throws NullPointerException when unboxed into before.
     */
    public  static  String   calTimeDiff(Long beforeDate ){

        Date curDate = new Date(System.currentTimeMillis());

        long cur = curDate.getTime();
        long before = beforeDate;
        long different = cur - before;

        // Zero or negative gaps, meaning a timestamp now or in the future, skip straight to the
        // final "just now" label.
        if (different > 0) {
            long second = 1000;
            long minute = second * 60;
            long hour = minute * 60;
            long day = hour * 24;

            // Splits the gap into whole days plus remaining hours, minutes and seconds: 5,400,000
            // ms gives 0 days, 1 hour, 30 minutes, 0 seconds, so the result is "1小时前".
            long dayC = different / day;
            long hourC = different / hour - dayC * 24;
            long minC = different / minute - dayC * 24 * 60 - hourC * 60;
            long sec = different / second - dayC * 24 * 60 * 60 - hourC * 60 * 60 - minC * 60  ;

         String   yesterday = "昨天";
        String   beforDay ="前天";
            // Any full day wins over hours: 1 day gives the "yesterday" label, 2 days "the day
            // before", and 3 or more the full formatted timestamp.
            if (dayC  > 0) {
                if(dayC == 1){
                    return yesterday;
                }else if(dayC == 2){
                    return beforDay;
                }else{
                  return   timestampToString(beforeDate);
                }
            }
            if (hourC > 0) {
                return hourC + "小时前";
            }
            if (minC > 0) {
                return minC + "分钟前";
            }
            if (sec > 0) {
                return sec + "秒前";
            }
        }
        // Also reached for positive gaps under one second, since every unit then truncates to
        // zero.
        return "刚刚";
    }



    /**
     * 7：至少一周前
     * 1：一天到一周前
     * 0：不足一天
     * */
    public  static  int   calTime(Long beforeDate ){

        // Stays 0 when the gap is zero, negative or under one full day.
        int typpe =0;
        Date curDate = new Date(System.currentTimeMillis());

        long cur = curDate.getTime();
        long before = beforeDate;
        long different = cur - before;

        if (different > 0) {
            long second = 1000;
            long minute = second * 60;
            long hour = minute * 60;
            long day = hour * 24;

            long dayC = different / day;
            long hourC = different / hour - dayC * 24;
            long minC = different / minute - dayC * 24 * 60 - hourC * 60;
            long sec = different / second - dayC * 24 * 60 * 60 - hourC * 60 * 60 - minC * 60  ;

            // A gap of 8 days gives 7, a gap of 3 days gives 1; the hour, minute and second parts
            // play no role in the result.
            if (dayC  >=7) {
                typpe = 7;
            }else if(dayC >=1 && dayC <7){
                typpe = 1;
            }
         }
        return typpe;
     }


    public static String getDiscount(double discount) {
        // String.valueOf gives "8.0" for 8.0, which is trimmed to "8"; 8.5 stays "8.5".
        String dis = String.valueOf(discount);
        if (dis.contains(".")) {
            String[] dis_arr = dis.split("\\.");
            if (dis_arr[1].equals("0")) {
                dis = dis_arr[0];
            }
        }
        return dis;
    }

    /**
     * 位移后缩放渐变动画
     *
     * @param imageView
     * @param time      位移时间
     * @param scale     缩放差
     * @param translate 位移距离
     */
    public static void alphaButtonAnmation(final ImageView imageView, final long time, final float scale, float translate) {
        // Step one slides the view from translate (a fraction of the parent's width) back to its
        // own position over time ms; its end listener starts the next step.
        AnimationSet animationSet_translate = new AnimationSet(true);
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, translate, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0);
        translateAnimation.setDuration(time);
        animationSet_translate.addAnimation(translateAnimation);
        imageView.startAnimation(animationSet_translate);
        animationSet_translate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Step two shrinks or grows to scale around the view's center while fading to 40%
                // opacity over 120 ms.
                AnimationSet animationSet = new AnimationSet(true);
                ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, scale, 1.0f, scale, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                animationSet.addAnimation(scaleAnimation);
                AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.4f);
                animationSet.addAnimation(alphaAnimation);
                animationSet.setDuration(120);
                animationSet.setInterpolator(new AccelerateInterpolator());
                // Fill-after holds the scaled, faded state until step three replaces it, so the
                // view does not snap back between steps.
                animationSet.setFillAfter(true);
                animationSet.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Step three reverses step two over 120 ms, and with fill-after off the
                        // view ends in its normal state.
                        AnimationSet animationSet = new AnimationSet(true);
                        ScaleAnimation scaleAnimation = new ScaleAnimation(scale, 1.0f, scale, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                        animationSet.addAnimation(scaleAnimation);
                        AlphaAnimation alphaAnimation = new AlphaAnimation(0.4f, 1.0f);
                        animationSet.addAnimation(alphaAnimation);
                        animationSet.setDuration(120);
                        animationSet.setInterpolator(new DecelerateInterpolator());
                        animationSet.setFillAfter(false);
                        imageView.startAnimation(animationSet);
                    }
                });
                imageView.startAnimation(animationSet);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * 根据一个网址返回参数部分？
     * @param url
     * @return
     */
    public static String getParamsFromUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        // Without a '?', indexOf returns -1, so the whole string is returned: "a.html?x=1" gives
        // "x=1", "x=1" gives "x=1".
        return url.substring(url.indexOf("?") + 1);
    }

    /**
     * 解析参数到map里
     * @param url
     * @return
     */
    public static Map<String, String> getParamsMap(String url) {
        // Values are not URL-decoded, and a repeated key keeps its last value.
        Map<String, String> map = new HashMap<>();
        String[] tmp = url.split("&");
        for (int i = 0; i < tmp.length; i++) {
            int ind = tmp[i].indexOf("=");
            // Pieces with no '=' or ending in '=' are dropped: "x=1&y=&z" gives only x to 1. A
            // null url throws NullPointerException on split.
            if (ind != -1 && ind != tmp[i].length() - 1) {
                map.put(tmp[i].substring(0, ind), tmp[i].substring(ind + 1));
            }
        }
        return map;
    }

    /**
     * 获取参数map
     * @param url
     * @return
     */
    public static Map<String, String> getPramsMapFromUrl(String url) {
        // A null or empty url becomes "", which splits into one piece with no '=', so the result
        // is an empty map.
        return getParamsMap(getParamsFromUrl(url));
    }


}
