/*
 * Drives a one-time code check for the profile passed in the "13" extra; without it the screen
 * closes at once. onCreate starts an SMS listener that fills in and verifies the code, plus a 60
 * second countdown that locks the resend link. verifyOtp checks the code locally and sends it
 * through AccessViewModel. On a verified code it either opens InformationActivity, whose result is
 * passed back through this screen, or loads the profile and closes with RESULT_OK or
 * RESULT_CANCELED. Leaving needs confirmation and cancels requests and the timer before finishing.
 */
package com.torroto.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.torroto.R;
import com.torroto.custom.CustomEditText;
import com.torroto.jetpack.entities.ProfileModel;
import com.torroto.receivers.SMSReceiver;

import helpers.ActivityHelper;

import toast.ToastHelper;

import utils.AlertDialogBuilder;
import utils.ValidationUtils;

import callbacks.RequestCallback;

import viewmodels.AccessViewModel;

import session.SessionManager;

import base.BaseActivity;

import common.ToolbarHelper;

public class VerificationActivity extends BaseActivity {

    private ActivityHelper activityHelper;
    private CustomEditText codeInput;
    /**
     * Holds the most recently started countdown, which is the one cancelRequests stops.
     */
    private CountDownTimer resendTimer;
    private TextView resendView;
    private ProfileModel profile;
    private AccessViewModel viewModel;

    private void onResendClick(View view) {
        resendOtp();
    }

    private void onEditNumberClick(View view) {
        showChangeNumberDialog();
    }

    private void onSubmitClick(View view) {
        verifyOtp();
    }

