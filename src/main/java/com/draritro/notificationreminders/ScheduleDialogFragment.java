/*
 * Dialog for editing one note's reminder schedule, where each change the user makes is written to
 * the stored schedule at once instead of on confirm. onCreateView binds the widgets, loads the
 * schedule named by the SCHEDULE_ID argument or inserts a default one for NOTE_ID, and then
 * refreshViews copies its fields into the widgets. Every listener shares one ContentValues: it
 * clears it, puts the changed column and calls NoteSchedule.updateSchedule with scheduleId. The
 * repeat spinner and the repeat-until spinner decide which rows are visible. On dismissal, the
 * schedule id is sent back to the target fragment.
 */
package com.draritro.notificationreminders;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.draritro.notificationreminders.data.NoteSchedule;

import java.text.DateFormat;
import java.util.Calendar;

public class ScheduleDialogFragment extends DialogFragment implements View.OnClickListener {
    /**
     * Saves the occurrence limit on every edit as the raw text under "occurancelimit", so an empty
     * or non-numeric entry is passed on as it stands.
     */
    public class OccurrenceLimitWatcher implements TextWatcher {
        private Context context;
        EditText editText;

        public OccurrenceLimitWatcher(Context context, EditText editText) {
            this.context = context;
            this.editText = editText;
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Only the occurrence field is handled; a watcher attached to any other field does
            // nothing.
            if (editText.getId() != R.id.txtNoOfOccuracnce) {
                return;
            }
            // values is shared by all listeners, so it is cleared first to keep columns from an
            // earlier update out of this one.
            values.clear();
            values.put("occurancelimit", editable.toString());
            NoteSchedule.updateSchedule(values, scheduleId);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }

    /**
     * Shown in daysText when no usable day is ticked; the Done button compares against this exact
     * text to skip saving.
     */
    private static final String NO_DAY_TEXT = "You must select atleast single day!!";
    /**
     * One flag per entry of weekdays, rebuilt from the text in daysText each time the days list
     * opens.
     */
    boolean[] selectedDays;
    LinearLayout dateLayout;
    TextView dateText;
    LinearLayout daysLayout;
    TextView daysText;
    DateFormat dateFormat;
    private String[] weekdays;
    LinearLayout occurrenceLayout;
    EditText occurrenceInput;
    TextView occurrencesText;
    Button okButton;
    LinearLayout repeatForeverLayout;
    Spinner repeatForeverSpinner;
    Spinner repeatSpinner;
    DateFormat timeFormat;
    LinearLayout timeLayout;
    TextView timeText;
    LinearLayout tillDateLayout;
    TextView tillDateText;
    /**
     * Scratch row reused by every listener; it must exist before refreshViews, because filling the
     * occurrence field already fires the watcher that writes through it.
     */
    ContentValues values;
    /**
     * Id of the stored schedule being edited; 0 until an existing one is loaded or createSchedule
     * sets it from the inserted row.
     */
    int scheduleId = 0;
    int noteId = 0;
    NoteSchedule schedule = null;

    public ScheduleDialogFragment() {
    }

    /**
     * Delivers the schedule id under "SCHEDULE_ID" to the target fragment with its request code;
     * the caller must have set a target before the dialog is dismissed.
     */
    private void sendResult(int resultCode) {
        Intent intent = new Intent();
        Bundle mBundle = new Bundle();
        mBundle.putInt("SCHEDULE_ID", scheduleId);
        intent.putExtras(mBundle);
        this.getTargetFragment().onActivityResult(this.getTargetRequestCode(), resultCode, intent);
    }

