/*
 * Static text helpers for display: line-break cleanup, Chinese detection, display-width measuring,
 * number and duration formatting, error-code messages, wrapping a TextView's text to its width,
 * and GBK byte counting. getDisplayWidth and truncateByWidth share one width rule, so ellipsize
 * measures and cuts consistently. The one-line methods at the end forward to these helpers, and
 * filterText hands off to the word filter singleton.
 */
package com.quavovo.hsing.utils;

import android.graphics.Paint;
import android.text.TextUtils;
import android.widget.TextView;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 说明:字符串处理工具类
 */
public class StringUtils {

    public static final String LINE_SEPARATOR = System.getProperty("line.separator");

    /**
     * Shared formatter for formatKiloCount: at most one fractional digit, rounded down (FLOOR), so
     * 12.39 shows as 12.3.
     */
    private static DecimalFormat decimalFormat = new DecimalFormat();
    static {
        decimalFormat.setMaximumFractionDigits(1);
        decimalFormat.setGroupingSize(0);
        decimalFormat.setRoundingMode(RoundingMode.FLOOR);
    }

    /**
     * 判断一个字符是否是中文（含中文标点）
     */
    public static boolean isChineseChar(char c) {

        // Besides CJK ideographs this accepts general punctuation and fullwidth forms, so a curly
        // quote or a fullwidth Latin letter also counts as Chinese.
        Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
        return (ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS || ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                ||ub == Character.UnicodeBlock.GENERAL_PUNCTUATION
                ||ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                ||ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS);
    }

    /**
     * 过滤字符串中的多余的行的\r\n
     * 
     * @param source
     *            原始字符串
     */
    public static String collapseBlankLines(String source) {
        if (TextUtils.isEmpty(source)) {
            return "";
        }
        // The quantifier binds to the whole \r\n pair, so "\r\n\r\n" becomes "\r\n".
        String result = source.replaceAll("(\r\n){2,}", "\r\n");
        // Runs of lone \r or \n are collapsed after the pairs, so "a\n\n\nb" becomes "a\nb". Null
        // or empty input returns an empty string.
        result = result.replaceAll("\r{2,}", "\r");
        result = result.replaceAll("\n{2,}", "\n");
        return result;
    }

    /**
     * 把字符串中的多有\r\n 替换成空格
     * 
     * @param source
     *            原始字符串
     */
    public static String removeLineBreaks(String source) {
        if (TextUtils.isEmpty(source)) {
            return "";
        }
        // Here {1,} applies only to the \n, so each "\r\n" pair becomes its own space before the
        // remaining \r and \n runs are replaced: "a\r\n\r\nb" becomes "a  b" with two spaces.
        String result = source.replaceAll("\r\n{1,}", " ");
        result = result.replaceAll("\r{1,}", " ");
        result = result.replaceAll("\n{1,}", " ");
        return result;
    }
    /**
     * 判断去除空白和标点后，既非字母数字也非中文的字符是否超过40%
     * 
     * @return 是否满足条件
     */
    public static boolean isMostlyPunctuation(String text) {
        // Every alternative can match the empty string, and those empty matches replace nothing,
        // so the net effect is that all whitespace is removed.
        Pattern p = Pattern.compile("\\s*|\t*|\r*|\n*"); //匹配空格回车
        Matcher m = p.matcher(text);
        String txt = m.replaceAll(""); //去除空格回车
        txt = txt.replaceAll("\\p{P}",""); //去除标点符
        txt = txt.trim();
        char[] charArray = txt.toCharArray();
        float count = charArray.length;
        float symbolCount = 0;
        // The ratio counts what is left after whitespace and \p{P} punctuation are removed.
        // "ab$$$" leaves 5 chars, 3 of them symbols, and 0.6 > 0.4 gives true. Input that empties
        // out gives 0/0, which is NaN, so the comparison is false.
        for (int i = 0; i < charArray.length; i++) {
            if (!Character.isLetterOrDigit(charArray[i]) && !StringUtils.isChineseChar(charArray[i])) {
                symbolCount = symbolCount + 1;
                System.out.print(charArray[i]);
            }
        }
        return (symbolCount / count > 0.4);
    }

