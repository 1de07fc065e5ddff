/*
 * Lets the user pick a birth date on an inline year-month-day picker and hands the result back to
 * the screen that started it. The starting date comes from the BIRTHDAY extra. Each change on the
 * picker updates birthday, recomputes age and constellation through DateUtils, and sets
 * birthdayChanged. The computed age and constellation are kept as view tags so that onBackPressed
 * can return them with the new date under the BIRTHDAY, AGE and CONSTELLATION keys.
 */
package com.weldalin.mzcz.mvp.view.community.self.profile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.view.TimePickerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.utils.DateUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * <p/>
 * Comments：个人设置-生日选择页
 */
public class ProfileBirthdayActivity extends BaseActivity implements CustomListener, OnTimeSelectChangeListener {

    /**
     * These keys carry the starting date in and carry the result back out.
     */
    public static final String BIRTHDAY = "BIRTHDAY";
    public static final String AGE = "AGE";
    public static final String CONSTELLATION = "CONSTELLATION";

    private TextView ageView, constellationView;

    private TimePickerView picker;

    /**
     * Stays null when no date came in and none has been picked yet.
     */
    private Calendar birthday;
    /**
     * Set by the first change on the picker. A result is returned only after that has happened.
     */
    protected boolean birthdayChanged;

    /**
     * A null birthday is allowed; the picker then starts at the current date.
     */
    public static void start(Activity activity, int requestCode, Calendar birthday) {
        activity.startActivityForResult(new Intent(activity, ProfileBirthdayActivity.class)
                .putExtra(BIRTHDAY, birthday), requestCode);
    }

    @Override
    protected void initViews() {
        ageView = findViewById(R.id.age);
        constellationView = findViewById(R.id.constellation);

        Calendar startDate = Calendar.getInstance();
        // The earliest year that can be chosen is 1900. Calendar counts months from 0, so 0 is
        // January.
        startDate.set(1900, 0, 1);

        // The current date is the latest choice, and also the default when no birthday was passed
        // in.
        Calendar endDate = Calendar.getInstance();
        picker = new TimePickerBuilder(this, null)
                .setTimeSelectChangeListener(this)//选择变化回调
                .setLayoutRes(R.layout.activity_profile_birthday_time, this)//自定义布局
                .setType(new boolean[]{true, true, true, false, false, false})//显示年月日
                .setLabel("", "", "", "", "", "")
                .setDividerColor(ContextCompat.getColor(this, R.color.black_2A))
                .setContentTextSize(20)
                .setTextColorCenter(ContextCompat.getColor(this, R.color.black_2A))
                .setTextColorOut(ContextCompat.getColor(this, R.color.grey_98))
                .setDate(birthday == null ? endDate : birthday)//设置默认时间
                .setRangDate(startDate, endDate)//设置可选时间范围
                .setDecorView((ViewGroup) findViewById(R.id.container))//包含在当前布局
                .isDialog(false)
                .isCenterLabel(false)
                .build();
        picker.show(false);
    }

    @Override
    public void onBackPressed() {
        if (birthdayChanged && birthday != null) {
            // Age and constellation are read from the tags that updateViews set, because the views
            // hold formatted text. For example, 30 is shown as 30岁 but returned as 30.
            setResult(RESULT_OK, getIntent()
                    .putExtra(BIRTHDAY, birthday)
                    .putExtra(AGE, (int) ageView.getTag())
                    .putExtra(CONSTELLATION, (String) constellationView.getTag())
            );
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra leaves birthday null, and then no result can be returned until a date is
        // picked.
        birthday = (Calendar) getIntent().getSerializableExtra(BIRTHDAY);
        setContentView(R.layout.activity_profile_birthday);
        updateViews();
    }

    private void updateViews() {
        if (birthday == null) {
            // With no date, both fields are cleared and no tags are set.
            ageView.setText(null);
            constellationView.setText(null);
        } else {
            int age = DateUtils.ageFromCalendar(birthday);
            ageView.setTag(age);
            // For example, age 30 is shown as 30岁.
            ageView.setText(String.format(Locale.CHINA, "%d岁", age));

            String constellation = DateUtils.constellationOf(birthday);
            constellationView.setTag(constellation);
            constellationView.setText(constellation);
        }
    }

    @Override
    public void onTimeSelectChanged(Date date) {
        if (birthday == null) {
            // Created on the first change when no starting date was passed in.
            birthday = Calendar.getInstance();
        }
        birthday.setTime(date);
        updateViews();
        birthdayChanged = true;
    }

    @Override
    public void customLayout(View v) {
    }

    @Override
    protected NetworkBasePresenter initPresenter() {
        return null;
    }
}
