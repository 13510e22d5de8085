/*
 * Holds the currently selected course in a lazily created, process-wide instance so screens can
 * hand it to each other, and formats prices for display. It also defines the request and event
 * codes that course requests and screens share.
 */
package com.belrefen.course.adapter;

import com.belrefen.course.model.CourseInfo;

import java.text.DecimalFormat;

public class CourseCtrl {

    public final static short REQ_CODE_GET_COURSEINFOS = 243;
    public final static short REQ_CODE_GET_COURSE_INFO = 244;
    public final static short REQ_CODE_FAVOR = 245;
    public final static short REQ_CODE_MY_FAVOR = 246;

    public final static short EVENT_INTO_COURSE_DETAILS = 249;

    private static CourseCtrl _main;

    private CourseInfo mainKeInfo;

    private CourseCtrl() {
    }

    public static CourseCtrl getInstance() {
        // Locking on the class object lets only one thread create the instance; later calls return
        // the same object.
        synchronized (CourseCtrl.class) {
            if (null == _main) {
                _main = new CourseCtrl();
            }
            return _main;
        }
    }

    /**
     * 获取价钱的显示格式
     */
    public static String getStrPrice(double price) {
        // Prices of 1000 or more get grouping separators: 1234.5 gives "1,234.50". Smaller prices
        // keep at least one integer digit: 5 gives "5.00" and 0.5 gives "0.50".
        DecimalFormat formatter;
        if (price >= 1000) {
            formatter = new DecimalFormat(",###.00");
        } else {
            formatter = new DecimalFormat("0.00");
        }
        String strPrice = formatter.format(price);
        return strPrice;
    }

    public CourseInfo getMainKeInfo() {
        return mainKeInfo;
    }

    public void setMainKeInfo(CourseInfo mainKeInfo) {
        this.mainKeInfo = mainKeInfo;
    }

}
