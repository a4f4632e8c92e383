package com.milalio.toolbox;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StrUtil {
    /**
     * 把 src 中从 start 到 end 的字符用 mask 遮贴
     * @param src 原字符串
     * @param mask 遮罩字符
     * @param start  起始位置
     * @param end    结束位置
     * @return 处理后的新字符串
     */
    public static String maskStr(String src, char mask, int start, int end) {
        // start and end are 1-based, and characters start through end-1 are masked. E.g.
        // ("13812345678", '*', 4, 8) gives "138****5678". start below 1 or end past length+1 makes
        // substring throw.
        int len= end-start;
        if(len>0 && !TextUtils.isEmpty(src)) {
            StringBuffer sb=new StringBuffer();
            sb.append(src.substring(0, start-1));
            for(int i=0;i<len;i++) {
                sb.append(mask);
            }
            sb.append(src.substring(end-1));
            src=sb.toString();
        }
        return src;
    }

    /**
     * 检测密码是否 6-20 个字，且至少有字母、数字、特殊符号中的两种组成。
     *
     * @param pwd 原字符串
     * @return BOOL
     */
    public static boolean checkPWD(String pwd) {
        // Counts the digit, letter and listed-symbol classes, and any two suffice. Other
        // characters, such as spaces, count toward length but toward no class.
        if (pwd == null || pwd.length() < 6 || pwd.length() > 20) {
            return false;
        }
        int flag = 0;
        Pattern p = Pattern.compile(".*\\d.*");
        Matcher m = p.matcher(pwd);
        if (m.matches()) {
            flag++;
        }
        p = Pattern.compile(".*[a-zA-Z]+.*");
        m = p.matcher(pwd);
        if (m.matches()) {
            flag++;
        }
        p = Pattern.compile(".*[@#$+&\\-\\[\\]_%]+.*");
        m = p.matcher(pwd);
        if (m.matches()) {
            flag++;
        }
        return flag >= 2;
    }
}
