/*
 * Date subclass that adds second-based arithmetic, formatting and parsing helpers, plus static
 * helpers for the current time and relative-age text. Durations are counted in seconds through the
 * T_ constants and turned into milliseconds through the T_MS_ constants before they touch the
 * underlying time. Methods such as increase and fromString change this object and return it or a
 * success flag, so calls can be chained. Each formatting call creates its own SimpleDateFormat.
 */
package com.solmetec.apps.ctlaugh.utils;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class KwDate extends Date {

    /**
     * Durations in seconds; T_MONTH and T_YEAR are fixed at 30 and 365 days.
     */
    public static final int T_SECOND = 1;
    public static final int T_MINUTE = (60 * T_SECOND);
    public static final int T_HOUR = (60 * T_MINUTE);
    public static final int T_DAY = (24 * T_HOUR);
    public static final int T_WEEK = (7 * T_DAY);
    public static final int T_MONTH = (30 * T_DAY);
    public static final int T_YEAR = (365 * T_DAY);

    public static final long T_MS_SECOND = (1000 * T_SECOND);
    public static final long T_MS_MINUTE = (1000 * T_MINUTE);
    public static final long T_MS_HOUR = (1000 * T_HOUR);
    public static final long T_MS_DAY = (1000 * T_DAY);
    public static final long T_MS_WEEK = (1000 * T_WEEK);
    /**
     * 1000L makes this long arithmetic: 1000 * 30 * 86400 = 2,592,000,000 is beyond the int
     * maximum of 2,147,483,647, while T_MS_WEEK at 604,800,000 still fits.
     */
    public static final long T_MS_MONTH = (1000L * T_MONTH);
    public static final long T_MS_YEAR = (1000L * T_YEAR);

    private static final long serialVersionUID = 1L;

    
    public KwDate() {
        super();
    }

    /**
     * super() starts at the current time, so if parsing fails the object keeps the time of
     * construction.
     */
    public KwDate(String strDate) {
        super();
        fromString(strDate);
    }
    
    /**
     * 加时间
     * @param seconds 秒数
     * @return 返回自身
     */
    public final KwDate increase(int seconds) {
        // T_MS_SECOND is a long, so the product is computed in long; increase(90) moves the time
        // forward by 90,000 ms.
        setTime(getTime() + seconds * T_MS_SECOND);
        return this;
    }
    /**
     * 加时间
     * @param timeGranu 时间粒度
     * @param t 时间
     * @return 返回自身
     */
    public final KwDate increase(int timeGranu, int t) {

        // The granularity is in seconds, so increase(T_HOUR, 2) adds 2 * 3600 = 7200 seconds.
        increase(timeGranu * t);
        return this;
    }

    /**
     * 减时间
     * @param seconds 秒数
     * @return 返回自身
     */
    public final KwDate decrease(int seconds) {
        setTime(getTime() - seconds * T_MS_SECOND);
        return this;
    }
    /**
     * 减时间
     * @param timeGranu 时间粒度
     * @param t 时间
     * @return 返回自身
     */
    public final KwDate decrease(int timeGranu, int t) {

        decrease(timeGranu * t);
        return this;
    }
    
    /**
     * 返回时间之差
     * @param date 被减的时间
     * @param expectTimeGranu 期望时间粒度
     * @return 时间差
     */
    public final long sub(Date date, int expectTimeGranu)
    {
        return sub(this, date, expectTimeGranu);
    }
    
    public static long sub(Date minuend, Date subtrahend, int expectTimeGranu)
    {
        // Integer division truncates toward zero: a 90-minute gap with T_HOUR gives 5,400,000 /
        // 1000 / 3600 = 1, and the result is negative when subtrahend is later.
        return (minuend.getTime() - subtrahend.getTime()) / T_MS_SECOND / expectTimeGranu;
    }

    /**
     * 指定格式
     * @param sFormat   格式
     */
    public final String toFormatString(String sFormat)
    {
        SimpleDateFormat format = new SimpleDateFormat(sFormat, Locale.CHINA);
        return format.format(this);
    }

    /**
     * 从时间串初始化
     * @param sDateTime 时间串
     * @param sFormat 时间串格式
     */
    public final boolean fromString(String sDateTime, String sFormat)
    {
        java.text.SimpleDateFormat formatter =     
            new java.text.SimpleDateFormat( sFormat, Locale.CHINA);
                
        Date date = null;
        try {    
            // On a parse failure the stack trace and input are printed and false is returned,
            // leaving this date's time unchanged.
            date = formatter.parse(sDateTime);    
        } catch (ParseException e) {    
            e.printStackTrace();   
            System.out.println(sDateTime);
            return false;
        }  
        setTime(date.getTime());
        return true;
    }
    /**
     * 转换成日期时间
     * @return 日期时间串
     */
    public final String toDateTimeString() {

        return toFormatString("yyyy-MM-dd HH:mm:ss");
    }
    /**
     * 转换成日期
     * @return 日期串
     */
    public final String toDateString() {

        return toFormatString("yyyy-MM-dd");
    }




    //不带秒
    public final String toTimeStringNoSecond(long timeStamp)
    {
        // Formats the given timestamp, not this object's time, as hours and minutes.
        Date date = new Date(timeStamp);
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.CHINA);
        return format.format(date);
    }


    //不带秒，不带年份
    public final String toTimeStringNoSecondNoYear(long timeStamp)
    {
        Date date = new Date(timeStamp);
        SimpleDateFormat format = new SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINA);
        return format.format(date);
    }
    
    /**
     * 从时间串初始化
     * @param sDateTime 时间串
     */
    public final boolean fromString(String sDateTime)
    {
        String sFormat = "yyyy-MM-dd";
        // Input longer than the 10-character date form is read as date and time: "2016-01-13
        // 08:30:00" (19 characters) uses yyyy-MM-dd HH:mm:ss, while "2016-01-13" uses yyyy-MM-dd.
        // A null string throws NullPointerException here.
        if (sDateTime.length() > "2016-01-01".length()) {
            sFormat = "yyyy-MM-dd HH:mm:ss";
        }
        return fromString(sDateTime, sFormat);
    }
    
    /**
     * 获取当前日期的0点钟
     */
    public long getDayStartTime (){
        
        // Starts from the current moment in the default time zone, not this object's time, and
        // zeroes the time fields to get today's midnight in milliseconds.
        Calendar todayStart = Calendar.getInstance();  
        todayStart.setTime(new Date()); 
        todayStart.set(Calendar.HOUR_OF_DAY, 0);  
        todayStart.set(Calendar.MINUTE, 0);  
        todayStart.set(Calendar.SECOND, 0);   
        todayStart.set(Calendar.MILLISECOND, 0);
        return todayStart.getTime().getTime();
    }

    /**
     * 今天的日期，格式如 20160113
     * @return 日期串
     */
    @SuppressLint("SimpleDateFormat")
    public String today()
    {

        // No locale is passed, so the default locale's formatting applies.
        SimpleDateFormat mFormat = new SimpleDateFormat("yyyyMMdd");
        return mFormat.format(Calendar.getInstance().getTime());
    }

    public static final int COMPARE_FORMAT_ERROR = -1;
    public static final int COMPARE_BEFORE_TODAY = 0;
    public static final int COMPARE_TODAY = 1;
    public static final int COMPARE_AFTER_TODAY = 2;

    public int compareToToday(String limitDate_date)
    {
        if (TextUtils.isEmpty(limitDate_date)) {
            return COMPARE_FORMAT_ERROR;
        }

        long  limitDate;
        long today;
        try {
            // Both dates are read as yyyyMMdd numbers, which sort in calendar order: 20160112
            // against today 20160113 gives COMPARE_BEFORE_TODAY. A value such as "2016-01-13"
            // fails parseLong and gives COMPARE_FORMAT_ERROR.
            limitDate = Long.parseLong(limitDate_date);
            today = Long.parseLong(today());
        } catch (Exception e) {
            return COMPARE_FORMAT_ERROR;
        }

        // Zero and negative numbers are rejected as malformed.
        if (limitDate < 1) {
            return COMPARE_FORMAT_ERROR;
        }
        if (today == limitDate) {
            return COMPARE_TODAY; //今天
        }
        if (today > limitDate) {
            return COMPARE_BEFORE_TODAY;   //今天以前
        }

        return COMPARE_AFTER_TODAY;  //明天以后
    }

    /**
     * 获得当前年月日时分秒星期
     * @param format 显示格式
     * @return 当前年月日时分秒星期
     */
    public static String getCurrentTime(String format) {

        Date timeNow = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
        return sdf.format(timeNow);
    }

    public static String getCurrentTime()
    {
        return getCurrentTime("yyyy-MM-dd  HH:mm:ss");
    }

    public static String getTimeElapse(String timeString)
    {
        // If the string does not parse, the new KwDate keeps the current time, so the elapse is
        // about 0 and "刚刚" is returned.
        KwDate time = new KwDate(timeString);
        Long elapse = (new KwDate()).sub(time, T_SECOND);
        // Elapse is in seconds: 30 gives "刚刚", 5000 gives 5000 / 3600 = 1 hour, and 2 days gives
        // "2天前". From 3 days on, the original string is returned, and a future time gives a
        // negative elapse and also "刚刚".
        if (elapse < T_MINUTE) {
            return "刚刚";
        } else if (elapse < T_HOUR) {
            return (elapse/T_MINUTE) + "分钟前";
        } else if (elapse < T_DAY) {
            return (elapse / T_HOUR) + "小时前";
        } else if (elapse < (T_DAY * 3)) {
            return (elapse / T_DAY) + "天前";
        }
        return timeString;

    }
}
