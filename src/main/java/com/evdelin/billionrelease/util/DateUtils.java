/*
 * Converts between time strings, Date, Calendar, Timestamp and millisecond values using
 * SimpleDateFormat patterns, and formats durations for display. Methods that parse or format
 * create a new formatter on each call, so no formatter is shared between calls. Formatting and
 * parsing use the default time zone, except converTime, which uses GMT. Helpers such as
 * stringToLong and longToString chain the basic string-to-date and date-to-string conversions. The
 * stringTo/longTo helpers throw ParseException, while strToDate and strToCalendar print it and
 * return null.
 */
package com.evdelin.billionrelease.util;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * 时间使用工具类
 *
 */
public class DateUtils {
	
	/**
	 * Patterns usable as formatStr; the detailed one produces the layout Timestamp.valueOf
	 * accepts, so it suits dateToTimeStamp.
	 */
	public static String DATE_TO_STRING_DETAIAL_PATTERN = "yyyy-MM-dd HH:mm:ss";//时间格式：年月日时分秒
	public static String DATE_TO_STRING_SHORT_PATTERN = "yyyy-MM-dd"; //时间格式：年月日
	private static SimpleDateFormat simpleDateFormat;
    /*
     * 将时间戳转换为时间
     */
    public static String converTime(long lcc_time){
    	  //如果是以秒为单位，就乘以1000,因为java这里是以毫秒为单位的
    	  SimpleDateFormat simpleDateFormat=new SimpleDateFormat("HH:mm:ss");
    	  // The value is read as milliseconds and shown in GMT, so it prints as a time of day:
    	  // 3661000 gives "01:01:01", and a day or more wraps, so 90000000 gives "01:00:00".
    	  simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+0"));
    	  return simpleDateFormat.format(lcc_time);
    }//converTime()
    
    /*
     * 将时间字符串转换为date类型
     */
	public static Date stringToDate(String dateStr,String formatStr) throws ParseException{ 
	    // Throws ParseException when the text does not fit the pattern, unlike strToDate, which
	    // returns null instead.
	    DateFormat sdf = new SimpleDateFormat(formatStr); 
	    return sdf.parse(dateStr); 
	}
	/*
	 * 将时间date转换为成为long类型
	 */
	 public static long dateToLong(Date date) { 
		    return date.getTime(); 
		}
    /*
     * 将时间字符串转换为long类型
     */
    public static long stringToLong(String strTime, String formatStr) 
    			throws ParseException { 
    	Date date = stringToDate(strTime, formatStr); 
		if (date == null) { 
			return 0; 
		} else { 
			return dateToLong(date); 
		} 
    }
    /*
     * 将时间戳long类型转换为字符串类型
     */
    public static String longToString(long currentTime, String formatStr) 
    			throws ParseException { 
    	Date date = longToDate(currentTime, formatStr); 
		return dateToString(date, formatStr); 
    }
    /*
     * 将时间戳long类型转换为date类型
     */
    public static Date longToDate(long l, String formatStr) throws ParseException { 
    	// Formatting and then reparsing truncates the instant to the pattern's precision in the
    	// default zone; with yyyy-MM-dd, for example, the time of day becomes midnight.
    	Date dt = new Date(l); 
	    String strTime = dateToString(dt, formatStr); 
	    return stringToDate(strTime, formatStr); 
    }
    /*
     * 将date类型时间转换为string类型
     */
    public static String dateToString(Date date, String formatStr) { 
    	// Uses the default time zone and locale.
    	DateFormat sdf = new SimpleDateFormat(formatStr); 
	    return sdf.format(date); 
    }
    /*
     * 获取当前时间，包含日期和时间
     */
    public static String getStringDate() {
       Date currentTime = new Date();
       // Same layout as DATE_TO_STRING_DETAIAL_PATTERN, taken at the moment of the call.
       SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
       return formatter.format(currentTime);
    }
    /*
     * 获取当前日期
     */
    public static String getStringDateShort() {
       Date currentTime = new Date();
       SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
       return formatter.format(currentTime);
    }
    /*
     * 返回时间剩余格式:天、时、分、秒、毫秒
     */
    public static String[] getLeftTimeFormatedStrings (long lLeftPeriodTime) {    //天、时、分、秒
        //毫秒
        String sss = "000";
        String sdd = "00";
        String smm = "00";
        String ss = "00";
        String shh = "00";
        // Zero or negative input leaves every field at its zero default.
        if(lLeftPeriodTime > 0){
            // Worked example: 90061001 ms is one day plus one hour, minute, second and
            // millisecond, giving days "01", hours "01", minutes "01", seconds "01" and
            // milliseconds "001".
            long holdTime = lLeftPeriodTime%1000;
            if( holdTime >= 100 ){
                sss =String.valueOf(holdTime);
            }else if ( holdTime >= 10 && holdTime < 100){
                sss ="0" + holdTime;
            }else{
                sss = "00" + holdTime;
            }
            //秒
            holdTime = lLeftPeriodTime / 1000;
            holdTime = holdTime % 60;
            if(holdTime < 10){
                ss = "0" + holdTime;
            }else{
                ss = String.valueOf(holdTime);
            }

            //分钟
            holdTime = lLeftPeriodTime / 1000 / 60;
            holdTime = holdTime % 60;
            //smm 不进位分钟
            if(holdTime < 10){
                smm = "0" + holdTime;
            }else{
                smm = String.valueOf(holdTime);
            }

            //时
            holdTime = lLeftPeriodTime / 1000 / 60 / 60;
            //取余小时数
            holdTime = holdTime % 24;
            // Hours wrap at 24 because whole days are reported in the day field.
            if(holdTime < 10){
                shh = "0" + holdTime;
            }else{
                shh = String.valueOf(holdTime);
            }

            //天
            holdTime = lLeftPeriodTime / 1000 / 60 / 60 / 24;
            // Days are not wrapped and may run past two digits.
            if(holdTime < 10){
                sdd = "0" + holdTime;
            }else{
                sdd = String.valueOf(holdTime);
            }
        }
        // Order is days, hours, minutes, seconds, milliseconds.
        return new String[]{sdd ,shh ,smm ,ss, sss};
    }

