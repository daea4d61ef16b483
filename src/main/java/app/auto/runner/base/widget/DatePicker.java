/*
 * Shows the platform date picker in a dialog and hands the chosen date to a callback.
 * getCalendarView inflates the picker, resets selectedDate to now and keeps it updated as the user
 * changes the date. pick builds that view, shows it through DialogUtil, and on the dialog's button
 * reads selectedDate at that moment, so the callback gets the last date the user changed to.
 */
package app.auto.runner.base.widget;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import app.auto.AndroidInstance;
import app.auto.runner.base.DialogUtil;
import app.auto.runner.base.intf.FunCallback;

import com.aliang.auto.R;

import java.util.Calendar;
import java.util.Date;

public class DatePicker extends AndroidInstance {



    /**
     * The date the picker shows: today at first, then each date the user picks.
     */
    public Date selectedDate;

    public View getCalendarView(FunCallback callback){
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_date, null);
        android.widget.DatePicker picker = view.findViewById(R.id.dpPicker);
        // Each build resets selectedDate to the current moment, so confirming without touching the
        // picker delivers now.
        Calendar calendar = Calendar.getInstance();
        selectedDate = calendar.getTime();
        picker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
                new android.widget.DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(android.widget.DatePicker view, int year,
                                              int monthOfYear, int dayOfMonth) {
                        Calendar calendar = Calendar.getInstance();
                        // Month is zero-based in both the picker and Calendar, so it passes
                        // straight through (March arrives as 2). The hour, minute and second stay
                        // those of the current time, because the Calendar starts at now.
                        calendar.set(year, monthOfYear, dayOfMonth);
                        selectedDate = calendar.getTime();
                    }
                });
        return view;
    }
    public void pick(FunCallback callback){
        View view = getCalendarView(callback);
        // The listener reads the field at click time, not the date that was current when the
        // dialog was built.
        android.app.AlertDialog dlg = DialogUtil.showDialog(view, view, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The callback gets selectedDate, and always null as its second argument.
                callback.onCallback(selectedDate, null);
                dialog.cancel();
                dialog.dismiss();
            }
        });
        dlg.show();
    }

    @Override
    public AndroidInstance use(Object resId,Object... args) {
        return null;
    }
}
