/*
 * Computes ages and zodiac names from birth dates. The seconds, millis, string and Calendar entry
 * points each reduce their input to year, month and day and end in calculateAge, which compares
 * them with today's date. Millis are first formatted as yyyy-MM-dd and parsed back.
 */
package com.weldalin.mzcz.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    /**
     * 根据出生时间戳(秒)计算年龄
     */
    public static int ageFromSeconds(int sss) {
        // Multiplying by 1000L widens to long first, so large second counts do not overflow int.
        return ageFromMillis(sss * 1000L);
    }

    /**
     * 根据日期推出星座
     */
    public static String constellationOf(Calendar calendar) {
        int m = calendar.get(Calendar.MONTH) + 1;
        int d = calendar.get(Calendar.DAY_OF_MONTH);
        return constellationName(m, d);
    }

    public static int ageFromMillis(long millis) {
        Date birth = new Date(millis);

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        String birthS = format.format(birth);

        return ageFromDateString(birthS);
    }

    /**
     * 根据出生日期(yyyy-MM-dd)计算年龄
     */
    public static int ageFromDateString(String birth) {
        String[] tokens = birth.trim().split("-");
        int y = Integer.parseInt(tokens[0]);
        int m = Integer.parseInt(tokens[1]);
        int d = Integer.parseInt(tokens[2]);
        return calculateAge(y, m, d);
    }

    /**
     * 根据出生日期计算年龄
     * @param birth 生日
     */
    public static int ageFromCalendar(Calendar birth) {
        int y = birth.get(Calendar.YEAR);
        int m = birth.get(Calendar.MONTH) + 1;
        int d = birth.get(Calendar.DAY_OF_MONTH);
        return calculateAge(y, m, d);
    }

    public static int calculateAge(int y, int m, int d) {
        Calendar now = Calendar.getInstance();
        int yy = now.get(Calendar.YEAR);
        int mm = now.get(Calendar.MONTH) + 1;
        int dd = now.get(Calendar.DAY_OF_MONTH);

        int Y = yy - y;
        int M = mm - m;
        int D = dd - d;

        int age = 0;
        if(Y>=0) {
            // With a nonzero year difference Y, the result is Y+1 once this year's birthday is
            // reached, else Y: Y=24, M=2 gives 25; Y=24, M=0, D=-3 gives 24. A birth year equal to
            // this year gives 1 from the birthday on, and a later year gives 0.
            if(Y != 0) {// 一般规则：过完生日才 +1
                age = (M < 0 || (M == 0 && D < 0)) ? Y : Y + 1;
            } else {
                if(M >= 0) {
                    if(M != 0) {
                        age = 1;
                    } else if(D >= 0) {
                        age = 1;
                    }
                }
            }
        }
        return age;
    }

    public static String constellationName(int m, int d) {
        String[] name = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座",
                "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};
        int[] day= {20,19,21,20,21,22,23,23,23,24,23,22};
        // The trailing extra name covers late December: month 12, day 25 reaches name[12].
        return d < day[m-1] ? name[m-1] : name[m];
    }
}
