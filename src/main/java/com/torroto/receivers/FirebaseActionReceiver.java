/*
 * Handles actions triggered from notifications, chosen by the integer extra "actionType", with the
 * user's answer in the extra "14". Types 1, 2, 3, 4 and 7 submit a response to a request, type 16
 * sends a location-share decision to the server and, on success, saves it locally and removes
 * notification 16, and type 5 opens LauncherActivity; any other type is ignored. Both server paths
 * read a RequestUserModel from the extra "13". The NotificationManager is stored in a field during
 * onReceive, because the asynchronous success callback of the location-share call needs it later.
 */
package com.torroto.receivers;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.torroto.jetpack.entities.RequestDialogModel;
import com.torroto.jetpack.entities.RequestUserModel;
import com.torroto.ui.activities.LauncherActivity;

import toast.ToastHelper;

import callbacks.RequestCallback;

import repository.RequestApi;
import repository.RequestResponseApi;

import actions.ItemAction;

public class FirebaseActionReceiver extends BroadcastReceiver {

    /**
     * Assigned at the start of every onReceive, before any dispatch, so it is already set when the
     * location-share success callback uses it.
     */
    private NotificationManager notificationManager;

    @Override
    public void onReceive(Context context, @NonNull Intent intent) {
        // Defaults to 0 when the extra is absent; Activity.RESULT_OK is -1, so a missing answer
        // counts as not OK in both paths below.
        final int answer = intent.getIntExtra("14", 0);
        final int actionType = intent.getIntExtra("actionType", 0);
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Type 0, the default when "actionType" is missing, matches no case, so the broadcast is
        // ignored.
        switch (actionType) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 7:
                respondToRequest(actionType, answer, intent, context);
                break;
            case 16:
                // The mapping is inverted on purpose as written: answer -1 (RESULT_OK) gives
                // ACTION_CANCEL and later locationShare 3, while any other answer gives
                // ACTION_CONFIRM and later locationShare 2.
                updateLocationShare(answer == Activity.RESULT_OK
                        ? ItemAction.ACTION_CANCEL
                        : ItemAction.ACTION_CONFIRM, intent, context);
                break;
            case 5:
                // A receiver has no activity task, so the launch needs FLAG_ACTIVITY_NEW_TASK.
                context.startActivity(new Intent(context,
                        LauncherActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                break;
        }
    }

    /**
     * Sends response code 2 when the answer is RESULT_OK and 1 otherwise, for the request user
     * taken from the intent. The callbacks only call the superclass, so nothing here reacts to
     * success or failure.
     */
    private void respondToRequest(int actionType,
                                  int answer,
                                  @NonNull Intent intent,
                                  final Context context) {
        RequestResponseApi requestResponseApi = new RequestResponseApi();
        // getParcelableExtra returns null when "13" is absent; the value goes to submitResponse
        // unchanged.
        RequestUserModel requestUser = intent.getParcelableExtra("13");
        RequestDialogModel responseModel = new RequestDialogModel();
        responseModel.setResponse(answer == Activity.RESULT_OK ? 2 : 1);
        requestResponseApi.submitResponse(requestUser, responseModel,
                null, new RequestCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        super.onSuccess(response);
                    }

                    @Override
                    public void onError(Object response, String error) {
                        super.onError(response, error);
                    }
                });
    }

    /**
     * Requires the intent to carry the "13" parcel, because getUserId is called on it directly. On
     * error the server message is shown as a toast and nothing is saved.
     */
    private void updateLocationShare(final ItemAction action,
                                     Intent intent,
                                     final Context context) {
        RequestApi requestApi = new RequestApi();
        final RequestUserModel requestUser = intent.getParcelableExtra("13");
        requestApi.sendLocationShare(requestUser.getUserId(), action, new RequestCallback() {
            @Override
            public void onError(Object response, String error) {
                super.onError(response, error);
                ToastHelper.getInstance().show(context, error);
            }

            @Override
            public void onSuccess(Object response) {
                super.onSuccess(response);
                // The saved state follows the action that was sent: 2 after a confirm, 3 after a
                // cancel.
                if (action == ItemAction.ACTION_CONFIRM) {
                    requestUser.setLocationShare(2);
                } else {
                    requestUser.setLocationShare(3);
                }
                requestApi.saveRequestUser(requestUser);
                // Uses the manager stored in onReceive to remove notification id 16, the same
                // number as the action type that leads here.
                notificationManager.cancel(16);
            }
        });
    }

}