    /**
     * 格式化数字为短字符
     */
    public static String formatNumberShort(long number) {
        // Values below 100000 are shown whole. Larger values are divided into thousands, millions
        // or billions in float and printed with at most one decimal: 123456 gives "123.5k" and
        // 2500000 gives "2.5m".
        if(number < 100000)
            return String.valueOf(number);
        else if(number < 1000000) {
            return new DecimalFormat("0.#").format(number * 1.0f/1000) + "k";
        }
        else if(number< 1000000000) {
            return new DecimalFormat("0.#").format(number * 1.0f/1000000) + "m";
        }
        else
            return new DecimalFormat("0.#").format(number * 1.0f/1000000000) + "b";
    }

    /**
     * 获取字符串显示宽度（按字符计）
     */
    public static int getDisplayWidth(String text) {

        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        int length = text.length();
        int strLen = 0;
        // Example: "ab中" counts 1 + 1 + 2 = 4. Null or empty text measures 0.
        for (int i = 0; i < length; i++) {
            char charAt = text.charAt(i);
            // 阿拉伯字符和单字节字符计 1，其余计 2
            if ((charAt >= 0x0600 && charAt < 0x06FF) || (charAt >= 0x0750 && charAt < 0x077F) || charAt < 0x00FF) {
                strLen++;
            } else {
                strLen += 2;
            }
        }
        return strLen;
    }

    /**
     * 按显示宽度截取字符串，超出时在最后加...显示
     */
    public static String ellipsize(String text, int px) {
        // Three units are kept for the dots. "中文中文" (width 8) with px 6 is cut to width 3, which
        // fits only "中", giving "中...".
        int displayWidth = getDisplayWidth(text);
        if (displayWidth > px) {
            String truncate = truncateByWidth(text, px - 3);
            text = truncate + "...";
        }
        return text;
    }

    /**
     * 按显示宽度截取字符串
     */
    private static String truncateByWidth(String text, int px) {
        if (text == null) {
            return null;
        }
        if (text.length() == 0) {
            return "";
        }
        // Adds up the same widths as getDisplayWidth and stops at the first character that crosses
        // px, keeping everything before it. If even the first character does not fit, end is -1
        // and the result is empty.
        int strLen = 0;
        int end = 0;
        int length = text.length();
        for (int i = 0; i < length; i++) {
            char charAt = text.charAt(i);
            // 阿拉伯字符和单字节字符计 1，其余计 2
            if ((charAt >= 0x0600 && charAt < 0x06FF) || (charAt >= 0x0750 && charAt < 0x077F) || charAt < 0x00FF) {
                strLen++;
            } else {
                strLen += 2;
            }
            if (strLen > px) {
                end = i - 1;
                break;
            }
            end = i;
        }
        return text.substring(0, end < 0 ? 0 : end + 1);
    }

    /**
     * 格式化时长
     * 
     * @param duration
     *            单位ms
     */
    public static String formatDuration(long duration) {
        // Partial seconds are dropped, and minutes are not wrapped into hours: 125000 ms gives
        // "02:05", and 3725000 ms gives "62:05".
        int second = (int) (duration / 1000);

        int min = second / 60;
        int sec = second % 60;
        String minStr = min < 10 ? ("0" + min) : ("" + min);
        String secStr = sec < 10 ? ("0" + sec) : ("" + sec);

        return minStr + ":" + secStr;
    }

