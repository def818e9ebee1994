/*
 * Lets the user pick one weekly notification time (day of week, hour 1–12, minute and AM/PM) for a
 * notification service named in the layout, and saves every change to the database at once.
 * onInflate reads the service name and a display template from the fragment tag's attributes.
 * onCreateView then loads the stored configuration for that name, or falls back to the current
 * local time, and seeds the four controls with it. Each control's change listener calls
 * updateConfigurationFormatText to fill the template into the text view, then
 * updateNotificationConfiguration to write the row. The shared notificationConfiguration field
 * decides whether that write is an insert or an update.
 */
package com.elrino.mycomics.free.fragments;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import com.elrino.mycomics.free.R;
import com.elrino.mycomics.free.database.DAONotificationConfigurations;
import com.elrino.mycomics.free.model.NotificationConfiguration;

import java.util.Calendar;
import java.util.Locale;

public class NotificationConfigurationsFragment extends Fragment {

    /**
     * Set only in onInflate, which runs when the fragment is declared with a fragment tag in a
     * layout; it is the key used both to load the row and to name a newly inserted one.
     */
    private String notificationServiceName = null;
    /**
     * Template holding the placeholders [DAY_OF_WEEK], [HH], [MM] and [IND], which
     * updateConfigurationFormatText swaps for the current control values.
     */
    private String configurationStringFormat = null;

    private Spinner spinnerDayOfWeek = null;
    private NumberPicker numberPickerHour = null;
    private NumberPicker numberPickerMinute = null;
    private Spinner spinnerTimeOfDay = null;

    private TextView txtViewCurrentConfiguration = null;

    /**
     * Null until a row exists for notificationServiceName; updateNotificationConfiguration inserts
     * when it is null and keeps the new object, so every later change updates that same row.
     */
    private NotificationConfiguration notificationConfiguration = null;

    public NotificationConfigurationsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onInflate (Context context, AttributeSet attrs, Bundle savedInstanceState)
    {
        super.onInflate(context, attrs, savedInstanceState);
        // Both attributes must be set on the fragment tag, because getText returns null for an
        // absent one.
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.NotificationConfigurationsFragment);
        notificationServiceName = t.getText(R.styleable.NotificationConfigurationsFragment_notificationServiceName).toString();
        configurationStringFormat = t.getText(R.styleable.NotificationConfigurationsFragment_notificationDisplayFormat).toString();
        // Recycling hands the TypedArray back for reuse, so it must come after both reads.
        t.recycle();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // If available get configuration from DB
        View view = inflater.inflate(R.layout.fragment_notification_configurations, container, false);
        // Looked up by the name read in onInflate, which therefore has to have run before the view
        // is created.
        notificationConfiguration =
                DAONotificationConfigurations.getInstance(getContext()).getNotificationConfiguration(notificationServiceName);

        int dayOfWeek;
        int hourOfDay;
        int minuteOfHour;
        int timeOfDayIndicator;

        if (notificationConfiguration == null) {

            // Get current configuration of the time zone
            Calendar localCalendar = Calendar.getInstance();
            dayOfWeek = localCalendar.get(Calendar.DAY_OF_WEEK);
            // HOUR gives the 12-hour clock hour and AM_PM gives 0 for AM or 1 for PM, so the
            // current time splits into the same two parts that the hour picker and indicator
            // spinner use.
            hourOfDay = localCalendar.get(Calendar.HOUR);
            minuteOfHour = localCalendar.get(Calendar.MINUTE);
            timeOfDayIndicator = localCalendar.get(Calendar.AM_PM);

        }
        else {

            // Stored values come back in the shape they were saved: the day as a Calendar day
            // constant, the hour and minute as picked, the indicator as a spinner position.
            dayOfWeek = notificationConfiguration.getDayOfWeek();
            hourOfDay = notificationConfiguration.getHourOfDay();
            minuteOfHour = notificationConfiguration.getMinuteOfHour();
            timeOfDayIndicator = notificationConfiguration.getTimeOfDayIndicator();
        }