    /**
     * Only the keyboard Done action is consumed. Other actions return false and are left to the
     * default handling.
     */
    private boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        if (i == EditorInfo.IME_ACTION_DONE) {
            activityHelper.hideKeyboard();
            verifyOtp();
            return true;
        }
        return false;
    }

    /**
     * Both confirmations run the same steps: dismiss, cancel pending requests and the timer, and
     * finish after 100 ms. Changing the number therefore returns to the previous screen.
     */
    private void onLeaveConfirmed(AlertDialogBuilder dialog) {
        dialog.dismiss();
        cancelRequests();
        new Handler().postDelayed(this::finish, 100);
    }

    private void onChangeNumberConfirmed(AlertDialogBuilder dialog) {
        dialog.dismiss();
        cancelRequests();
        new Handler().postDelayed(this::finish, 100);
    }

    private void onHomeSelected(View view) {
        onBackPressed();
    }

    /**
     * setText runs the length watcher before verifyOtp, so a received code is checked without a
     * tap.
     */
    private void onSmsCodeReceived(String message) {
        codeInput.setText(message + "");
        verifyOtp();
    }

    private void showChangeNumberDialog() {
        new AlertDialogBuilder(this)
                .prepare()
                .setMessage(R.string.string_message_alert_are_you_sure_change_number)
                .setNegativeButton(R.string.string_button_name_no)
                .setPositiveButton(R.string.string_button_name_yes_want, dialog -> onChangeNumberConfirmed(dialog))
                .show();
    }

    /**
     * On success the countdown restarts, locking resend for another 60 seconds. On failure the
     * link stays as it was.
     */
    private void resendOtp() {
        activityHelper.showProgress();
        viewModel.resendOtp(profile, new RequestCallback() {
            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                activityHelper.hideProgress();
                // The toast appends the stored mobile number and an exclamation mark to the resent
                // message.
                ToastHelper.getInstance().show(VerificationActivity.this, getString(R.string.string_toast_otp_resent) + " " + SessionManager.getInstance().getFullMobileNumber() + "!");
                startResendCountdown();

            }

            @Override
            public void onFailure(Object data, String message) {
                super.onFailure(data, message);
                activityHelper.hideProgress();
                ToastHelper.getInstance().show(VerificationActivity.this, message);
            }
        });
    }

    /**
     * Stops when the helper flags the code against the configured OTP length, passing it the error
     * view to use. The code must then parse as an int: "123456" goes on, while "12a456" shows
     * "Invalid OTP" and sends no request.
     */
    private void verifyOtp() {
        if (activityHelper.isNameInvalid(codeInput,
                getResources().getInteger(R.integer.validation_max_otp),
                findViewById(R.id.id_text_error))) {
            return;
        }
        try {
            Integer.parseInt(codeInput.getText().toString());
        } catch (NumberFormatException e) {
            codeInput.requestFocus();
            TextView error = findViewById(R.id.id_text_error);
            error.setText("Invalid OTP");
            error.setVisibility(View.VISIBLE);
            findViewById(R.id.id_button_submit).setEnabled(true);
            return;
        }
        // Submit stays disabled while the request runs. The code watcher turns it back on whenever
        // the text changes.
        findViewById(R.id.id_button_submit).setEnabled(false);
        activityHelper.showProgress();
        viewModel.verifyOtp(profile, String.valueOf(codeInput.getText()), new RequestCallback() {
            // Marks this screen's result as OK, then opens the information screen with request
            // code 5 so that onActivityResult can forward its outcome.
            private void goToInformation() {
                setResult(Activity.RESULT_OK);
                startActivityForResult(new Intent(VerificationActivity.this, InformationActivity.class)
                        .putExtra("13", profile), 5);
            }

            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                // 1 continues to the information screen, 0 loads the profile and closes
                if (((int) data) == 1) {
                    activityHelper.hideProgress();
                    // Progress is hidden before the 100 ms delay that opens the next screen.
                    new Handler().postDelayed(this::goToInformation, 100);
                } else if (((int) data) == 0) {
                    // Progress is shown again for the profile load that follows.
                    activityHelper.showProgress();
                    viewModel.loadProfile(new RequestCallback() {
                        @Override
                        public void onSuccess(Object o) {
                            super.onSuccess(o);
                            activityHelper.hideProgress();
                            setResult(Activity.RESULT_OK);
                            new Handler().postDelayed(VerificationActivity.this::finish, 100);
                        }

                        @Override
                        public void onFailure(Object data, String message) {
                            super.onFailure(data, message);
                            activityHelper.hideProgress();
                            ToastHelper.getInstance().showError(VerificationActivity.this, getString(R.string.string_error_profile_data));
                            // A failed profile load still closes the screen, but with
                            // RESULT_CANCELED, so the caller can tell the two outcomes apart.
                            setResult(Activity.RESULT_CANCELED);
                            new Handler().postDelayed(VerificationActivity.this::finish, 100);
                        }
                    });
                }
            }

            @Override
            public void onFailure(Object data, String message) {
                super.onFailure(data, message);
                activityHelper.hideProgress();
                ToastHelper.getInstance().show(VerificationActivity.this, message);
            }
        });
    }

    private void startSmsListener() {
        // Each code the receiver delivers goes to onSmsCodeReceived.
        SMSReceiver.startListening(this, otp -> onSmsCodeReceived(otp));
    }

    /**
     * Disables the resend link for 60 seconds, shows the remaining seconds once per second, and
     * restores the "Resend" text when time runs out.
     */
    private void startResendCountdown() {
        resendView.setEnabled(false);
        resendTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onFinish() {
                resendView.setText("Resend");
                resendView.setEnabled(true);
            }

            @Override
            public void onTick(long millis) {
                // Example: 9500 ms left gives 9, shown as "09". The modulo keeps the value below
                // 60.
                int seconds = (int) (millis / 1000) % 60;
                resendView.setText(String.format("%02d", seconds));
            }
        }.start();
    }

    public void setListeners() {
        resendView.setOnClickListener(view -> onResendClick(view));
        findViewById(R.id.id_image_edit).setOnClickListener(view -> onEditNumberClick(view));
        findViewById(R.id.id_button_submit).setOnClickListener(view -> onSubmitClick(view));
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence sequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Reaching exactly the configured OTP length enables submit and hides the
                // keyboard. Any other length cancels requests in flight, so editing the code
                // during a check abandons it; submit is enabled in both cases.
                if (editable.length() == getResources().getInteger(R.integer.validation_max_otp)) {
                    findViewById(R.id.id_button_submit).setEnabled(true);
                    activityHelper.hideKeyboard();
                } else {
                    viewModel.cancelRequests();
                    findViewById(R.id.id_button_submit).setEnabled(true);
                }
            }
        });
        codeInput.setOnEditorActionListener((textView, i, keyEvent) -> onEditorAction(textView, i, keyEvent));
    }

    public void bindViews() {
        codeInput = findViewById(R.id.id_edit_code);
        ((TextView) findViewById(R.id.id_text_number)).setText("+" + SessionManager.getInstance().getFullMobileNumber());
        resendView = findViewById(R.id.id_text_resend);
    }

    public void initViewModel() {
        viewModel = new ViewModelProvider(this).get(AccessViewModel.class);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Hides the keyboard on every touch anywhere on the screen, before normal dispatch.
        activityHelper.hideKeyboard();
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void cancelRequests() {
        viewModel.cancelRequests();
        // The timer exists only once a countdown has started, hence the check before cancelling.
        if (ValidationUtils.isValid(resendTimer)) {
            resendTimer.cancel();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 5 is the information screen opened after a verified code. Its result code
        // replaces the RESULT_OK set earlier, and this screen closes as well.
        if (requestCode == 5) {
            setResult(resultCode);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back never leaves directly: it always asks first, and a confirmed leave goes through
        // onLeaveConfirmed.
        new AlertDialogBuilder(this)
                .prepare()
                .setMessage(R.string.string_message_alert_are_you_sure_go_back)
                .setNegativeButton(R.string.string_button_name_no)
                .setPositiveButton(R.string.string_button_name_yes_want, dialog -> onLeaveConfirmed(dialog))
                .show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification);
        profile = getIntent().getParcelableExtra("13");
        if (profile == null) {
            finish();
        } else {
            activityHelper = new ActivityHelper(this);
            // Records screen 10 as the last screen in the session.
            SessionManager.getInstance().setLastScreen(10);
            setupToolbar();
            // Views must be bound before setListeners. The listeners reach the ViewModel only when
            // events fire, by which time initViewModel has run.
            bindViews();
            setListeners();
            initViewModel();
            startSmsListener();
            startResendCountdown();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nothing was set up when the activity finished early without a profile
        if (activityHelper != null) {
            activityHelper.hideProgress();
            cancelRequests();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button goes through onBackPressed, so the toolbar arrow asks for confirmation
        // too.
        activityHelper.handleMenuItem(item, view -> onHomeSelected(view));
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setupToolbar() {
        setSupportActionBar(findViewById(R.id.id_app_bar));
        // The toolbar is set up with an empty title.
        ToolbarHelper.setup(getSupportActionBar(), "", this);
    }
}