    public static String getErrorMessage(int resultCode) {
        HSingApplication.getInstance();
        String errorMessage;

        // Each known code maps to a string resource and has its code appended, so 500 yields the
        // server error text followed by "(500)". Unknown codes use the generic text plus the code.
        switch (resultCode) {
        // 域名解析错误
        case 105:
            errorMessage = ResourceHelper.getInstance().getString(R.string.domain_name_parse_error_105);
            break;
        // 密码错误，不附带错误码
        case 401:
        // 401 and 404 return at once, so they get no code suffix.
        case 404:
            return ResourceHelper.getInstance().getString(R.string.password_error_401_and_404);
        // 服务器出错
        case 500:
            errorMessage = ResourceHelper.getInstance().getString(R.string.server_error_500);
            break;
        case 600:
            errorMessage = ResourceHelper.getInstance().getString(R.string.server_error_600);
            break;
        case 601:
            errorMessage = ResourceHelper.getInstance().getString(R.string.server_error_601);
            break;
        case 602:
            errorMessage = ResourceHelper.getInstance().getString(R.string.server_error_602);
            break;
        case 603:
            errorMessage = ResourceHelper.getInstance().getString(R.string.server_error_603);
            break;
        case 604:
            errorMessage = ResourceHelper.getInstance().getString(R.string.server_error_604);
            break;
        case 605:
            errorMessage = ResourceHelper.getInstance().getString(R.string.server_error_605);
            break;
        case 606:
            errorMessage = ResourceHelper.getInstance().getString(R.string.server_error_606);
            break;
        // 未知错误
        default:
            errorMessage = ResourceHelper.getInstance().getString(R.string.unknown_error);
            break;
        }
        errorMessage += ("(" + resultCode + ")");
        return errorMessage;
    }

    /**
     * Formats a count in thousands with one decimal, rounded down, and adds 0.1k when the tens
     * digit is 5 or more. 12345 has tens digit 4 and gives "12.3k". 12355 has tens digit 5, so
     * 12.355 + 0.1 is floored to "12.4k".
     */
    public static String formatKiloCount(int num) {

        if (decimalFormat == null) {
            decimalFormat = new DecimalFormat();
            decimalFormat.setMaximumFractionDigits(1);
            decimalFormat.setGroupingSize(0);
            decimalFormat.setRoundingMode(RoundingMode.FLOOR);
        }

        String numStr = new BigDecimal(num).toString();
        char[] charArray = numStr.toCharArray();
        // 倒数第二位数字 >= 5 时多加 0.1k
        char tensChar = charArray[charArray.length - 2];
        int num2 = Integer.parseInt(tensChar+"");
        if(num2 >= 5){
            return decimalFormat.format(0.001*num + 0.1) + "k";
        }
        return decimalFormat.format(0.001*num) + "k";
    }

    /**
     * Counts of 10000 and above go through formatKiloCount, so 9999 stays "9999" and 10000 becomes
     * "10k".
     */
    public static String formatCount(int num){
        if(num >= 10000){
            return StringUtils.formatKiloCount(num);
        }
        return String.valueOf(num);
    }

    /**
     * Returns 0 for null, non-numeric or out-of-range input, and also for "0", so a result of 0
     * cannot signal failure. parseLongOrZero below does the same for long values.
     */
    public static int parseIntOrZero(String numStr) {
        int num = 0;
        try {
            num = Integer.valueOf(numStr);
        } catch (NumberFormatException e) {
        }
        return num;
    }

    public static long parseLongOrZero(String numStr) {
        long num = 0;
        try {
            num = Long.valueOf(numStr);
        } catch (NumberFormatException e) {
        }
        return num;
    }

    /**
     * 判断字符串中是否包含中文
     * 
     * @param text
     *            待校验字符串
     * @return true 包含中文;false 不包含中文
     */
    public static boolean containsChinese(String text) {
        // Only the basic CJK range U+4E00 to U+9FA5 counts here, unlike isChineseChar, which also
        // accepts punctuation blocks.
        Pattern compile = Pattern.compile("[\u4e00-\u9fa5]");
        Matcher matcher = compile.matcher(text);
        return matcher.find();
    }

