/*
 * Started service that polls a notification endpoint for the logged-in user, posts each returned
 * item as a system notification and marks it read on the server. Each start made with a connection
 * is queued to a HandlerThread, whose handler runs volleyAttack: fetch, parse, notify, record the
 * run with createServiceSession, then stopSelf for that start id. Requests carry the stored user
 * id and token as headers. On destroy an alarm restarts the service 30 minutes later when
 * CheckForFinishService is true and is cancelled otherwise, and removing the task always sets that
 * alarm.
 */
package com.torroto.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.RequestFuture;
import com.torroto.R;
import com.torroto.activities.launcher.MainLauncherActivity;
import com.torroto.extra.CheckConnection;
import com.torroto.extra.L;
import com.torroto.models.NotificationModels;
import com.torroto.sharedpreferences.AppLoginSession;
import com.torroto.volley.VolleySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static com.torroto.keys.CredentialsKeys.USER_ID;
import static com.torroto.keys.CredentialsKeys.USER_TOKEN;

public class NotificationMainService extends Service {
    private static final String CHANNEL_ID = "notifications";
    /**
     * createNoti sets the builder and manager and notificationSet reuses them for every item, so
     * createNoti must run first.
     */
    NotificationCompat.Builder builder;
    NotificationManager notificationManager;
    ServiceHandler mServiceHandler;

    @Override
    public void onCreate() {
        // Requests run on this background looper, so the blocking Volley futures never hold the
        // main thread. It is made whatever the connection, since a later start request may come
        // online; onDestroy ends it.
        HandlerThread thread = new HandlerThread("ServiceStartArguments", Process.THREAD_PRIORITY_FOREGROUND);
        thread.start();
        Looper mServiceLooper = thread.getLooper();
        mServiceHandler = new ServiceHandler(mServiceLooper);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Offline starts send no message, so the service stays started until a later start's
        // handler calls stopSelf; START_STICKY asks the system to recreate it if killed.
        if (CheckConnection.checkConnection(getApplicationContext())) {
            Message msg = mServiceHandler.obtainMessage();
            // The start id travels in arg1 so stopSelf(startId) stops the service only if no newer
            // start has arrived.
            msg.arg1 = startId;
            mServiceHandler.sendMessage(msg);
        }
        return START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Set even when CheckForFinishService would be false, since the check is made only in
        // onDestroy.
        startAlarm();
        super.onTaskRemoved(rootIntent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // We don't provide binding, so return null
        return null;
    }

    @Override
    public void onDestroy() {
        // quitSafely lets messages already due finish but discards later ones.
        mServiceHandler.getLooper().quitSafely();
        if (new AppLoginSession(this).CheckForFinishService()) {
            startAlarm();
        } else {
            cancelAlarm();
        }
    }

    public void startAlarm() {
        AlarmManager alarm = (AlarmManager) getSystemService(ALARM_SERVICE);
        // RTC_WAKEUP uses wall-clock time and wakes the device; 1000 * 60 * 30 = 1,800,000 ms,
        // i.e. 30 minutes. Request code 0 and an Intent for this service match what cancelAlarm
        // builds, and setting again with the same PendingIntent replaces the pending alarm.
        alarm.set(
                AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + (1000 * 60 * 30),
                PendingIntent.getService(
                        this,
                        0,
                        new Intent(this, NotificationMainService.class),
                        0
                )
        );
    }

    public void cancelAlarm() {
        Intent intent = new Intent(this, NotificationMainService.class);
        // FLAG_CANCEL_CURRENT cancels any matching PendingIntent and returns a new one;
        // alarm.cancel matches alarms by intent equality, so the scheduled restart is still
        // removed before this one is cancelled too.
        PendingIntent pIntent = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarm = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarm.cancel(pIntent);
        pIntent.cancel();
    }

    /**
     * Processes queued starts one at a time, in arrival order, on the background looper.
     */
    private final class ServiceHandler extends Handler {
        ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            volleyAttack(msg);
        }

    }

    /**
     * Runs on the handler thread; the session is recorded and the service stopped for this start
     * id whether or not the fetch worked.
     */
    public void volleyAttack(Message msg) {
        JSONObject jsonObject = VolleyAttack();
        if (jsonObject != null) {
            ArrayList<NotificationModels> notificationModelsArrayList = parseJSONResponse(jsonObject);
            // parseJSONResponse never returns null, and goForNotification does nothing for an
            // empty list.
            if (notificationModelsArrayList != null) {
                goForNotification(notificationModelsArrayList);
            }
        }
        new AppLoginSession(this).createServiceSession();
        stopSelf(msg.arg1);
    }

    public void createNoti() {

        builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // From Android 8 a notification shows only on a channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists leaves its user-set importance unchanged.
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        builder.setAutoCancel(true);
        builder.setDefaults(Notification.DEFAULT_ALL);

        // Creates an Intent for the Activity
        Intent intent = new Intent(this, MainLauncherActivity.class);
        TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(this);
        taskStackBuilder.addParentStack(MainLauncherActivity.class);
        taskStackBuilder.addNextIntent(intent);
        PendingIntent pendingIntentWithTask = taskStackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        this.builder.setContentIntent(pendingIntentWithTask);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // This second setContentIntent replaces the task-stack intent, so a tap opens
        // MainLauncherActivity through PendingIntent.getActivity.
        this.builder.setContentIntent(pendingIntent);
    }

