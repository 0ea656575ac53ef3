/*
 * Calendar group of text elements for the Gregorian date, the weekday and the Chinese lunar date,
 * resolved by name in getElementClass. Each element computes its text from the current time inside
 * applyToView, after the base styling, so the text is only as fresh as the last apply.
 */
package com.lansavik.module.lockscreen.bean.element;

import android.content.Context;
import android.text.TextUtils;

import com.lansavik.base.log.Logger;
import com.lansavik.module.lockscreen.LockscreenArrays;
import com.lansavik.module.lockscreen.registry.ElementRegistry;
import com.lansavik.module.lockscreen.view.LockTextView;
import com.solrano.home.util.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class LockCalendar implements IElementGroup {

    /**
     * Unknown names are logged and return null.
     */
    public Class<? extends IElement> getElementClass(String name) {
        switch (name) {
            case "CalendarGre":
                return GreCalendar.class;

            case "CalendarWeek":
                return Week.class;

            case "CalendarLunar":
                return LunarCalendar.class;
            default:
                ElementRegistry.logger().warn("未知类型: " + name);
                break;
        }
        return null;
    }

    public static final class GreCalendar extends TextElement {

        private SimpleDateFormat dateFormat;

        {
            // Pattern with Chinese year, month and day markers, fixed to Locale.CHINA whatever the
            // device locale.
            dateFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
        }

        @Override
        public void applyToView(LockTextView tv) {
            super.applyToView(tv);
            Context context = tv.getContext();
            String[] week = context.getResources().getStringArray(LockscreenArrays.week);
            Calendar calendar = Calendar.getInstance();
            // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so index - 1 needs a
            // seven-entry week array that starts with Sunday.
            int index = calendar.get(Calendar.DAY_OF_WEEK);
            // Date and weekday are joined by four spaces.
            tv.setText(dateFormat.format(new Date()) + "    "
                    + week[index - 1]);
        }

    }

    public static final class LunarCalendar extends TextElement {

        @Override
        public void applyToView(LockTextView tv) {
            super.applyToView(tv);
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            // MONTH is zero-based, hence month + 1 in the call below.
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DATE);
            Locale locale = Locale.getDefault();
            String language = locale.getLanguage();
            // Only for Chinese-language locales; elsewhere the view keeps whatever text the base
            // applyToView left.
            if (!TextUtils.isEmpty(language) && language.startsWith("zh")) {

                String date = Utils.getChineseTime(year, month + 1, day, language);
                Logger.getInstance().log(date);
                tv.setText(date);
            }
        }

    }

    public static final class Week extends TextElement {

        @Override
        public void applyToView(LockTextView tv) {
            super.applyToView(tv);
            Context context = tv.getContext();
            String[] week = context.getResources().getStringArray(LockscreenArrays.week);
            Calendar calendar = Calendar.getInstance();
            // Same lookup as GreCalendar: Sunday gives index 0.
            int index = calendar.get(Calendar.DAY_OF_WEEK);
            tv.setText(week[index - 1]);
        }

    }
}