    /**
     * 根据贵族等级返回名称
     */
    public static String getNobleName(int nobility) {
        String name = "";
        // Levels match exactly in steps of 100 from 100 to 600. Anything else, such as 250, yields
        // an empty string.
        switch (nobility) {
        case 600:
            name = HSingApplication.getResString(R.string.noble_600);
            break;

        case 500:
            name = HSingApplication.getResString(R.string.noble_500);
            break;

        case 400:
            name = HSingApplication.getResString(R.string.noble_400);
            break;

        case 300:
            name = HSingApplication.getResString(R.string.noble_300);
            break;

        case 200:
            name = HSingApplication.getResString(R.string.noble_200);
            break;

        case 100:
            name = HSingApplication.getResString(R.string.noble_100);
            break;
        }
        return name;
    }

    /**
     * Wrap textview
     */
    public static String wrapText(TextView textView) {
        String text = textView.getText().toString();
        Paint paint = textView.getPaint();
        // 得到总长度
        float width = textView.getWidth() - textView.getPaddingStart() - textView.getPaddingEnd();
        // \r is dropped, and each \n-separated paragraph is laid out on its own and ends with a
        // newline, which the last step may remove.
        String[] paragraphs = text.replaceAll("\r", "").split("\n");
        StringBuilder fitTextBuilder = new StringBuilder();
        for (String paragraph : paragraphs) {
            // 换行之后的内容
            if (paint.measureText(paragraph) <= width) {
                fitTextBuilder.append(paragraph);
            } else {
                // 表示已走过的位置
                float tempWidth = 0;
                for (int i = 0; i != paragraph.length(); i++) {
                    char charAt = paragraph.charAt(i);
                    float charWidth = paint.measureText(String.valueOf(charAt));
                    tempWidth += charWidth;
                    // The second condition places the first character of a line even when that
                    // character alone is wider than the line, so the loop always advances. Before
                    // the view has been measured the width is 0 or less, and every character ends
                    // up on its own line.
                    if (tempWidth <= width || tempWidth == charWidth) {
                        // 符合条件
                        fitTextBuilder.append(charAt);
                    } else {
                        // 走完一行 换行
                        fitTextBuilder.append("\n");
                        // 把tempWidth置0
                        tempWidth = 0;
                        // 把长度减去1 把刚才挪出去的放进来
                        i--;
                    }
                }
            }
            fitTextBuilder.append("\n");
        }
        // The loop's final newline is kept only when the source text itself ended with a newline.
        if (text.endsWith("\n")) {
        } else {
            // \n 去掉
            fitTextBuilder.deleteCharAt(fitTextBuilder.length() - 1);
        }
        return fitTextBuilder.toString();
    }

    public static int getGbkByteLength(String string) {
        if (TextUtils.isEmpty(string)) {
            return 0;
        }
        try {
            // Counts the bytes the text takes in GBK, where a Chinese character takes 2 and ASCII
            // 1, so "ab中" gives 4. If either charset is unavailable, the char count is returned
            // instead.
            byte[] gbkBytes = new String(string.getBytes("utf-8"), "utf-8").getBytes("gbk");
            return gbkBytes.length;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return string.length();
    }

    /**
     * 使用 Locale.US 格式化字符串
     */
    public static String format2(String format,Object... args){
        // Locale.US fixes the digits and the decimal point, so "%.1f" of 1.5 gives "1.5" whatever
        // the device locale.
        return String.format(java.util.Locale.US,format,args);
    }

    // ---- the names some callers use ----

    public static String format(String format, Object... args) {
        return format2(format, args);
    }

    public static int getLength(String string) {
        return getGbkByteLength(string);
    }

    /** A text shown as it was written, without its blank lines. */
    public static String toDisplayText(String source) {
        return collapseBlankLines(source);
    }

    public static String formatContent(String source) {
        return collapseBlankLines(source);
    }

    public static String formatText(TextView textView) {
        return wrapText(textView);
    }

    /** The text with the filtered words masked. */
    public static String filterText(String text) {
        // Uses the word filter singleton, creating it on first use. Until its word list has
        // loaded, the text comes back unchanged.
        return WordFilter.Companion.getInstance().filterText(text);
    }
}
