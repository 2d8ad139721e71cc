/*
 * Runs the OTP verification step: the user types a code, and next passes a new FindDonerModels
 * holding only that OTP to the host activity. A four-minute countdown starts when the view is
 * created and keeps the resend control disabled until it ends. Resend asks the activity through
 * goFromSecondBackwordForResend and restarts the countdown. The timer is cancelled on previous and
 * in onDestroy so it stops updating the view once the step is left.
 */
package com.torroto.activities.finddoner;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.torroto.R;
import com.torroto.extra.UtilityClass;
import com.torroto.models.FindDonerModels;

public class StepSecondFrag extends Fragment {
    SecondPageChange secondPageChange;
    TextView resendOTP;
    View view;
    FindDonerModels findDonerModels;
    /**
     * Replaced on each startTimer call, so cancelTimer only stops the most recent timer.
     */
    CountDownTimer countDownTimer = null;
    private UtilityClass utilityClass;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            secondPageChange = (SecondPageChange) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnHeadlineSelectedListener");
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_find_frag_second, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.view = view;
        utilityClass = new UtilityClass(view, getActivity());
        findDonerModels = new FindDonerModels();
        setButton();
        startTimer();




    }

    private void setButton() {
        resendOTP = view.findViewById(R.id.id_verification_button_resend);
        // Disabled until the first countdown finishes; onFinish enables it and attaches its
        // listener.
        resendOTP.setClickable(false);
        view.findViewById(R.id.id_button_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (validation()){
                    secondPageChange.goFromSecondForword(findDonerModels);
                }

            }
        });
        view.findViewById(R.id.id_button_previous).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops the countdown before leaving so it does not keep ticking after this step.
                cancelTimer();
                secondPageChange.goFromSecondBackword();
            }
        });
    }

    private void startTimer() {
        final TextView textView = view.findViewById(R.id.id_verification_watch);
        // 240000 ms in total with a tick every 1000 ms gives a four-minute window.
        countDownTimer = new CountDownTimer(240000, 1000) {
            public void onTick(long millisUntilFinished) {
                // Example: 125000 ms left gives 125 s, which is 2 minutes and 5 seconds, shown as
                // "02:05".
                int secs = (int) (millisUntilFinished / 1000);
                int minutes = secs / 60;
                secs %= 60;
                textView.setText(String.format("%02d", minutes) + ":" + String.format("%02d", secs));
            }

            public void onFinish() {
                // Sets the display to 00:00 when the countdown ends, whatever the last tick
                // showed.
                textView.setText(String.format("%02d", 0) + ":" + String.format("%02d", 0));
                resendOTP.setAlpha(1f);
                resendOTP.setClickable(true);
                resendOTP.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Resend starts a new timer and dims and disables the control again, so it
                        // can be used once per countdown.
                        secondPageChange.goFromSecondBackwordForResend();
                        startTimer();
                        resendOTP.setAlpha(0.5f);
                        resendOTP.setClickable(false);
                    }
                });
            }
        };
        countDownTimer.start();
    }

    public void cancelTimer() {
        if (countDownTimer != null)
            countDownTimer.cancel();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops pending ticks that would otherwise update the views of a destroyed fragment.
        cancelTimer();
    }
    private boolean validation() {
        boolean status ;
                EditText editText = view.findViewById(R.id.id_verification_edit_text);
                String code = String.valueOf(editText.getText());

                // An empty code turns the hint red and keeps status false; otherwise the text is
                // stored as the OTP and the step passes.
                if (utilityClass.checkEditTextEmpty(editText,code)) {
                    editText.setHintTextColor(getResources().getColor(R.color.colorErrorMessage));
                    status = false;
                } else {
                    editText.setTextColor(getResources().getColor(R.color.colorTextSuccess));
                    findDonerModels.setOtp(code);
                    status = true;
                }
        return status;
    }

    /**
     * Host activity contract: go forward with the OTP model, go back, or go back to resend the
     * OTP.
     */
    public interface SecondPageChange {
        void goFromSecondForword(FindDonerModels findDonerModels);
        void goFromSecondBackword();

        void goFromSecondBackwordForResend();
    }
}