    /**
     * Calendar转换成String类型
     * @param calendar Calendar类型时间
     * @param strPattern 需要返回的String类型时间格式
     * @return String类型时间
     */
    public static String calendarToStr(Calendar calendar, String strPattern) {
    	SimpleDateFormat sdf = new SimpleDateFormat(strPattern);
    	return sdf.format(calendar.getTime());
    }
    /**
     * 将String类型时间转换成Calendar
     * @param strCalendar String类型时间
     * @param strPattern String类型时间格式
     * @return Calendar时间
     */
    public static Calendar strToCalendar(String strCalendar, String strPattern) {
    	// Stays null when parsing fails, so callers get null rather than an exception.
    	Calendar calendar = null;
    	SimpleDateFormat sdf = new SimpleDateFormat(strPattern);
    	try {
			Date date = sdf.parse(strCalendar);
			calendar = Calendar.getInstance();
			calendar.setTime(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
    	return calendar;
    }
    /**
     * Date转String
     */
    public static String dateTostr(Date date, String strPattern) {
    	SimpleDateFormat sdf = new SimpleDateFormat(strPattern);
    	return sdf.format(date);
    }
    /**
     * 字符串时间转换Date类型：
     * @return Date
     */
    public static Date strToDate(String str, String strPattern) {
    	SimpleDateFormat sdf = new SimpleDateFormat(strPattern);
    	Date date = null;
    	try {
    		date = sdf.parse(str);
		} catch (ParseException e) {
			e.printStackTrace();
		}
    	return date;
    }
    
    /**
     * 转换类型：Date转换成Calendar
     * @param date Date格式时间
     * @return Calendar格式时间
     */
    public static Calendar dateToCalendar(Date date) {
    	// Calendar.getInstance uses the default zone and locale; setTime then replaces its current
    	// moment.
    	Calendar calendar = Calendar.getInstance();
    	calendar.setTime(date);
    	return calendar;
    }
    /**
     * 转换类型：Calendar转换成Date
     */
    public static Date calendarToDate(Calendar calendar) {
    	return calendar.getTime();
    }
    /**
     *转换类型：string转换成timestamp
     */
    public static Timestamp strToTimeStamp(String tsStr)
    {
      // Timestamp.valueOf needs yyyy-[m]m-[d]d hh:mm:ss[.f...] and throws IllegalArgumentException
      // otherwise.
      return Timestamp.valueOf(tsStr);
    }

    /**
     * Date转换成TimeStamp，date为空时使用当前时间
     */
    public static Timestamp dateToTimeStamp(Date date,String strPattern){
        SimpleDateFormat sdf = new SimpleDateFormat(strPattern);
        // The pattern must produce text in that Timestamp layout; yyyy-MM-dd alone would make
        // valueOf throw IllegalArgumentException.
        return Timestamp.valueOf(sdf.format(date != null ? date : new Date()));
    }
    /**
     * 获取两个只包含YYYY-MM-DD 格式日期的相隔间隔
     */
    public static int dateDiff(String oldDate,String newDate){
        int dif = 0;
        // Both empty gives 0, and only newDate empty gives 1; an empty oldDate with a non-empty
        // newDate fails to parse and returns 0.
        if(oldDate.equals("") && newDate.equals("")){
            return 0;
        }
        if(!oldDate.equals("") && newDate.equals("")){
            return 1;
        }
        // 取两个日期逻辑
        SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd");
        Date begin = null;
        try {
            begin = dfs.parse(oldDate);
            Date end = dfs.parse(newDate);
            // 得出两个日期相隔的天数 (rounded, so a day of 23 or 25 hours across a clock change counts as one)
            long between = Math.round((end.getTime() - begin.getTime()) / (24 * 3600 * 1000.0));
            dif = (int) between;
            // The count is inclusive: the same date gives 1 and consecutive days give 2.
            dif += 1;
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
        return dif;
    }
    /**
     * 根据传入秒数转换成划分成的时分秒
     * @param seconds
     */
    public static String getTime(int seconds){
        String time="";
        int s,m,h;
        // Under a minute gives 00:ss, under an hour mm:ss, otherwise hh:mm:ss with hours left
        // unwrapped.
        if(seconds < 10){
            time = "00" + ":" + "0"+seconds;
        }else if(seconds<60){
            time = "00" + ":" + seconds;
        }else if(seconds<60*60){
            // Example: 125 seconds gives m 2 and s 5, printed "02:05".
            m = seconds/60;
            s = seconds - m*60;
            if(m<10){
                if(s<10)
                    time = "0"+ m + ":" + "0"+s;
                else
                    time = "0"+ m + ":" + s;
            }else{
                if(s<10)
                    time = m + ":" + "0"+s;
                else
                    time = m + ":" + s;
            }
        }else{
            // Example: 3725 seconds gives h 1, m (3725-3600)/60 = 2 and s 125-120 = 5, so
            // "01:02:05".
            h = seconds/3600;
            m = (seconds - h*3600)/60;
            s = (seconds - h*3600)-m*60;
            if(h<10){
                if(m<10){
                    if(s<10)
                        time ="0"+h + ":" + "0"+m + ":" + "0"+s;
                    else
                        time ="0"+h + ":" + "0"+m + ":" + s;
                }else{
                    if(s<10)
                        time ="0"+h + ":" + m + ":" + "0"+s;
                    else
                        time ="0"+h + ":" + m + ":" + s;
                }
            }else{
                if(m<10){
                    if(s<10)
                        time =h + ":" + "0"+m + ":" + "0"+s;
                    else
                        time =h + ":" + "0"+m + ":" + s;
                }else{
                    if(s<10)
                        time =h + ":" + m + ":" + "0"+s;
                    else
                        time =h + ":" + m + ":" + s;
                }
            }
        }
        return time;
    }

}