    /**
     * Looks up every widget, attaches the click and text listeners, and fills both spinners from
     * array resources; weekdays is loaded here and buildDaysText depends on it.
     */
    private void bindViews(View view, Context mContext) {
        this.weekdays = mContext.getResources().getStringArray(R.array.weekdays);
        this.okButton = view.findViewById(R.id.btnScheduleOk);
        this.okButton.setOnClickListener(this);

        this.dateFormat = android.text.format.DateFormat.getDateFormat(mContext);
        this.timeFormat = android.text.format.DateFormat.getTimeFormat(mContext);
        this.occurrencesText = view.findViewById(R.id.txtOccurancesTillNow);

        this.dateText = view.findViewById(R.id.txtDate);
        this.timeText = view.findViewById(R.id.txtTime);
        this.repeatForeverLayout = view.findViewById(R.id.viewRepeatForever);

        this.dateLayout = view.findViewById(R.id.viewSelectDate);
        this.timeLayout = view.findViewById(R.id.viewSelectTime);
        this.dateLayout.setOnClickListener(this);
        this.timeLayout.setOnClickListener(this);
        this.tillDateLayout = view.findViewById(R.id.viewTillDate);
        this.tillDateText = view.findViewById(R.id.txtTillDate);
        this.occurrenceInput = view.findViewById(R.id.txtNoOfOccuracnce);
        // The watcher also fires on setText from code, so when refreshViews fills this field the
        // limit is written back to the store.
        this.occurrenceInput.addTextChangedListener( new OccurrenceLimitWatcher(getActivity(), this.occurrenceInput));

        this.occurrenceLayout = view.findViewById(R.id.viewNoOfOccurance);
        this.occurrenceLayout.setOnClickListener(this);
        this.tillDateLayout.setOnClickListener(this);
        this.daysText = view.findViewById(R.id.txtDaysDesc);
        this.daysLayout = view.findViewById(R.id.viewDays);
        this.daysLayout.setOnClickListener(this);

        this.repeatSpinner = view.findViewById(R.id.ddlRepeatSelection);
         ArrayAdapter<CharSequence> arrayAdapter = ArrayAdapter.createFromResource(this.getActivity(),
                 R.array.arrayRepeatActions, android.R.layout.simple_spinner_item);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.repeatSpinner.setAdapter(arrayAdapter);
        // The chosen position is stored as "repeaton" and then decides which rows
        // updateRepeatVisibility shows.
        this.repeatSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Repeat option 3 is only available once the app is unlocked
                if (position == 3 && !myApplication.isAppUnlocked()) {
                    // Changing the selection back to 0 triggers this listener again, which then
                    // stores "repeaton" as 0.
                    repeatSpinner.setSelection(0);
                    Intent unlockActivity = new Intent(getActivity(), unlockActivity.class);
                    getActivity().startActivity(unlockActivity);
                    return;
                }
                values.clear();
                values.put("repeaton", position);
                NoteSchedule.updateSchedule(values, scheduleId);
                updateRepeatVisibility(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        this.repeatForeverSpinner = view.findViewById(R.id.ddlRepeatForever);
        ArrayAdapter<CharSequence> arrayAdapter2 = ArrayAdapter.createFromResource(this.getActivity(),
                R.array.arrayRepeatForever,
                android.R.layout.simple_spinner_item);
        arrayAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.repeatForeverSpinner.setAdapter(arrayAdapter2);
        // The position is stored as "repeattill"; 1 shows the till-date row, 2 shows the
        // occurrence row, and any other value shows neither.
        this.repeatForeverSpinner.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                        values.clear();
                        values.put("repeattill", position);
                        NoteSchedule.updateSchedule(values, scheduleId);
                        updateForeverVisibility(position);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }
                });
    }

    /**
     * Inserts a default schedule for noteId: first reminder 300000 ms after now, no repeat, an
     * occurrence limit of 5, every weekday, and the current hour and minute.
     */
    private void createSchedule() {
        Calendar instance = Calendar.getInstance();
        int hour = instance.get(Calendar.HOUR_OF_DAY);
        int minute = instance.get(Calendar.MINUTE);
        this.schedule = new NoteSchedule();
        this.schedule.setNoteId(this.noteId);
        this.schedule.setDateInMillis(System.currentTimeMillis() + 300000);
        // buildDaysText also writes the list into daysText, so bindViews must have run first.
        this.schedule.setDays(buildDaysText());
        this.schedule.setRepeatOn(0);
        this.schedule.setOccurrenceLimit(5);
        this.schedule.setOccurrenceDateLimit(System.currentTimeMillis() + 300392448);
        this.schedule.setRepeatTill(0);
        this.schedule.setOccurrencesTillNow(0);
        this.schedule.setTimeHours(hour);
        this.schedule.setTimeMinutes(minute);
        // The object returned by insertSchedule replaces the local one, and its id becomes
        // scheduleId for every later update.
        this.schedule = NoteSchedule.insertSchedule(this.schedule);
        this.scheduleId = this.schedule.getId();
    }

    /**
     * Hides every optional row first, then shows only those that repeatOn uses; 0 shows none.
     * With the repeat-until choice shown, its till-date or occurrence row follows that choice.
     */
    private void updateRepeatVisibility(int repeatOn) {
        this.daysLayout.setVisibility(View.GONE);
         this.repeatForeverLayout.setVisibility(View.GONE);
        this.tillDateLayout.setVisibility(View.GONE);
          this.occurrenceLayout.setVisibility(View.GONE);
        switch (repeatOn) {
            case 0:
                break;
            case 1:
                this.daysLayout.setVisibility(View.VISIBLE);
                 // Fills in every weekday only when the text is empty or still holds the
                 // placeholder prompt, so a chosen list is kept.
                 if (this.daysText.getText().length() == 0 || this.daysText.getText().toString().equalsIgnoreCase("Choose Days, it should work on")) {
                    this.daysText.setText(buildDaysText());
                }
                 this.repeatForeverLayout.setVisibility(View.VISIBLE);
                break;
            case 2:
                this.daysLayout.setVisibility(View.VISIBLE);
                this.repeatForeverLayout.setVisibility(View.VISIBLE);
                break;
            case 3:
            case 4:
                this.repeatForeverLayout.setVisibility(View.VISIBLE);
        }
        if (this.repeatForeverLayout.getVisibility() == View.VISIBLE) {
            updateForeverVisibility(this.repeatForeverSpinner.getSelectedItemPosition());
        }
    }

    /**
     * Copies the loaded schedule into every widget. Both dates are split from millisecond values
     * by Calendar in the device's time zone, and the time comes from the stored hours and minutes,
     * formatted according to the "is24foramt" preference (default 24-hour).
     */
    private void refreshViews() {
        Calendar instance = Calendar.getInstance();
         instance.setTimeInMillis(this.schedule.getDateInMillis());
        int year = instance.get(Calendar.YEAR);
        int month = instance.get(Calendar.MONTH);
        int day = instance.get(Calendar.DATE);
        this.dateText.setText(Constants.getDateTextFromInts(year, month, day));
        // In 12-hour mode, hour 0 shows as "12 AM", 12 as "12 PM", and 13 as "01 PM".
        if (myApplication.preferences.getBoolean("is24foramt",true)) {
            this.timeText.setText("Time: " + Constants.getTwoDigitNumberString(this.schedule.getTimeHours()) + ":" + Constants.getTwoDigitNumberString(this.schedule.getTimeMinutes()));
        } else {
            int hours = this.schedule.getTimeHours();
            String amPm = "AM";
            if (hours > 12) {
                hours = hours - 12;
                amPm="PM";
            } else if (hours == 12) {
                amPm = "PM";
            } else if (hours == 0) {
                hours = 12;
            }
            this.timeText.setText("Time: " + Constants.getTwoDigitNumberString(hours) + ":" + Constants.getTwoDigitNumberString(this.schedule.getTimeMinutes()) + " " + amPm);
        }

        // Setting the selection also queues the spinner listener, which writes the same repeatOn
        // value back to the store.
        this.repeatSpinner.setSelection(this.schedule.getRepeatOn());
        updateRepeatVisibility(this.schedule.getRepeatOn());

        // Must run after updateRepeatVisibility, which reads this spinner before it holds the
        // loaded repeatTill.
        this.repeatForeverSpinner.setSelection(this.schedule.getRepeatTill());
        updateForeverVisibility(this.schedule.getRepeatTill());

        // Set after updateRepeatVisibility, so the stored days replace the all-days text that case
        // 1 may have written.
        daysText.setText(this.schedule.getDays());
        occurrencesText.setText("Occurances till now: " + this.schedule.getOccurrencesTillNow());

         instance.setTimeInMillis( this.schedule.getOccurrenceDateLimit());
        int occuranceYear = instance.get(Calendar.YEAR);
        int occuranceMonth = instance.get(Calendar.MONTH);
        int occuranceDate = instance.get(Calendar.DATE);
        this.tillDateText.setText("Till Date: " + Constants.getDateTextFromInts(occuranceYear, occuranceMonth, occuranceDate));
        // Fires OccurrenceLimitWatcher, which saves this same limit again as a string.
        this.occurrenceInput.setText("" +  this.schedule.getOccurrenceLimit());

    }

    /**
     * Hides both rows first, so switching between 1 and 2 never leaves both visible.
     */
    private void updateForeverVisibility( int repeatTill) {
         this.tillDateLayout.setVisibility(View.GONE);
        this.occurrenceLayout.setVisibility(View.GONE);
        switch (repeatTill) {
            case 0:
                return;
            case 1:
                this.tillDateLayout.setVisibility(View.VISIBLE);
                return;
            case 2:
                this.occurrenceLayout.setVisibility(View.VISIBLE);
                return;
            default:
                return;
        }
    }


    /**
     * Joins every entry of weekdays, whatever is selected, shows the result in daysText and
     * returns it; with entries A and B it builds "A~B~", trims it to "A~B" and returns "A, B".
     * With no entries it returns an empty string.
     */
    public String buildDaysText() {
        String str = "";

        for (int i = 0; i < this.weekdays.length; i++) {

            str = str + this.weekdays[i] + "~";
        }
        if (str.endsWith("~")) {
            str = str.substring(0, str.length() - 1);
        }
        String str2 = str.replace("~", ", ");
        this.daysText.setText(str2);
        return str2;
    }

    /**
     * Routes taps by view id: OK dismisses, the days row opens a multi-choice list, and the date,
     * time and till-date rows open pickers that save the picked value. The two date cases break to
     * the shared show call after the switch, while all the others return.
     */
    @Override
    public void onClick(View view) {
        DatePickerDialog datePickerDialog;
        int id = view.getId();
        // The pickers open on today's date and the current time, not on the stored values.
        Calendar instance = Calendar.getInstance();
        int year = instance.get(Calendar.YEAR);
        int month = instance.get(Calendar.MONTH);
        int day = instance.get(Calendar.DAY_OF_MONTH);
        switch (id) {
            case R.id.btnScheduleOk:
                dismiss();
                return;
            case R.id.viewDays:
                 // A day is pre-ticked when daysText is "ALL" or contains that day's name
                 // anywhere, so a name that sits inside another shown name also matches.
                 this.selectedDays = new boolean[this.weekdays.length];
                String shownDays = this.daysText.getText().toString();
                int length = this.weekdays.length;
                for (int i = 0; i < length; i++) {
                    if ("ALL".equals(shownDays)) {
                        this.selectedDays[i] = true;
                    } else if (shownDays.contains(this.weekdays[i])) {
                        this.selectedDays[i] = true;
                    } else {
                        this.selectedDays[i] = false;
                    }
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("Select");
                builder.setMultiChoiceItems(this.weekdays, this.selectedDays, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which, boolean isChecked) {
                        // Rebuilds the text from all ticked days on every tap; a result of two
                        // characters or fewer, including none ticked, shows NO_DAY_TEXT instead.
                        selectedDays[which] = isChecked;
                        String str = "";
                        for (int i = 0; i < weekdays.length; i++) {
                            if (selectedDays[i]) {
                                str = str + weekdays[i] + "~";
                            }
                        }
                        if (str.endsWith("~")) {
                            str = str.substring(0, str.length() - 1);
                        }
                        if (str.length() > 2) {
                            daysText.setText(str.replace("~", ", "));
                        } else {
                            daysText.setText(NO_DAY_TEXT);
                        }
                    }
                });
                builder.setPositiveButton("Done", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Stores the days shown; with none selected the stored days stay.
                        if (daysText.getText().toString().equals(NO_DAY_TEXT)) return;
                         values.clear();
                        values.put("days", daysText.getText().toString());
                        NoteSchedule.updateSchedule(values, scheduleId);
                    }
                });
                builder.show();
                return;
            case R.id.viewNoOfOccurance:
                return;
            case R.id.viewSelectDate:
                // The picked day is stored under "dateinmili" through Constants.getTimeInMili;
                // hour and minute stay in their own columns.
                datePickerDialog = new DatePickerDialog(this.getActivity(), R.style.pickerDialog, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                        dateText.setText(Constants.getDateTextFromInts(year, month, dayOfMonth));
                        values.clear();
                        values.put("dateinmili", Constants.getTimeInMili(year, month, dayOfMonth));
                        NoteSchedule.updateSchedule(values, scheduleId);
                    }
                }, year, month, day);
                break;
            case R.id.viewSelectTime:
                // The final false sets the picker's 12-hour view, whatever the "is24foramt"
                // preference says.
                TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(), R.style.pickerDialog, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                        timeText.setText(Constants.getTimeTextFromInts(hourOfDay, minute));
                        values.clear();
                        // Both columns go into one update, so hour and minute are saved together.
                        values.put("timeminutes", minute);
                        values.put("timehours", hourOfDay);
                        NoteSchedule.updateSchedule(values, scheduleId);
                    }
                }, instance.get(Calendar.HOUR_OF_DAY), instance.get(Calendar.MINUTE), false);
                timePickerDialog.setTitle("");
                timePickerDialog.show();
                return;
            case R.id.viewTillDate:
                // The picked day is stored under "occurancedatelimitinmili", which bounds repeats
                // when the repeat-until row shows the till-date option.
                datePickerDialog = new DatePickerDialog(this.getActivity(), R.style.pickerDialog, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                        tillDateText.setText(Constants.getDateTextFromInts(year, month, dayOfMonth));
                        values.clear();
                        values.put("occurancedatelimitinmili", Constants.getTimeInMili(year, month, dayOfMonth));
                        NoteSchedule.updateSchedule(values, scheduleId);
                    }
                }, year, month, day);
                break;
            default:
                return;
        }
        // Reached only from the two date cases, which both assign datePickerDialog before
        // breaking.
        datePickerDialog.show();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.new_schedule_layout, viewGroup, false);
        // It must be requested before content is added to the window.
        this.getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Resources and date formats come from the application context, while the spinner adapters
        // and pickers use the activity.
        this.bindViews(view, this.getActivity().getApplicationContext());
        this.values = new ContentValues();
        // Missing arguments, an id of 0 or less, or an id that getSchedule returns null for all
        // lead to a new default schedule.
        if (this.getArguments() != null) {
            Bundle args = this.getArguments();
            this.scheduleId = args.getInt("SCHEDULE_ID", 0);
            this.noteId = args.getInt("NOTE_ID", 0);
            if (this.scheduleId > 0) {
                this.schedule = NoteSchedule.getSchedule(this.scheduleId);
            }
            if (this.schedule == null || this.scheduleId == 0) {
                this.createSchedule();
            }
        } else {
            this.createSchedule();
        }
        // Must come after the schedule is loaded or created, because every field it shows is read
        // from this.schedule.
        this.refreshViews();
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        this.sendResult(22081988);
    }
}
