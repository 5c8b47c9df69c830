/*
 * Static helpers for resident ID checks, six-digit codes, device and screen facts, dp conversion,
 * Unix-second time formatting in the device zone, and money formatting; the only fields are
 * constants, so no call changes state for another.
 */
package com.calverio.calverio_master.Utils;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Random;

/**
 * Static helpers. Time values are Unix seconds in the local time zone.
 */
public class Utils {

    /**
     * One weight per position of the first 17 ID digits, matched by index in the checksum loop.
     */
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECK = "10X98765432";

    /**
     * A mainland resident ID: 18 characters (17 digits, a birth date at 7–14, and the check
     * character), or 15 digits.
     */
    public static boolean checkIdcard(String idcard) {
        // A 15-digit number passes on the digit pattern alone, with no date or check character
        // test.
        if (idcard.matches("\\d{15}")) {
            return true;
        }
        if (!idcard.matches("\\d{17}[0-9xX]")) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        // Strict parsing rejects impossible dates such as 19990230 instead of rolling them into
        // March.
        format.setLenient(false);
        try {
            // Characters at indexes 6 to 13 hold the eight date digits in yyyyMMdd order.
            format.parse(idcard.substring(6, 14));
        } catch (ParseException e) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idcard.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        // The weighted sum mod 11 picks the expected check character, so a remainder of 2 demands
        // X, and toUpperCase lets a lower-case x match it.
        return ID_CHECK.charAt(sum % 11) == Character.toUpperCase(idcard.charAt(17));
    }

    public static String randomAuthString() {
        // nextInt(1000000) gives 0 to 999999 and %06d pads it, so 42 becomes "000042".
        return String.format(Locale.US, "%06d", new Random().nextInt(1000000));
    }

    public static String getMacAddress(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            return wifi.getConnectionInfo().getMacAddress();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getIMEI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String id = tm.getDeviceId();
            // A null device id and any exception both come back as an empty string.
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel for positive sizes: 11dp at
        // density 1.5 is 16.5, plus 0.5 gives 17.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static long getCurrentStamp() {
        return System.currentTimeMillis() / 1000;
    }

    private static Calendar calendar(long stamp) {
        Calendar c = Calendar.getInstance();
        // Stamps are seconds, so they are scaled to milliseconds; the calendar works in the
        // default time zone.
        c.setTimeInMillis(stamp * 1000);
        return c;
    }

    public static int getCurrentDay(long stamp) {
        return calendar(stamp).get(Calendar.DAY_OF_MONTH);
    }

    public static int getCurrentHours(long stamp) {
        return calendar(stamp).get(Calendar.HOUR_OF_DAY);
    }

    public static boolean isToday(long stamp) {
        Calendar c = calendar(stamp);
        Calendar now = Calendar.getInstance();
        // Year and day of year must both match, so the same date in another year is not today.
        return c.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                && c.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
    }

    public static int getCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    public static int getCurrentMonth() {
        // Calendar.MONTH counts from 0, so January is reported as 1.
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    public static String stamp2String(int stamp) {
        // The long literal makes the multiplication happen in long, so an int stamp times 1000
        // cannot overflow.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(stamp * 1000L);
    }

    public static String stamp2monthday(long stamp) {
        return new SimpleDateFormat("MM月dd日", Locale.US).format(stamp * 1000L);
    }

    /**
     * Seconds from now to the stamp, negative once it has passed.
     */
    public static int deltaTimeInt(int stamp) {
        return (int) (stamp - getCurrentStamp());
    }

    public static String deltaTime(int stamp) {
        int delta = deltaTimeInt(stamp);
        // Integer division truncates toward zero, so 5400 seconds read as 1 hour 30 minutes and
        // -5400 as -1 hour -30 minutes.
        return "剩余" + delta / 3600 + "小时" + delta % 3600 / 60 + "分";
    }

    /**
     * Money with thousands separators and two decimals: 12345.6 gives "12,345.60".
     */
    public static String toQian(double money) {
        // US symbols fix comma grouping and a dot decimal whatever the device locale is.
        return new DecimalFormat("#,##0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(money);
    }
}
