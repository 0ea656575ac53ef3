package com.lansavik.module.lockscreen.bean.element;

import android.text.TextUtils;

import com.lansavik.base.log.Logger;
import com.lansavik.module.lockscreen.view.LockTextView;
import com.solrano.home.util.Utils;

import java.util.Calendar;
import java.util.Locale;

public final class LockCalendar$LunarCalendar extends TextElement {

    @Override
    public void applyToView(LockTextView tv) {
        super.applyToView(tv);
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based (March is 2), which is why month + 1 is passed below.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DATE);
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        // Outside Chinese locales, the text set by the base applyToView stays.
        if (!TextUtils.isEmpty(language) && language.startsWith("zh")) {

            String date = Utils.getChineseTime(year, month + 1, day, language);
            Logger.getInstance().log(date);
            tv.setText(date);
        }
    }

}
