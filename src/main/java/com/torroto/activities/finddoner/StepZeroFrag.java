package com.torroto.activities.finddoner;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.torroto.R;
import com.torroto.extra.CheckConnection;
import com.torroto.extra.UtilityClass;
import com.torroto.jetpack.entities.BloodGroupModel;
import com.torroto.models.FindDonerModels;
import com.torroto.utils.myapplication.MyApplication;
import com.torroto.service.BloodService;
import com.torroto.sharedpreferences.AppLoginSession;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;

import receiver.ServiceResultReceiver;

public class StepZeroFrag extends Fragment implements DatePickerDialog.OnDateSetListener {


    ZeroPageChange zeroPageChange;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        /*This makes sure that the container activity has implemented
        the callback interface. If not, it throws an exception*/
        try {
            // The host activity must implement ZeroPageChange; otherwise attaching fails with a
            // ClassCastException.
            zeroPageChange = (ZeroPageChange) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener");
        }
    }


    EditText editTextBloodUnit;
    Spinner spinnerBloodGroup;
    UtilityClass utilityClass;
    View view;
    FindDonerModels findDonerModels;
    DatePickerDialog dpd;
    TextView dateButton;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_find_frag_zero, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        this.view = view;

        utilityClass = new UtilityClass(view, getActivity());
        findDonerModels = new FindDonerModels();//Set Object
        editTextBloodUnit = (EditText) view.findViewById(R.id.id_edit_text_blood_units);

        setButtonView(); //Set Button Listener,Text
        sppinnerView();//Set spinner Objects,Listener,Adapter
        datePicker();//set DatePicker for the request date
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, so the units field is empty whenever the user comes back to
        // this step.
        editTextBloodUnit.setText("");//Reset EditText
    }

    private void datePicker() {
        final Calendar calender = Calendar.getInstance();
        dateButton = (TextView) view.findViewById(R.id.id_req_date);
        dateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDateFromPiker(calender);
            }
        });
        dateButton.setText(" DATE : " + getDateBuffer(calender));
        findDonerModels.setReqDate(getDateBuffer(calender).toString());//Calender Obje to mobile date format
    }

    public int[] readyDate(Calendar calender){
        int date = calender.get(Calendar.DAY_OF_MONTH);
        int month = calender.get(Calendar.MONTH);
        int year = calender.get(Calendar.YEAR);

        return new int[]{date,month,year};
    }

    public StringBuffer getDateBuffer(Calendar calender){
        int[] dates = readyDate(calender);
        StringBuffer stringBufferMonth;

        // Calendar.MONTH is zero-based, hence the +1. Only the month is padded to two digits, the
        // day is not: 5 March 2024 gives "2024-03-5", and 15 November gives "2024-11-15".
        String month = String.valueOf((dates[1] + 1));
        if (month.length() == 1) {
            stringBufferMonth = new StringBuffer().append(dates[2]).append("-").append("0").append(month).append("-").append(dates[0]);

        } else {
            stringBufferMonth = new StringBuffer().append(dates[2]).append("-").append(dates[1] + 1).append("-").append(dates[0]);

        }
        return stringBufferMonth;
    }


    private void getDateFromPiker(final Calendar calender) {
        int[] dates = readyDate(calender);

        // readyDate returns {day, month, year}, so the indexes are reversed here to pass year,
        // month, day.
        dpd = DatePickerDialog.newInstance(StepZeroFrag.this, dates[2], dates[1], dates[0]);

        dpd.setAccentColor(getResources().getColor(R.color.colorPrimary));
        // This is the calendar captured when the view was created, and onDateSet does not move it.
        // The picker therefore always reopens on that date and allows nothing earlier.
        dpd.setMinDate(calender);
        dpd.show(getActivity().getSupportFragmentManager(), "Datepickerdialog");
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        StringBuffer stringBufferMonth;
        String monthTemp = String.valueOf((monthOfYear + 1));
        // This must produce the same format as getDateBuffer, since both write setReqDate.
        if (monthTemp.length() == 1) {
            stringBufferMonth = new StringBuffer().append(year).append("-").append("0").append(monthTemp).append("-").append(dayOfMonth);

        } else {
            stringBufferMonth = new StringBuffer().append(year).append("-").append(monthOfYear + 1).append("-").append(dayOfMonth);

        }
        findDonerModels.setReqDate(stringBufferMonth.toString());
        dateButton.setText(" DATE : " + stringBufferMonth);

    }


    private void setButtonView() {
        View previousButton = view.findViewById(R.id.id_button_previous);
        previousButton.setVisibility(View.GONE);// set Visibility

        View nextButton = view.findViewById(R.id.id_button_next);
        //Listener On button click
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validation()) {
                    zeroPageChange.goFromZeroForword(findDonerModels);

                }
            }
        });
    }

    private void sppinnerView() { //Check in Local Databse if Blood Group Not there Start Service
        // The service is started only when the local blood-group table is empty and a connection
        // exists. The list below is read right away, so only rows already stored appear until the
        // service reports back. The progress bar closes after a fixed 3000 ms, whatever the service
        // has done by then.
        if (MyApplication.getWritableBloodGroupDatabase().IsEmpty() && CheckConnection.checkConnection(getContext())) {
            // The spinner is filled again once the service has stored the groups, if this is
            // still shown.
            getActivity().startService(new Intent(getActivity(), BloodService.class).putExtra("RECEIVER",
                    new ServiceResultReceiver(new Handler(), (type, resultCode, resultData) -> {
                        if (isAdded()) {
                            // The old listener knows only the old list.
                            spinnerBloodGroup.setOnItemSelectedListener(null);
                            sppinnerView();
                        }
                    })));

            utilityClass.startProgressBarWithLinearByActivity();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    utilityClass.closeProgressBarWithLinearWithActivity();
                }
            }, 3000);
        }




        //Lists string
        ArrayList<BloodGroupModel> bloodGroupModelArrayList = MyApplication.getWritableBloodGroupDatabase().getAllBlood();
        // One extra slot holds the prompt at index 0. With 8 stored groups both arrays hold 9
        // entries, and the loop runs from i = 0 to 8.
        String[] spinnerStringList = new String[bloodGroupModelArrayList.size() + 1];
        final int[] bloodGroupId = new int[bloodGroupModelArrayList.size() + 1];

        for (int i = 0; i <= bloodGroupModelArrayList.size(); i++) {
            if (i == 0) {
                spinnerStringList[i] = "Select Blood Group";
                // 20000 marks the prompt, and validation() tests for exactly this value, so no
                // real blood-group id may equal it.
                bloodGroupId[i] = 20000;
            } else {

                BloodGroupModel bloodGroupModel = bloodGroupModelArrayList.get(i - 1);
                spinnerStringList[i] = bloodGroupModel.getName();
                bloodGroupId[i] = bloodGroupModel.getId();
            }
        }


        //spinners
        spinnerBloodGroup = (Spinner) view.findViewById(R.id.id_spinner_blood_group);
        ArrayAdapter<String> arrayAdapter = utilityClass.setAdapterForSpinner(spinnerBloodGroup, spinnerStringList);
        spinnerBloodGroup.setAdapter(arrayAdapter);

        AppLoginSession appLoginSession = new AppLoginSession(getContext());
        // The saved value is an id string. It is parsed, turned into a name, and selected by
        // matching that name in the adapter.
        if (appLoginSession.getDonorId().get("USER_BLOOD") != null)
            spinnerBloodGroup.setSelection(arrayAdapter.getPosition(MyApplication.getWritableBloodGroupDatabase().getBloodName(Integer.parseInt(appLoginSession.getDonorId().get("USER_BLOOD")))));


        //spinnerBloodGroup functionality;
        spinnerBloodGroup.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
                // Positions index bloodGroupId directly, so selecting the prompt yields 20000.
                findDonerModels.setBloodGroupId(bloodGroupId[position]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        EditText editTextAdd = ((EditText) view.findViewById(R.id.id_edit_text_blood_units));
        editTextAdd.setText("");


    }


    private boolean validation() {
        boolean validation = false;
        // Blood group is checked before units, and the units value reaches the model only when
        // both checks pass.
        if (findDonerModels.getBloodGroupId() == 20000) {
            view.findViewById(R.id.id_spinner_layout_blood_group).setSelected(true);
        } else {
            view.findViewById(R.id.id_spinner_layout_blood_group).setSelected(false);

            if (!utilityClass.checkEditTextEmpty(editTextBloodUnit,
                    String.valueOf(editTextBloodUnit.getText()))) {

                findDonerModels.setBloodUnit(editTextBloodUnit.getText().toString());
                editTextBloodUnit.setTextColor(getResources().getColor(R.color.colorTextSuccess));
                editTextBloodUnit.setSelected(false);
                validation = true;
            }
        }
        return validation;
    }

   public interface ZeroPageChange{
       void goFromZeroForword(FindDonerModels findDonerModels);
    }

}
