package com.talsalio.airconditioners.common.utils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @ClassName StringUtil
 * @Description String 类型的工具类
 */
public class StringUtil {

    /**
     * 字符串过滤
     *
     * @param s
     * @return
     */
    public static boolean isStringCharacterFilter(String s) {
        String regEx = "[0-9[a-zA-Z]] ";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(s);
        String result = m.replaceAll("").trim();
        // True only when nothing matched the pattern and the input has no leading or trailing
        // whitespace, since trim would otherwise change it.
        return result.equals(s);
    }

    /**
     * @param min 最小值
     * @param max 最大值
     * @return 字符长度是否符合要求
     * @method StringLength
     * @description 检测字符串长度
     */
    public static boolean StringLength(int min, int max, String string) {
        // Both bounds are inclusive: with min 6 and max 16, lengths 6 through 16 pass. A null
        // string throws.
        if (string.length() <= max && string.length() >= min) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * @param phone 电话号码
     * @return 是否为手机号码
     * @method phoneNumVerification
     * @description 判断是否为手机号码
     */
    public static boolean phoneNumVerification(String phone) {
        String telRegex = "[1][3587]\\d{9}";// "[1]"代表第1位为数字1，"[3587]"代表第二位可以为3、5、8、7中的一个，"\\d{9}"代表后面是可以是0～9的数字，有9位。

        // A null phone throws. Empty or non-11-character input returns false before the regex
        // runs.
        if (phone.isEmpty()) {
            return false;
        } else if (phone.length() != 11) {
            return false;
        } else {
            return phone.matches(telRegex);
        }
    }

    /**
     * 去掉最后拼接符号 ,"  "
     *
     * @param str
     * @return 新字符串
     */
    public static String cutString(String str) {
        String value = "";
        if (str.length() > 0)
            value = str.substring(0, str.length() - 1);
        return value;
    }

    /**
     * 图片url，底部编辑框，去掉首字符和末尾4个字符
     *
     * @param str 图片url
     * @return 经过处理生成的url
     */
    public static String cutImageEditString(String str) {
        String value = "";
        if (str.length() > 0)
            value = str.substring(1, str.length() - 4);
        return value;
    }

    /**
     * 判断是不是全是数字
     *
     * @param str 需要判断的字符串
     * @return true全是 false不是
     */
    public static boolean judgeNum(String str) {
        // The "*" allows zero digits, so the empty string counts as all digits. Only ASCII 0-9
        // match.
        Pattern pattern = java.util.regex.Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        return isNum.matches();
    }

    /**
     * 截取字符串
     *
     * @param str        是需要截取的字符串
     * @param beginIndex 是截取起始的索引值，包含
     * @param endIndex   是截取结束的索引值，不包含
     * @return
     */
    public static String cubString(String str, int beginIndex, int endIndex) {
        return str.substring(beginIndex, endIndex);
    }

    /**
     * 去掉￥,元
     *
     * @param str
     * @return
     */
    public static String subPrice(String str) {
        // Removes the last two characters without checking what they are.
        return str.substring(0, str.length() - 2);
    }

    /**
     * BigDecimal和DecimalFormat设置精确的小数点，不足补零
     *
     * @param d
     * @return
     */
    public static String formatDouble(double d) {
        // new BigDecimal(d) keeps the exact binary value, so 2.675 (stored just below) becomes
        // 2.67. "#0.00" always prints two decimals and a leading digit: 0.5 gives "0.50".
        double f = new BigDecimal(d).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        DecimalFormat df = new DecimalFormat("#0.00");

        return df.format(f);
    }

    /**
     * 判断字符串是否为空
     *
     * @param number (电话号码) (验证码)
     * @return false 不为空  true  为空
     */
    public static boolean strIsEmpty(String number) {
        // Both null and "" count as empty. Whitespace-only strings do not.
        if (number != null) {
            if (number.isEmpty()) {
                return true;
            }
        } else {
            return true;
        }
        return false;
    }

    /**
     * 订单状态转换
     * @param state
     * @return
     */
    public static String getOrderStateName(int state) {
        String stateName = "";
        // States outside 0-8 fall through and return "".
        switch (state) {
            case 0:
                stateName = "取消";
                break;
            case 1:
                stateName = "待支付";
                break;
            case 2:
                stateName = "已支付";
                break;
            case 3:
                stateName = "勘察员已抢单";
                break;
            case 4:
                stateName = "勘察员已完成";
                break;
            case 5:
                stateName = "打孔员已抢单";
                break;
            case 6:
                stateName = "打孔员已完成";
                break;
            case 7:
                stateName = "安装员已抢单";
                break;
            case 8:
                stateName = "安装员已完成";
                break;
        }
        return stateName;
    }

    /**
     * 经销商，勘察员，打孔员，安装员，送货员
     * @param userType
     * @return
     */
    public static String getUserTypeName(int userType) {
        String userTypeName = "";
        // Types outside 1-5 return "". There is no case for 0.
        switch (userType) {
            case 1:
                userTypeName = "经销商";
                break;
            case 2:
                userTypeName = "勘察员";
                break;
            case 3:
                userTypeName = "打孔员";
                break;
            case 4:
                userTypeName = "安装员";
                break;
            case 5:
                userTypeName = "送货员";
                break;
        }
        return userTypeName;
    }

    /**
     * 工单状态转换
     * @param state
     * @return
     */
    public static String getWorkUserTypeName(int state) {
        String userState = "";
        // States outside 0-3 return "".
        switch (state) {
            case 0:
                userState = "取消";
                break;
            case 1:
                userState = "抢单成功";
                break;
            case 2:
                userState = "已到达";
                break;
            case 3:
                userState = "已完成";
                break;
        }
        return userState;
    }
}
