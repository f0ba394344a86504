/*
 * Static, stateless helpers for text shown in the UI: measuring width with wide characters counted
 * as two, cutting text to such a width with an optional ellipsis, turning HTML into a Spanned with
 * resource-based images and replaced link spans, formatting decimals with or without zero padding,
 * and regex checks for mobile, landline and email input. truncateByBytes uses getDisplayLength for
 * its first width check and then repeats the same per-character rule while it cuts. The three
 * decimal formatters build the same DecimalFormat pattern and differ only in what they do with its
 * output.
 */
package com.weldatix.mobile.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.URLSpan;

import com.weldatix.mobile.log.LogManager;
import com.weldatix.newmobile.R;

import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串相关工具函数
 *
 */
public class StringUtil {

    /**
     * 返回字符串的长度，其中双字节字符会计算为2个长度
     * @param val
     * @return
     */
    public static int getDisplayLength(String val) {
        // Each char is tested alone against the class [Α-￥], a range from Greek capital Alpha to
        // the fullwidth yen sign that covers CJK ideographs and fullwidth forms. Those chars add 2
        // and all others add 1, so "ab中" gives 1+1+2 = 4. A character outside the BMP is two
        // surrogate chars, each inside the range, so it counts 4. A null val throws.
        int length = 0;
        for (int i = 0; i < val.length(); i++) {
            String word = val.substring(i, i + 1);
            if (word.matches("[Α-￥]")) {
                length += 2;
            } else {
                length++;
            }
        }
        return length;
    }