        String [] weekDays = getResources().getStringArray(R.array.days_of_week);
        ArrayAdapter<String> dayOfWeekAdapter =
                new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, weekDays);
        dayOfWeekAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerDayOfWeek = (Spinner) view.findViewById(R.id.spinner_day);
        spinnerDayOfWeek.setAdapter(dayOfWeekAdapter);
        // Calendar day constants run from SUNDAY (1) to SATURDAY (7), so subtracting 1 gives a
        // zero-based index into a Sunday-first days_of_week array; TUESDAY (3) selects entry 2.
        spinnerDayOfWeek.setSelection(dayOfWeek - 1);
        // Each of the four controls refreshes the text first and then persists, so the displayed
        // sentence and the stored row always come from the same control values.
        spinnerDayOfWeek.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                updateConfigurationFormatText();
                updateNotificationConfiguration();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        // Configure Number Picker for hour of day
        numberPickerHour = (NumberPicker) view.findViewById(R.id.number_picker_hour);
        // The hour covers only the 12-hour clock range; the half of the day is carried separately
        // by spinnerTimeOfDay.
        numberPickerHour.setMinValue(1);
        numberPickerHour.setMaxValue(12);
        numberPickerHour.setValue(hourOfDay);
        numberPickerHour.setOnValueChangedListener(
                new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                        updateConfigurationFormatText();
                        updateNotificationConfiguration();
                    }
                });

        // Configure Number Picker for minutes
        numberPickerMinute = (NumberPicker) view.findViewById(R.id.number_picker_minute);
        // Pads the displayed minute to two digits, so 5 shows as "05"; Locale.US keeps the digits
        // ASCII whatever the device language.
        numberPickerMinute.setFormatter(
                new NumberPicker.Formatter() {
                    @Override
                    public String format(int i) {
                        return String.format(Locale.US,"%02d", i);
                    }
                });
        numberPickerMinute.setMinValue(0);
        numberPickerMinute.setMaxValue(59);
        numberPickerMinute.setValue(minuteOfHour);
        numberPickerMinute.setOnValueChangedListener(
                new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                        updateConfigurationFormatText();
                        updateNotificationConfiguration();
                    }
                });

        // Configure spinner for time of day (AM/PM)
        String [] timeOfDayIndicators = getResources().getStringArray(R.array.time_of_day_indicators);
        ArrayAdapter<String> timeOfDayIndicatorAdapter =
                new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, timeOfDayIndicators);
        timeOfDayIndicatorAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerTimeOfDay = (Spinner) view.findViewById(R.id.spinner_time_of_day_indicator);
        spinnerTimeOfDay.setAdapter(timeOfDayIndicatorAdapter);
        // The indicator is used directly as the spinner position, so 0 picks the first entry and 1
        // the second, which ties the time_of_day_indicators array to AM-then-PM order.
        spinnerTimeOfDay.setSelection(timeOfDayIndicator);
        spinnerTimeOfDay.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                updateConfigurationFormatText();
                updateNotificationConfiguration();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        // Set full representation of selected value in Text View
        txtViewCurrentConfiguration = (TextView) view.findViewById(R.id.text_view_notify_configs_values);
        // Called only after txtViewCurrentConfiguration is assigned, because both methods read all
        // four controls and the first writes into that view; when no row was stored, the second
        // call inserts one right away holding the current time.
        updateConfigurationFormatText();
        updateNotificationConfiguration();

        return view;
    }

    /***********************************************************************************************
     * Updates the text view on the UI that has the complete string
     * using the current configuration of day of week, hour of day,
     * minute of hour and time of day indicator
     */
    private void updateConfigurationFormatText() {

        String selectedDayOfWeek = spinnerDayOfWeek.getSelectedItem().toString();
        int selectedValueHourOfDay = numberPickerHour.getValue();
        int selectedValueMinuteOfHour = numberPickerMinute.getValue();
        String selectedTimeOfDayIndicator = spinnerTimeOfDay.getSelectedItem().toString();

        // With a template "[DAY_OF_WEEK] [HH]:[MM] [IND]" and the values Monday, 9, 5 and PM, this
        // yields "Monday 9:05 PM": the hour is not padded, the minute always is.
        String configurationText = configurationStringFormat
                .replace("[DAY_OF_WEEK]", selectedDayOfWeek)
                .replace("[HH]",String.valueOf(selectedValueHourOfDay))
                .replace("[MM]",String.format("%02d",selectedValueMinuteOfHour))
                .replace("[IND]", selectedTimeOfDayIndicator);

        txtViewCurrentConfiguration.setText(configurationText);
    }

    /***********************************************************************************************
     * Updates the current notification configuration from the UI into the database
     */
    private void updateNotificationConfiguration() {

        // Stays -1 when the spinner label matches none of the seven names below, and is then
        // stored as the day.
        int dayOfWeek = -1;
        DAONotificationConfigurations daoNotificationConfigurations =
                DAONotificationConfigurations.getInstance(getContext());

        String selectedDayOfWeek = spinnerDayOfWeek.getSelectedItem().toString();
        // Compares the shown label, ignoring case, with English day names, so the mapping works
        // only while days_of_week holds those names; "monday" gives Calendar.MONDAY (2).
        if(selectedDayOfWeek.equalsIgnoreCase("SUNDAY"))
            dayOfWeek = Calendar.SUNDAY;
        else if(selectedDayOfWeek.equalsIgnoreCase("MONDAY"))
            dayOfWeek = Calendar.MONDAY;
        else if(selectedDayOfWeek.equalsIgnoreCase("TUESDAY"))
            dayOfWeek = Calendar.TUESDAY;
        else if(selectedDayOfWeek.equalsIgnoreCase("WEDNESDAY"))
            dayOfWeek = Calendar.WEDNESDAY;
        else if(selectedDayOfWeek.equalsIgnoreCase("THURSDAY"))
            dayOfWeek = Calendar.THURSDAY;
        else if(selectedDayOfWeek.equalsIgnoreCase("FRIDAY"))
            dayOfWeek = Calendar.FRIDAY;
        else if(selectedDayOfWeek.equalsIgnoreCase("SATURDAY"))
            dayOfWeek = Calendar.SATURDAY;

        if(notificationConfiguration == null) {

            // Set new confguration in database
            notificationConfiguration = new NotificationConfiguration();
            notificationConfiguration.setName(notificationServiceName);
            // A new row starts disabled; afterwards this class changes only the schedule fields
            // and never the enabled flag.
            notificationConfiguration.setEnabled(false);
            notificationConfiguration.setDayOfWeek(dayOfWeek);
            notificationConfiguration.setHourOfDay(numberPickerHour.getValue());
            notificationConfiguration.setMinuteOfHour(numberPickerMinute.getValue());
            // The indicator is saved as the spinner position (0 or 1), not as its label, matching
            // how onCreateView restores it.
            notificationConfiguration.setTimeOfDayIndicator(spinnerTimeOfDay.getSelectedItemPosition());
            daoNotificationConfigurations.insertNotificationConfiguration(notificationConfiguration);
        }
        else {

            // Update existing configuration in database
            notificationConfiguration.setDayOfWeek(dayOfWeek);
            notificationConfiguration.setHourOfDay(numberPickerHour.getValue());
            notificationConfiguration.setMinuteOfHour(numberPickerMinute.getValue());
            notificationConfiguration.setTimeOfDayIndicator(spinnerTimeOfDay.getSelectedItemPosition());
            // Each change writes the whole object back, including fields this fragment never
            // edits.
            daoNotificationConfigurations.updateNotificationConfiguration(notificationConfiguration);
        }
    }
}
