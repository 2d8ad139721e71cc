/*
 * Receives a one-time code through the Google SMS Retriever API. startListening stores the
 * caller's listener in a static field and starts the retriever; only when that task succeeds does
 * it pass this receiver class and the activity to OtpNavigator.enable. onReceive accepts only the
 * SMS_RETRIEVED action with a SUCCESS status and a message, then hands a four-character slice of
 * the message to the stored listener.
 */
package com.torroto.receivers;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.tasks.Task;

import navigation.OtpNavigator;

public class SMSReceiver extends BroadcastReceiver {

    /**
     * Static so that the receiver instance the system creates for the broadcast can reach the
     * listener registered by the activity; each startListening call replaces the previous one.
     */
    private static OtpListener otpListener;

    private static void onRetrieverStarted(Activity activity, Void unused) {
        new OtpNavigator().enable(SMSReceiver.class, activity);
    }

    private static void onRetrieverFailure(Exception exception) {
    }

    /**
     * The listener is stored before the retriever starts, so it is in place before any broadcast
     * can arrive.
     */
    public static void startListening(@NonNull Activity context, OtpListener listener) {
        otpListener = listener;
        Task<Void> task = SmsRetriever.getClient(context).startSmsRetriever();
        // The receiver is enabled only once the retriever task succeeds; a failure goes to an empty
        // handler.
        task.addOnSuccessListener(unused -> onRetrieverStarted(context, unused));
        task.addOnFailureListener(exception -> onRetrieverFailure(exception));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
            Bundle extras = intent.getExtras();
            if (null != extras) {
                // Any status other than SUCCESS, such as a timeout, ends handling without calling
                // the listener.
                Status status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);
                if (null != status && status.getStatusCode() == CommonStatusCodes.SUCCESS) {
                    String message = (String) extras.get(SmsRetriever.EXTRA_SMS_MESSAGE);
                    if (null != message) {
                        // For a message beginning "OTP 5821" the listener receives "5821"; a
                        // message shorter than 8 characters makes substring throw
                        // StringIndexOutOfBoundsException.
                        if (null != otpListener) {
                            // the code sits at characters 4 to 7 of the message
                            otpListener.onOtpReceived(message.substring(4, 8));
                        }
                    }
                }
            }
        }
    }

    /**
     * Implemented by the caller of startListening to receive the extracted four-character code.
     */
    public interface OtpListener {
        void onOtpReceived(String otp);
    }
}
