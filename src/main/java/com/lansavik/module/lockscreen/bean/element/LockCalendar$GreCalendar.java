package com.lansavik.module.lockscreen.bean.element;

import android.content.Context;

import com.lansavik.module.lockscreen.LockscreenArrays;
import com.lansavik.module.lockscreen.view.LockTextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class LockCalendar$GreCalendar extends TextElement {

    private SimpleDateFormat dateFormat;

    {
        dateFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
    }

    @Override
    public void applyToView(LockTextView tv) {
        super.applyToView(tv);
        Context context = tv.getContext();
        String[] week = context.getResources().getStringArray(LockscreenArrays.week);
        Calendar calendar = Calendar.getInstance();
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so the week array needs seven entries starting
        // with Sunday.
        int index = calendar.get(Calendar.DAY_OF_WEEK);
        tv.setText(dateFormat.format(new Date()) + "    "
                + week[index - 1]);
    }

}