    public static Spanned toSpannedHtml(String html, final Resources resources, final Context context) {
        // Only the exact lowercase tag forms are stripped or rewritten. A null or empty html
        // becomes "", so fromHtml always receives a string.
        if (!TextUtils.isEmpty(html)) {
            html = html.replaceAll("<div>", "").replaceAll("</div>", "")
                    .replaceAll("<br/>", "<br>");
        } else {
            html = "";
        }
        Spanned converted = Html.fromHtml(html, new Html.ImageGetter() {

            @Override
            public Drawable getDrawable(String resourceId) {
                // Html.fromHtml calls this once for each img tag, passing its src.
                Drawable drawable = null;
                int id = 0;
                // An img src of "[face]<id>" or "[published_range]<id>" picks a fixed size from
                // dimens; any other src is read as a bare resource id. A src that is not numeric
                // yields no drawable.
                if (resourceId.startsWith("[" + "face" + "]")) {
                    // replace removes every "[face]" in the src, not only the prefix. The rest
                    // must parse as an int, and a NumberFormatException here is not caught, so it
                    // escapes toSpannedHtml.
                    id = Integer.parseInt(resourceId.replace("[" + "face" + "]", ""));
                    drawable = resources.getDrawable(id);
                    // Prefixed images get a fixed size from dimens whatever their own size is.
                    // Bare ids below keep their intrinsic size.
                    drawable.setBounds(0, 0,
                            resources.getDimensionPixelSize(R.dimen.kankan_face_width),
                            resources.getDimensionPixelSize(R.dimen.kankan_face_height));
                } else if (resourceId.startsWith("[" + "published_range" + "]")) {
                    id = Integer.parseInt(resourceId.replace("[" + "published_range" + "]", ""));
                    drawable = resources.getDrawable(id);
                    drawable.setBounds(0, 0,
                            resources.getDimensionPixelSize(R.dimen.kankan_range_width),
                            resources.getDimensionPixelSize(R.dimen.kankan_range_height));
                } else {
                    try {
                        id = Integer.parseInt(resourceId);
                    } catch (NumberFormatException e) {
                        return null;
                    }
                    drawable = resources.getDrawable(id);
                    drawable.setBounds(0, 0,
                            drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                }

                return drawable;
            }
        }, null);
        // The cast lets the link spans be swapped in place on the converted text.
        Spannable sp = (Spannable) converted;
        URLSpan urls[] = sp.getSpans(0, sp.length(), URLSpan.class);
        for (URLSpan span : urls) {
            // Start and end must be read before removeSpan, because a span that has been removed
            // no longer has a position.
            int start = sp.getSpanStart(span);
            int end = sp.getSpanEnd(span);
            sp.removeSpan(span);

            String url = span.getURL();
            PrefixedLinkSpan link = new PrefixedLinkSpan(url, context);
            // Each URLSpan is replaced over the same range by a PrefixedLinkSpan that carries the
            // same URL and the context. INCLUSIVE_EXCLUSIVE extends the span to text inserted at
            // its start but not at its end.
            sp.setSpan(link, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return sp;
    }

    /**
     * <li> 依据 num 格式化数字，最多保留 num 位小数。
     * @param value 数字
     */

    public static String formatDecimal(double value, int num){
        try {
            // A num outside 0..10 returns Double's own text, so 1.5 with num 11 gives "1.5".
            if ( !(num >= 0 && num <= 10) ) {
                return value+"";
            }
            // num 0 gives "######" and num 2 gives "######.##". The '#' marks add no limit on
            // integer digits and no grouping.
            String pattern = "######";
            for ( int i = 0 ; i < num ; i++) {
                if (i == 0) {
                    pattern += ".#";
                } else {
                    pattern += "#";
                }
            }
            // DecimalFormat rounds half-even and drops trailing zeros: 3.456 with num 2 gives
            // "3.46", and 3.1 gives "3.1".
            DecimalFormat df = new DecimalFormat(pattern);
            return ""+df.format(value);
        }catch ( Exception e ) {
            return value + "";
        }
    }

    public static String getStringRes(Context context , int resId) {
        return context.getResources().getString(resId);
    }

    /**
     * 按字节长度对字符串进行截取
     *
     * @param beforeStr 被截取的字符串
     * @param length 需要截取的字节长度
     * @return 返回截取后的字符串
     */
    public static String truncateByBytes(String beforeStr, int length) {
        StringBuffer result = new StringBuffer();
        try{
            // A null input is returned as is. A length of 1 or less throws, but the catch below
            // only logs it, so the string comes back unchanged.
            if (beforeStr == null) {
                return beforeStr;
            }
            if (length <= 1) {
                throw new RuntimeException("指定的长度必须大于1，因为一个汉字是2个字节");
            }
            // 获取String的字节数（如：汉字是2个字节，英文是1个字节），如："我ya"是4个字节
            int strLength = getDisplayLength(beforeStr);
            if (strLength > length) {
                boolean addPoint = false;
                // When length is over 4, 3 units are set aside for "...". "我们是朋友" (width 10) with
                // length 6 has a limit of 3: 我 brings the width to 2 and is kept, 们 brings it to 4
                // and stops the loop, so the result is "我...". A limit of 4 or less cuts without
                // an ellipsis.
                if (length > 4) {
                    addPoint = true;
                    length = length - 3;
                }
                // 截取后的字符长度
                int currentLength = 0;
                for (int i = 0; i < beforeStr.length(); i++) {
                    String temp = beforeStr.substring(i, i + 1);
                    if (temp.matches("[Α-￥]")) {
                        currentLength += 2;
                    } else {
                        currentLength++;
                    }
                    // The test runs before the append, so a wide char that would cross the limit
                    // is dropped rather than split.
                    if (currentLength > length) {
                        break;
                    }
                    result.append(temp);
                }
                if (addPoint) {
                    beforeStr = result.toString() + "...";
                } else {
                    beforeStr = result.toString();
                }
            }
        }catch (Exception e) {
            LogManager.logError("StringUtil: " + e.getMessage());
        }
        return beforeStr;
    }

    /**
     * <li> 依据 num 格式化数字小数点后字符串 ， 不够补零。
     * @param value 数字
     * [描述]: 传入double 型，返回Xxx.00 ，Xx.x0，格式
     */

    public static String formatDecimalPadded(double value, int num){
        try {
            if ( !(num >= 0 && num <= 10) ) {
                return value+"";
            }
            String pattern = "######";
            for ( int i = 0 ; i < num ; i++) {
                if (i == 0) {
                    pattern += ".#";
                } else {
                    pattern += "#";
                }
            }
            DecimalFormat df = new DecimalFormat(pattern);
            String val = df.format(value);
            // A bare "0" is kept as "0" and only printed to stdout. Text without a dot gets ".00",
            // and text with one fraction digit gets a "0": with num 2, 5 gives "5.00" and 5.5
            // gives "5.50". A longer fraction, possible when num is over 2, is left alone.
            if ("0".equals(val)){
                System.out.println("0:"+ "0".equals(val));
            }else if (!val.contains(".")) {
                val = val+".00";
            }else if (val.length()-1-val.indexOf(".")==1){
                val = val+"0";
            }
            return val;
        }
        catch ( Exception e ) {
            return value + "";
        }
    }

    /**
     * 判断是否为空，为空时返回true
     * @param text
     * @return
     */
    public static boolean isBlank(String text){
        // Also true for whitespace-only text and for the literal "null" after trimming, such as "
        // null ".
        if(text == null||text.trim().equals("")||text.trim().equals("null")){
            return true;
        }else{
            return false;
        }
    }

    /**
     * 正则表达式
     * @param name
     * @param num
     * @return
     */

    public static boolean isValidFormat(String name,int num){
        boolean isMatch = false;
        try {
            Pattern pattern = null;
            String str = "";
            // 1 is 11 digits starting with 1. 2 is a landline of 0, a digit 1-9 and then 9 or 10
            // more digits, with an optional hyphen after the third or fourth digit. 3 is email.
            // Any other num leaves pattern null, and the exception that follows is caught and
            // logged, so the result is false.
            switch (num)    {
                case 1:
                    str  = "^([1]\\d{10})$";//判断手机号码
                    pattern = Pattern.compile(str);
                    break;
                case 2:
                    str  =  "^(([0][1-9]{1}\\d{1}-\\d{8})|([0][1-9]{1}\\d{2}-\\d{7})|([0][1-9]{1}\\d{8})|([0][1-9]{1}\\d{7}))$" ;//判断固定电话号码
                    pattern = Pattern.compile(str);
                    break;
                case 3:
                    str  =  "^[a-z0-9A-Z]([-|_|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";//判断email
                    pattern = Pattern.compile(str);
                    break;
            }
            Matcher matcher = pattern.matcher(name);
            if(matcher.matches()){
                isMatch = true;
            }else{
                isMatch = false;
            }
        } catch (Exception e) {
            LogManager.logInfo("错误"+e.getMessage());
        }
        return isMatch;
    }
    /**
     * <li> 依据 num 格式化数字小数点后字符串 ， 不够补零。
     * @param value 数字
     * [描述]: 传入double 型，返回Xxx.00 ，Xx.x0，格式
     */

    public static String formatDecimalAlwaysTwo(double value, int num){
        try {
            if ( !(num >= 0 && num <= 10) ) {
                return value+"";
            }
            String pattern = "######";
            for ( int i = 0 ; i < num ; i++) {
                if (i == 0) {
                    pattern += ".#";
                } else {
                    pattern += "#";
                }
            }
            DecimalFormat df = new DecimalFormat(pattern);
            String val = df.format(value);
            // Unlike formatDecimalPadded, a bare "0" becomes "0.00", so every result with num of 2
            // or less has two fraction digits.
            if ("0".equals(val)){
                System.out.println("0:"+ "0".equals(val));
                val = "0.00";
            }else if (!val.contains(".")) {
                val = val+".00";
            }else if (val.length()-1-val.indexOf(".")==1){
                val = val+"0";
            }
            return val;
        }
        catch ( Exception e ) {
            return value + "";
        }
    }
    /**
     * 验证邮箱或者电话号码
     * @param value
     * @return
     */
    public static boolean isValidEmailOrPhone(String value){
        // The presence of '@' alone picks the email rule. value must be non-null, because contains
        // runs outside any try.
        if(value.contains("@")){
            try {
                String str = "^[a-z0-9A-Z]([-|_|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
                Pattern pattern = Pattern.compile(str);
                Matcher matcher = pattern.matcher(value);
                if(matcher.matches()){
                    return true;
                }else{
                    return false;
                }
            } catch (Exception e) {
                return false;
            }
        }else{
            try {
                // matches() needs the whole string to fit one alternative: 1 followed by 10
                // digits, or 0 followed by 2 digits, a hyphen and 8 digits, or 0 followed by 3
                // digits, a hyphen and 7 or 8 digits.
                String str =  "^([1]\\d{10})|(0\\d{2}-\\d{8})|(0\\d{3}-\\d{7})|(0\\d{3}-\\d{8})$";
                Pattern pattern = Pattern.compile(str);
                Matcher matcher = pattern.matcher(value);
                return matcher.matches();
            } catch (Exception e) {
                return false;
            }
        }
    }

    /**
     * 验证邮箱
     * @param value
     * @return
     */
    public static boolean isValidEmail(String value){
        boolean isMatch = false;
        // A value without '@' is false without running the regex. A null value throws here.
        if(value.contains("@")){
            try {
                String str = "^[a-z0-9A-Z]([-|_|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
                Pattern pattern = Pattern.compile(str);
                Matcher matcher = pattern.matcher(value);
                if(matcher.matches()){
                    return true;
                }else{
                    return false;
                }
            } catch (Exception e) {
                return false;
            }
        }
        return isMatch;
    }
    /**
     * 验证手机
     * @param value
     * @return
     */
    public static boolean isValidMobile(String value){
        try {
            // Any exception, a null value included, yields false.
            String str =  "^(1\\d{10})$";
            Pattern pattern = Pattern.compile(str);
            Matcher matcher = pattern.matcher(value);
            return matcher.matches();
        } catch (Exception e) {
            return false;
        }

    }
}
