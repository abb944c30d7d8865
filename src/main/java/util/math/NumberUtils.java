package util.math;

import com.dralafen.base.utils.LogUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.regex.Pattern;

public class NumberUtils {
    /**
     * 四舍五入
     *
     * @param number   数据
     * @param decimals 精度
     * @return 结果
     */
    public static double roundToScale(double number, int decimals) {
        // new BigDecimal(double) keeps the exact binary value. So 2.675, stored just below 2.675,
        // gives 2.67 at scale 2.
        BigDecimal result = new BigDecimal(number).setScale(decimals, BigDecimal.ROUND_HALF_UP);
        return result.doubleValue();
    }

    /**
     * double准确的相减
     */
    public static double subtract2(double a, double b) {
        // Double.toString yields the short decimal form. This makes 0.3 - 0.1 give 0.2, not
        // 0.19999999999999998.
        BigDecimal bg1 = new BigDecimal(Double.toString(a));
        BigDecimal bg2 = new BigDecimal(Double.toString(b));
        return bg1.subtract(bg2).doubleValue();
    }

    /**
     * 格式化输出保留2位小数的#,##0.00类型
     */
    public static String formatMoney(double money) {
        // Example: 1234567.891 becomes "1,234,567.89". The separators follow the default locale.
        DecimalFormat format = new DecimalFormat("#,##0.00");
        return format.format(money);
    }
    /**
     * 获取精确的除法结果
     *
     * @param v1    被除数
     * @param v2    除数
     * @param scale 精确度，scale>=0。
     * @return 两个参数的商
     * @throws IllegalAccessException if the scale is less than zero
     */
    public static double divideToScale(double v1, double v2, int scale) throws IllegalAccessException {
        // A zero divisor makes BigDecimal.divide throw ArithmeticException.
        if (scale >= 0) {
            BigDecimal b1 = new BigDecimal(Double.toString(v1));
            BigDecimal b2 = new BigDecimal(Double.toString(v2));
            return b1.divide(b2,scale,BigDecimal.ROUND_HALF_UP).doubleValue();
        } else {
            throw new IllegalAccessException("精确度不能小于0");
        }
    }
    /**
     * 获取精确的除法结果
     *
     * @param v1    被除数
     * @param v2    除数
     * @param decimals  小数位
     * @return 两个参数的商
     * @throws IllegalAccessException if the scale is less than zero
     */
    public static double divideTruncated(double v1, double v2, int decimals) throws IllegalAccessException {
        if (decimals >= 0) {
            //商乘以100后取整，再除以100，即截去两位小数之后的部分
            int hundredths = (int) (v1 * 100.0 / v2);
            double truncated ;
            try {
                truncated=hundredths / 100.0;
                return roundToScale(truncated,decimals);
            }catch (Exception e){
                e.printStackTrace();
                LogUtils.logError("myDiv yicahng:" + e);
            }
            return 1.0;
        } else {
            throw new IllegalAccessException("精确度不能小于0");
        }
    }
    public static boolean isDigitsOnly(String mystr) {
        // The star also matches the empty string, so "" returns true.
        Pattern pattern= Pattern.compile("[0-9]*");
        return pattern.matcher(mystr).matches();
    }
    public static boolean containsDigit(String mystr) {
        // Dot does not match line breaks, so a digit that comes after a newline is not found.
        Pattern pattern= Pattern.compile(".*\\d+.*");
        return pattern.matcher(mystr).matches();
    }
}
