package com.lansavik.module.lockscreen.bean.element;

import android.content.Context;

import com.lansavik.module.lockscreen.LockscreenArrays;
import com.lansavik.module.lockscreen.view.LockTextView;

import java.util.Calendar;

public final class LockCalendar$Week extends TextElement {

    @Override
    public void applyToView(LockTextView tv) {
        super.applyToView(tv);
        Context context = tv.getContext();
        String[] week = context.getResources().getStringArray(LockscreenArrays.week);
        Calendar calendar = Calendar.getInstance();
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so week must hold seven entries starting with
        // Sunday.
        int index = calendar.get(Calendar.DAY_OF_WEEK);
        tv.setText(week[index - 1]);
    }

}
