/*
 * Shows one row per UserMedicineNote in a RecyclerView: alarm state, name, reminder time, and a
 * progress or next-use text chosen by medicine type. mTime, the viewed day in epoch seconds,
 * drives the day count, the checked state of the box and the time handed to each edit form.
 * Tapping a row opens the form for its type through the fragment's addFragment. Toggling the box
 * reports the medicine id, new state and day count to the fragment's useMedicine. The list and
 * fragment are kept as passed in, and every row reads them at bind time.
 */
package com.net.my.calendar.ovulation.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.net.my.calendar.ovulation.R;
import com.net.my.calendar.ovulation.core.AppConstants;
import com.net.my.calendar.ovulation.fragments.MedicineInjectionFragment;
import com.net.my.calendar.ovulation.fragments.MedicineOtherFragment;
import com.net.my.calendar.ovulation.fragments.MedicinePatchFragment;
import com.net.my.calendar.ovulation.fragments.MedicineTranhThaiFragment;
import com.net.my.calendar.ovulation.fragments.MedicineVFragment;
import com.net.my.calendar.ovulation.fragments.NoteMedicineFragment;
import com.net.my.calendar.ovulation.model.UserMedicineNote;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MedicineAdapter extends RecyclerView.Adapter<MedicineAdapter.ViewHolder> {
    private List<UserMedicineNote> mData;
    private NoteMedicineFragment mFragment;
    /**
     * Viewed day in seconds, from the constructor's count_date; it is multiplied by 1000 wherever
     * milliseconds are needed.
     */
    private long mTime;

    public MedicineAdapter(NoteMedicineFragment fragment, List<UserMedicineNote> data, long count_date) {
        this.mData = data;
        this.mFragment = fragment;
        mTime = count_date;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_medicine_info, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final UserMedicineNote medicine = mData.get(position);

        // Only 0 shows the alarm-off block; any other value shows the alarm-on block.
        if (medicine.is_notification == 0) {
            holder.llAlarmOn.setVisibility(View.GONE);
            holder.llAlarmOff.setVisibility(View.VISIBLE);
        } else {
            holder.llAlarmOn.setVisibility(View.VISIBLE);
            holder.llAlarmOff.setVisibility(View.GONE);
        }

        holder.tvMedicineName.setText(medicine.medicine_name);

        // 1-based day index since the start date (times are in seconds), 0 if not started yet
        long countDay = 0;
        // Example: mTime two days after start_date gives 2 + 1 = 3. Integer division truncates
        // toward zero, so less than a day before the start also gives 0 + 1 = 1.
        long countDaytmp = (mTime - medicine.start_date) / 86400L + 1;
        // The mTime >= start_date test rejects the case above, so countDay stays 0 before the
        // start.
        if (countDaytmp > 0 && mTime >= medicine.start_date) {
            countDay = countDaytmp;
        }
        // Final copy captured by the checkbox listener, so the listener reports the day computed
        // for this bind.
        final long finalCountDay = countDay;

        // allDay stays 0 for daily pills, injections and patches, which keeps the use block hidden
        // for them.
        long allDay = 0;
        // used_days is a comma-separated list of day numbers. Every entry must parse as an int, or
        // parseInt throws NumberFormatException. The box is checked when an entry equals countDay.
        // A recycled row still holds the listener and check of the medicine it showed before; both
        // are cleared so that this medicine's state is shown and not recorded for that one.
        holder.cbMedicine.setOnCheckedChangeListener(null);
        holder.cbMedicine.setChecked(false);
        // A null used_days leaves the box unchecked.
        if (medicine.used_days != null) {
            String[] usedDay = medicine.used_days.split(",");
            for (String day : usedDay) {
                if (countDay == Integer.parseInt(day)) {
                    holder.cbMedicine.setChecked(true);
                    break;
                }
            }
        }


        // These formatters use the default locale and time zone, so day and month follow the
        // device settings.
        SimpleDateFormat formatDate = new SimpleDateFormat("dd/MM/yyyy");
        SimpleDateFormat formatDay = new SimpleDateFormat("dd");
        SimpleDateFormat formatMonth = new SimpleDateFormat("MM");

        long notiTime = medicine.notification_time;
        // Example: notification_time 32700 gives 9 hours and 300 / 60 = 5 minutes, shown as
        // "9:05". The hour is not zero-padded.
        long notiHour = notiTime / 3600L;
        long notiMinute = notiTime % 3600L / 60L;
        String notiMinuteStr;
        if (notiMinute < 10) {
            notiMinuteStr = "0" + notiMinute;
        } else {
            notiMinuteStr = notiMinute + "";
        }
        holder.tvMedicineHour.setText(String.format("%s:%s", notiHour, notiMinuteStr));

        // A type matching no case sets neither text, and the injection and patch cases leave the
        // action text unchanged.
        switch (medicine.medicine_type) {
            case AppConstants.MEDICINE_TRANH_THAI:
            case AppConstants.MEDICINE_KHAC:
                holder.tvMedicineAction.setText(R.string.note_medicine_action_drink_pill);
                // Daily use shows the daily text. Otherwise, with pill_days 21 on day 5, the text
                // is formatted with 5 and 21.
                if (medicine.is_daily_using == 1) {
                    allDay = 0;
                    holder.tvMedicineText.setText(R.string.note_medicine_using_daily);
                } else {
                    allDay = medicine.pill_days;
                    holder.tvMedicineText.setText(String.format(mFragment.getString(R.string.note_medicine_count_day),
                            countDay, allDay));
                }
                break;
            // A ring always shows the day count against pill_days, with no daily mode.
            case AppConstants.MEDICINE_VONG:
                allDay = medicine.pill_days;
                holder.tvMedicineAction.setText(R.string.note_medicine_action_v_ring);
                holder.tvMedicineText.setText(String.format(mFragment.getString(R.string.note_medicine_count_day),
                        countDay, allDay));
                break;
            case AppConstants.MEDICINE_TIEM:
                // break_days is the cycle length in weeks. A value of 4 moves the date forward 28
                // days per step. It must be positive, or nextDate never advances.
                int cycle = medicine.break_days;
                // start_date is in seconds; Date takes milliseconds.
                Date nextDate = new Date(medicine.start_date * 1000);

                try {
                    Calendar cal2 = Calendar.getInstance();
                    Calendar cal3 = Calendar.getInstance();
                    Date curDate = cal2.getTime();
                    // The date-only pattern parses just the leading dd/MM/yyyy and ignores the
                    // appended time, so curDate becomes today at midnight.
                    curDate = formatDate.parse(formatDate.format(curDate.getTime()) + " 00:00:00");
                    // advance by the cycle (in weeks) until the next date not before today
                    while (nextDate.getTime() < curDate.getTime()) {
                        cal3.setTime(nextDate);
                        cal3.add(Calendar.DAY_OF_MONTH, cycle * 7);
                        nextDate = cal3.getTime();
                    }
                } catch (ParseException e) {
                    // On a parse failure nextDate is still the start date, and that date is shown.
                    e.printStackTrace();
                }
                // The month string "03" selects index 2 of month_arr_brief, so the array must hold
                // twelve entries in calendar order.
                int dayTiem = Integer.parseInt(formatDay.format(nextDate));
                String monthStrTiem = formatMonth.format(nextDate);
                String[] monthStrArrTiem = mFragment.getResources().getStringArray(R.array.month_arr_brief);
                holder.tvMedicineText.setText(String.format(mFragment.getString(R.string.note_medicine_next_using),
                        dayTiem, monthStrArrTiem[Integer.parseInt(monthStrTiem) - 1]));
                break;
            // A patch's next date is always one month after start_date and is not advanced past
            // today. Calendar.add clamps the day, so a start on the 31st before a 30-day month
            // yields the 30th.
            case AppConstants.MEDICINE_BANG: {
                long startDate = medicine.start_date;
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(startDate * 1000);
                cal.add(Calendar.MONTH, 1);
                int day = Integer.parseInt(formatDay.format(cal.getTime()));
                String monthStr = formatMonth.format(cal.getTime());
                String[] monthStrArr = mFragment.getResources().getStringArray(R.array.month_arr_brief);
                // Two lines: the patch day count, then the next-use day and short month name.
                String message = String.format(mFragment.getString(R.string.note_medicine_patch_count_day),
                        countDay) + "\n" + String.format(mFragment.getString(R.string.note_medicine_next_using),
                        day, monthStrArr[Integer.parseInt(monthStr) - 1]);
                holder.tvMedicineText.setText(message);
                break;
            }
        }

        // Every form gets the day shown (mTime, in seconds) and adds the reminder time to it.
        holder.rlItemMedicine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (medicine.medicine_type) {
                    case AppConstants.MEDICINE_TRANH_THAI:
                        // mTime * 1000 passes the viewed day in milliseconds together with the
                        // note id.
                        mFragment.addFragment(MedicineTranhThaiFragment.newInstance(mTime * 1000, medicine._id), true);
                        break;
                    case AppConstants.MEDICINE_VONG:
                        mFragment.addFragment(MedicineVFragment.newInstance(mTime * 1000, medicine._id), true);
                        break;
                    case AppConstants.MEDICINE_TIEM:
                        mFragment.addFragment(MedicineInjectionFragment.newInstance(mTime * 1000, medicine._id), true);
                        break;
                    case AppConstants.MEDICINE_BANG:
                        mFragment.addFragment(MedicinePatchFragment.newInstance(mTime * 1000, medicine._id), true);
                        break;
                    case AppConstants.MEDICINE_KHAC:
                        mFragment.addFragment(MedicineOtherFragment.newInstance(mTime * 1000, medicine._id), true);
                        break;
                }
            }
        });

        // Example: with pill_days 21, day 21 shows the use block and day 22 hides it; daily pills
        // (allDay 0) never show it.
        if ((medicine.medicine_type == AppConstants.MEDICINE_TRANH_THAI || medicine.medicine_type == AppConstants.MEDICINE_KHAC
                || medicine.medicine_type == AppConstants.MEDICINE_VONG)
                && countDay > 0 && countDay <= allDay) {
            holder.llUseMedicine.setVisibility(View.VISIBLE);
        } else {
            holder.llUseMedicine.setVisibility(View.GONE);
        }

        // The listener is attached after the checked state is set above, so that setup does not
        // call useMedicine.
        holder.cbMedicine.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mFragment.useMedicine(medicine._id, isChecked, finalCountDay);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reads the size of the list passed in at construction.
        return mData.size();
    }

    /**
     * Fields are package-private because the generated binder assigns them directly.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.rl_item_medicine)
        RelativeLayout rlItemMedicine;
        @Bind(R.id.ll_alarm_on)
        LinearLayout llAlarmOn;
        @Bind(R.id.ll_alarm_off)
        LinearLayout llAlarmOff;
        @Bind(R.id.tv_medicine_name)
        TextView tvMedicineName;
        @Bind(R.id.tv_medicine_text)
        TextView tvMedicineText;
        @Bind(R.id.tv_medicine_hour)
        TextView tvMedicineHour;
        @Bind(R.id.cb_medicine)
        CheckBox cbMedicine;
        @Bind(R.id.tv_medicine_action)
        TextView tvMedicineAction;
        @Bind(R.id.ll_use_medicine)
        LinearLayout llUseMedicine;

        public ViewHolder(View itemView) {
            super(itemView);
            // ButterKnife finds the binder class named after this holder and fills the annotated
            // fields from itemView.
            ButterKnife.bind(this, itemView);
        }
    }
}
