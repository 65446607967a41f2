// Stand-in for Android-PickerView (not served): a platform DatePicker in an AlertDialog that reports the chosen day.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;

import com.bigkoo.pickerview.builder.TimePickerBuilder;

import java.util.Calendar;

public class TimePickerView {
    private final TimePickerBuilder options;

    public TimePickerView(TimePickerBuilder options) {
        this.options = options;
    }

    public void show() {
        final DatePicker picker = new DatePicker(options.context);
        Calendar c = options.date != null ? options.date : Calendar.getInstance();
        picker.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), null);
        if (options.startDate != null) picker.setMinDate(options.startDate.getTimeInMillis());
        if (options.endDate != null) picker.setMaxDate(options.endDate.getTimeInMillis());
        AlertDialog dialog = new AlertDialog.Builder(options.context)
                .setTitle(options.titleText)
                .setView(picker)
                .setNegativeButton(options.cancelText != null ? options.cancelText : "Cancel", null)
                .setPositiveButton(options.submitText != null ? options.submitText : "OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        Calendar chosen = Calendar.getInstance();
                        chosen.clear();
                        chosen.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
                        // The listener gets the DatePicker as its view, whereas the library passes
                        // the view given to show(View), which this stub lacks, and null after a
                        // plain show().
                        if (options.listener != null) options.listener.onTimeSelect(chosen.getTime(), picker);
                    }
                })
                .create();
        dialog.setCanceledOnTouchOutside(options.outSideCancelable);
        dialog.show();
    }
}