    private void goForNotification(ArrayList<NotificationModels> notificationModelsArrayListNew) {
        try {
            // createNoti runs once per batch; each item reuses the same builder and changes only
            // its title and text.
            if (notificationModelsArrayListNew.size() > 0) {
                createNoti();
                for (int i = 0; i < notificationModelsArrayListNew.size(); i++) {
                    NotificationModels models = notificationModelsArrayListNew.get(i);
                    notificationSet(models);
                }
            }
        } catch (Exception e) {
            L.log(e.getMessage() + " ayaa kyaa  ");
        }
    }

    /**
     * Each notification uses the item id cast to int as its id, so a repeated id replaces the
     * earlier notification, and ids above the int range wrap, e.g. 4294967297 becomes 1.
     */
    public void notificationSet(NotificationModels notification) {
        this.builder
                .setContentTitle(notification.getTitle())
                .setContentText(notification.getContent());
        this.builder.setStyle(new NotificationCompat.BigTextStyle().bigText(notification.getContent()));
        builder.build();
        notificationManager.notify((int) notification.getId(), builder.build());
        // Blocks this handler thread up to 10 s per item to mark it read before the next item is
        // shown.
        VolleyAttackForStatus(notification.getId());
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

            }
        }, 3000);
    }

    public JSONObject VolleyAttack() {
        JSONObject jsonObject = null;
        RequestFuture<JSONObject> requestFuture = RequestFuture.newFuture();
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, "https://donorapp.example/api/getnotification.php", null, requestFuture, requestFuture) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Credentials are read when Volley asks for headers, so they reflect what the
                // login session holds at send time.
                HashMap<String, String> credentials = new AppLoginSession(getApplicationContext()).LoginCredentials();
                Map<String, String> header = new HashMap<>();
                header.put("Content-Type", "application/json; charset=utf-8");
                header.put("userid", credentials.get(USER_ID));
                header.put("token", credentials.get(USER_TOKEN));
                return header;
            }
        };
        VolleySingleton volleySingleton = VolleySingleton.getInstance();
        volleySingleton.getRequestQueue().add(jsonObjectRequest);
        try {
            jsonObject = requestFuture.get(10000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException | ExecutionException | TimeoutException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }


    private ArrayList<NotificationModels> parseJSONResponse(JSONObject response) {
        ArrayList<NotificationModels> notificationModelsArrayList = new ArrayList<>();
        if (response != null) {
            try {
                L.log(response.toString());
                // Notifications are read only when status is present, not JSON null, and true.
                if (dataCheck(response, "status") && response.getBoolean("status")) {
                    if (dataCheck(response, "data")) {
                        JSONArray jsonArray = response.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObjectNotificaton = jsonArray.getJSONObject(i);
                            // link is not checked, so an entry without it makes getString throw,
                            // which ends parsing and keeps only the items added before it.
                            if (dataCheck(jsonObjectNotificaton, "id") && dataCheck(jsonObjectNotificaton, "description") && dataCheck(jsonObjectNotificaton, "title")) {
                                NotificationModels notificationModels = new NotificationModels(jsonObjectNotificaton.getLong("id"),
                                        jsonObjectNotificaton.getString("title"),
                                        jsonObjectNotificaton.getString("description"),
                                        jsonObjectNotificaton.getString("link"));
                                notificationModelsArrayList.add(notificationModels);
                            }

                        }
                    }
                }
            } catch (JSONException e) {
                L.log(e.getMessage());
            }
        }
        return notificationModelsArrayList;
    }

    /**
     * Tells the server this item was read, blocking up to 10 s, and returns the reply or null when
     * the request fails or times out.
     */
    public JSONObject VolleyAttackForStatus(final long id) {
        JSONObject jsonObject = null;
        RequestFuture<JSONObject> requestFuture = RequestFuture.newFuture();
        // The id goes in the id query parameter, e.g. id 42 is sent as ?id=42.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, "https://donorapp.example/api/marknotificationasread.php?id=" + id, null, requestFuture, requestFuture) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> credentials = new AppLoginSession(getApplicationContext()).LoginCredentials();
                Map<String, String> header = new HashMap<>();
                header.put("Content-Type", "application/json; charset=utf-8");
                header.put("userid", credentials.get(USER_ID));
                header.put("token", credentials.get(USER_TOKEN));
                return header;
            }
        };
        VolleySingleton volleySingleton = VolleySingleton.getInstance();
        volleySingleton.getRequestQueue().add(jsonObjectRequest);
        try {
            jsonObject = requestFuture.get(10000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException | ExecutionException | TimeoutException e) {
            e.printStackTrace();
            return jsonObject;
        }
        L.log(jsonObject.toString());
        return jsonObject;
    }

    private boolean dataCheck(JSONObject jsonObject, String key) {
        // False for a null object, a missing key, or a key holding JSON null.
        return jsonObject != null && jsonObject.has(key) && !jsonObject.isNull(key);
    }
}
