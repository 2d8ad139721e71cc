/*
 * Turns Firebase Cloud Messaging pushes into Android notifications and updates local request and
 * chat records along the way. onMessageReceived sends a push that has a notification block to
 * showMediaNotification. It sends a data-only push to handlePayload, which branches on the integer
 * "tag", fetches and updates the matching request user, request or message, and sets a title and
 * message. Every posting path first assigns the shared notificationBuilder and then calls
 * showNotification, which adds the common settings and posts it, so the builder must be set before
 * that call. requestUserModel is also shared: some tags assign it, and showChannelNotification
 * later reads it for action buttons.
 */
package com.torroto.services.get

import android.app.Activity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.location.Location
import android.os.Build
import android.text.Html
import android.util.Patterns
import androidx.core.app.NotificationCompat
import androidx.core.app.TaskStackBuilder
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import json.JsonHelper
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.torroto.R
import com.torroto.jetpack.entities.MessageModel
import com.torroto.jetpack.entities.MessageNotificationModel
import com.torroto.jetpack.entities.RequestModel
import com.torroto.jetpack.entities.RequestUserModel
import com.torroto.receivers.FirebaseActionReceiver
import com.torroto.activities.home.DashboardHomeActivity
import com.torroto.ui.activities.LauncherActivity
import com.torroto.ui.activities.RequestChatActivity
import com.torroto.ui.activities.RequestLiveTrackActivity
import com.torroto.utils.myapplication.MyApplication
import toast.ToastHelper
import utils.PermissionUtils
import utils.ValidationUtils
import repository.MessageRepository
import repository.RequestApi
import actions.ItemAction
import preferences.ProfileRepository
import session.SessionManager
import org.json.JSONException
import org.json.JSONObject
import common.AvatarLoader
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.Random

class MyFirebaseMessagingService : FirebaseMessagingService() {
    /**
     * Shared between the show* methods. Each posting path replaces it with a new builder and then
     * calls showNotification, which dereferences it with !!, so calling showNotification before
     * any assignment throws.
     */
    private var notificationBuilder: NotificationCompat.Builder? = null
    /**
     * Created anew in the tag 12 and tag 13/14 branches before it is used. saveMessage
     * dereferences it with !!, so it must be assigned before saveMessage is called.
     */
    private var messageRepo: MessageRepository? = null
    /**
     * Assigned by the tag 6, tags 16 to 20 and tag 21 branches (tags 7 and 8 to 11 use a local
     * model instead). Being lateinit, it keeps the last value assigned within this service
     * instance, and it must be checked with isInitialized before it is read.
     */
    private lateinit var requestUserModel: RequestUserModel

    /**
     * Adds the settings every notification shares, chooses the colour and small icon by channel,
     * and posts under id.toInt(). A later post with the same id replaces the earlier notification,
     * which is why the tag-based callers reuse their tag as the id.
     */
    private fun showNotification(channelId: String, id: Long) {
        notificationBuilder!!
                .setAutoCancel(true)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
                .setDefaults(NotificationCompat.DEFAULT_SOUND or NotificationCompat.DEFAULT_VIBRATE)
                .setPriority(NotificationCompat.PRIORITY_MAX)
        // This is the channel that onCreate registers with the channel_messages name. It is used
        // only by the chat inbox summary and gets the chat icon.
        if (channelId == "com.torroto.channel.three") {
            notificationBuilder!!.setColor(resources.getColor(R.color.colorPrimaryDark))
            notificationBuilder!!.setSmallIcon(R.drawable.icon_vd_chat)
        } else {
            // On the other channel, colour and logo are applied only when isLogoEnabled returns
            // true. Otherwise only the launcher icon is set and no colour is applied.
            if (PermissionUtils.isLogoEnabled()) {
                notificationBuilder!!.setColor(resources.getColor(R.color.colorPrimaryDark))
                notificationBuilder!!.setSmallIcon(R.drawable.icon_app_logo)
            } else notificationBuilder!!.setSmallIcon(R.mipmap.ic_launcher)
        }
        val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // Notification channels exist only from API 26 (O) onward. Below that, the notification is
        // posted with no channel check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Only post when the channel has not been switched off by the user
            if (ValidationUtils.isValid(notificationManager)
                    && notificationManager.getNotificationChannel(channelId).importance != NotificationManager.IMPORTANCE_NONE) {
                notificationBuilder!!.setChannelId(channelId)
                // The Long id is narrowed to Int. The callers pass tags, notification types,
                // database ids or small random numbers.
                notificationManager.notify(id.toInt(), notificationBuilder!!.build())
            }
        } else notificationManager.notify(id.toInt(), notificationBuilder!!.build())
    }

    /**
     * Fetches the image synchronously on the calling thread and decodes it. An IOException from
     * the connection or the read returns null, as does BitmapFactory.decodeStream when the bytes
     * are not a decodable image. Callers treat null as a cue to post without a picture.
     */
    private fun downloadBitmap(url: String?): Bitmap? {
        var bitmap: Bitmap? = null
        try {
            val connection = URL(url).openConnection() as HttpURLConnection
            connection.doInput = true
            connection.connect()
            bitmap = BitmapFactory.decodeStream(connection.inputStream)
        } catch (e: IOException) {
            return null
        }
        return bitmap
    }

    /**
     * Handles a data-only push. It does nothing unless consent is given and "tag" is present. Any
     * exception, such as a missing key, a failed JSON read or a lookup error, ends processing and
     * is shown as a toast, so nothing is posted for that push. Chat tags (12 to 14) update
     * messages and post no notification here. Every other recognised tag sets a title and message,
     * and those are posted at the end only if both are valid.
     */
    private fun handlePayload(jsonObject: JSONObject) {
        try {
            if (MyApplication.getApplicationInstance().isConsentGiven() && JsonHelper.getInstance().hasKey(jsonObject, "tag")) {
                var pendingIntent: PendingIntent? = null
                var title: String? = null
                var message: String? = null
                var requestId: String? = null
                var intent: Intent
                // Every tag opens this default screen except tag 20, which swaps in the live-track
                // screen.
                intent = Intent(this, DashboardHomeActivity::class.java)
                // The tag selects the branch and is also the notification id and the content
                // intent's request code below. A newer notification with the same tag replaces the
                // earlier one.
                val tag = jsonObject.getInt("tag")
                // Tag 21 posts under its notificationType instead, which picks its buttons.
                var notificationId = tag
                // Only a location share request (16) and a donation prompt (21) carry buttons.
                val hasActions = tag == 16 || tag == 21

                // A tag 12 push without "message" matches no branch, so title stays null and
                // nothing is posted. With "message", the notification comes from saveMessage's
                // inbox summary and not from the code at the end of this method.
                if (tag == 12 && JsonHelper.getInstance().hasKey(jsonObject, "message")) {
                    messageRepo = MessageRepository()
                    saveMessage(jsonObject)
                } else if (tag == 13 || tag == 14) {
                    messageRepo = MessageRepository()
                    // The "br_insert" local broadcast goes out only when getOpenChatUserId
                    // equals requestAcceptedUID. The message status is updated in either case.
                    if (MyApplication.getApplicationInstance().getOpenChatUserId() == jsonObject.getString("requestAcceptedUID")) {
                        LocalBroadcastManager.getInstance(MyApplication.getAppContext()).sendBroadcast(
                                Intent("br_insert")
                                        .putExtra("1", jsonObject.getString("requestAcceptedUID"))
                                        .putExtra("14", tag))
                    }
                    // Tags 13 and 14 never set a title, so they only update the stored status and
                    // post nothing.
                    messageRepo!!.updateMessageStatus(jsonObject.getString("requestAcceptedUID"), tag, 1)
                } else if (tag == 15) {
                    // Tag 15 sets no requestId, so the dashboard intent carries no "1" extra. The
                    // message reads getBloodGroups()[0], and an empty list would throw into the
                    // outer catch.
                    val requestModel: RequestModel = RequestApi().getRequest(jsonObject.getString("requestUID"))
                    requestModel.setTransactionStatus(jsonObject.getInt("status"))
                    message = "Your Request of " + requestModel.getBloodGroups()[0] + " Blood Group, of " + requestModel.getTotalUnits() + " is closed now."
                    title = "Request Closed"
                } else if (tag in 16..20) {
                    val requestApi = RequestApi()
                    // Looks the user up by requestAcceptedUID when that key is present, and
                    // otherwise by userUID.
                    if (JsonHelper.getInstance().hasKey(jsonObject, "requestAcceptedUID")) requestUserModel = requestApi.getRequestUser(jsonObject.getString("requestAcceptedUID")) else requestUserModel = requestApi.getRequestUser(jsonObject.getString("userUID"))
                    requestId = requestUserModel.requestId
                    // The setLocationShare value by tag: 16 gives 1, 17 and 20 give 2, and 18 and
                    // 19 give 3. The changed model is saved after this when block.
                    when (tag) {
                        16 -> {
                            title = "Live Location Sharing Request"
                            if (JsonHelper.getInstance().hasKey(jsonObject, "message")) {
                                message = jsonObject.getString("message")
                            } else {
                                // For tags 16 to 19, a "message" key in the payload replaces the
                                // built-in text.
                                message = requestUserModel.firstName + " asking a permission to share Live Location, so that he can track you easily"
                            }
                            requestUserModel.setLocationShare(1)
                        }
                        17 -> {
                            title = "Location Sharing Request Accepted"
                            if (JsonHelper.getInstance().hasKey(jsonObject, "message")) {
                                message = jsonObject.getString("message")
                            } else {
                                message = "Your Request for Live Location sharing to " + requestUserModel.firstName + " is accepted. Now you can track and see his Live Location."
                            }
                            requestUserModel.setLocationShare(2)
                        }
                        18 -> {
                            requestUserModel.setLocationShare(3)
                            title = "Location Sharing Request Rejected"
                            if (JsonHelper.getInstance().hasKey(jsonObject, "message"))
                                message = jsonObject.getString("message")
                            else
                                message = "Your Request for Live Location sharing to " + requestUserModel.firstName + " is reject."
                        }
                        19 -> {
                            title = "Live Location Sharing Closed"
                            if (JsonHelper.getInstance().hasKey(jsonObject, "message")) {
                                message = jsonObject.getString("message")
                            } else {
                                message = "Your Live Location sharing with " + requestUserModel.firstName + " is closed now."
                            }
                            requestUserModel.setLocationShare(3)
                        }
                        else -> {
                            requestUserModel.setLocationShare(2)
                            // A missing latitude or longitude throws, and the outer catch then
                            // skips the save at the end of this branch.
                            requestUserModel.setLatitude(jsonObject.getDouble("latitude"))
                            requestUserModel.setLongitude(jsonObject.getDouble("longitude"))
                            val a = Location("A")
                            val b = Location("B")
                            // Point A is the device user's stored position and point B is the
                            // position just received. distanceTo gives a Float in metres, so 620 m
                            // becomes 620 / 1000 = 0.62 and is formatted as "0.6".
                            a.latitude = SessionManager.getInstance().latitude
                            a.longitude = SessionManager.getInstance().longitude
                            b.latitude = requestUserModel.latitude
                            b.longitude = requestUserModel.longitude
                            val distance = a.distanceTo(b)
                            title = requestUserModel.firstName + " Location Update"

                            // distanceTo returns metres, shown in kilometres. The message is set
                            // only under 1000 m, so farther updates post no notification.
                            if (distance < 1000) message = "Is " + String.format("%.1f", distance / 1000) + " KM away from You"

                            // Only tag 20 opens the live-track screen. It sets "14" to 0 and
                            // passes requestId as "1" through the common code below.
                            intent = Intent(this, RequestLiveTrackActivity::class.java)
                            intent.putExtra("14", 0)
                            requestId = requestUserModel.requestId
                        }
                    }
                    // The model is saved for every tag from 16 to 20, including tag 20 updates
                    // that post nothing because they are 1000 m or farther away.
                    requestApi.updateRequestUser(requestUserModel)
                } else if (tag == 21) {

                    val requestApi = RequestApi()
                    requestUserModel = requestApi.getRequestUser(jsonObject.getString("requestAcceptedUID"))

                    // notificationType takes the place of the tag as the notification id and as
                    // the id that picks the buttons. Types 1 to 5 and 7 set a title. Any other
                    // type leaves title null, so nothing is posted. The model is passed on to the
                    // action intents as "13" and is not saved in this branch.
                    val notificationType = jsonObject.getInt("notificationType")
                    notificationId = notificationType
                    requestUserModel.notificationTag = notificationType
                    when (notificationType) {
                        1 -> {
                            title = "Are You Going to Donate?"
                            message = "Hello " + SessionManager.getInstance().firstName +
                                    ",<br>Can you please tell us that You are Going to Donate?"
                        }

                        2 -> {
                            title = ""
                            message = "Hello " + SessionManager.getInstance().firstName +
                                    ",<br>Are you on the way to " + requestUserModel.hospitalName + "?"
                        }

                        3 -> {
                            title = "Set Time"
                            message = "Please Set the Approximate Time When you will be going for Donation?"
                        }

                        4 -> {
                            title = "Reached?"
                            message = "Hello " + SessionManager.getInstance().firstName +
                                    ",<br>Can you Please tell us You reached the " + requestUserModel.hospitalName + "?"
                        }

                        5 -> {
                            title = "Reached"
                            message = "Hello " + SessionManager.getInstance().firstName +
                                    ",<br>Please let us know, What's keeping you away from Donating?"
                        }

                        7 -> {
                            title = "Donated?"
                            message = "Have you Donated blood to " + requestUserModel.firstName + " " + requestUserModel.lastName + "?"
                        }
                    }

                } else if (tag in 8..11) {
                    // Looks up the request user by requestAcceptedUID, then looks up that user's
                    // request to get the hospital name and requestId.
                    val requestApi = RequestApi()
                    val userModel = requestApi.getRequestUser(jsonObject.getString("requestAcceptedUID"))
                    val requestModel = requestApi.getRequest(userModel.requestId)
                    requestId = requestModel.requestId
                    // The transactionStatus value by tag: 8 gives 2, 9 gives 4, 10 gives 5 and 11
                    // gives 7. The model is saved after this when block.
                    when (tag) {
                        8 -> {

                            userModel.transactionStatus = 2
                            title = userModel.firstName + " Send you an Update"
                            if (JsonHelper.getInstance().hasKey(jsonObject, "message")) {
                                message = jsonObject.getString("message")
                            } else {
                                message = userModel.firstName + " is On The Way to " + requestModel.hospitalName
                            }
                        }
                        9 -> {

                            userModel.transactionStatus = 4
                            title = userModel.firstName + " Send you an Update"
                            if (JsonHelper.getInstance().hasKey(jsonObject, "message")) {
                                message = jsonObject.getString("message")
                            } else {
                                message = userModel.firstName + " is Reached to " + requestModel.hospitalName
                            }
                        }
                        10 -> {
                            userModel.transactionStatus = 5
                            title = userModel.firstName + " Confirm Donation"
                            if (JsonHelper.getInstance().hasKey(jsonObject, "message")) {
                                message = jsonObject.getString("message")
                            } else {
                                message = userModel.firstName +
                                        " is saying he donated blood to You, Please confirm and send him a greeting message"
                            }
                        }
                        11 -> {
                            userModel.transactionStatus = 7
                            title = userModel.firstName + " Confirm Donated"
                            if (JsonHelper.getInstance().hasKey(jsonObject, "message")) {
                                message = jsonObject.getString("message")
                            } else {
                                message = userModel.firstName + " was confirmed that he donated blood to you."
                            }
                        }
                    }
                    requestApi.updateRequestUser(userModel)
                } else if (tag == 7) {
                    val requestApi = RequestApi()
                    val userModel = requestApi.getRequestUser(jsonObject.getString("requestAcceptedUID"))
                    // Tag 7 deletes the local request user record before the notification is
                    // built. requestId is set only when the lookup returned a valid model.
                    if (ValidationUtils.isValid(userModel)) {
                        requestId = userModel.requestId
                        requestApi.deleteRequestUser(userModel)
                    }
                    title = "Seeker Rejected"
                    if (JsonHelper.getInstance().hasKey(jsonObject, "message")) {
                        message = jsonObject.getString("message")
                    } else {
                        message = userModel.firstName + " is no need of Blood now."
                    }
                } else if (tag == 6) {
                    val requestApi = RequestApi()

                    // Unlike tag 7, tag 6 stores the looked-up user in the shared requestUserModel
                    // field before deleting the record.
                    requestUserModel = requestApi.getRequestUser(jsonObject.getString("requestAcceptedUID"))

                    if (ValidationUtils.isValid(requestUserModel)) {
                        requestId = requestUserModel.requestId
                        requestApi.deleteRequestUser(requestUserModel)
                    }
                    title = "Donor Rejected Request"
                    if (JsonHelper.getInstance().hasKey(jsonObject, "message")) {
                        message = jsonObject.getString("message")
                    } else {
                        message = requestUserModel.firstName + " is not able to Donated Blood."
                    }
                } else if (tag == 5) {

                    // Tag 5 needs no lookup. It carries no requestId, so the dashboard intent gets
                    // no "1" extra.
                    title = "Blood Request Accepted"
                    if (JsonHelper.getInstance().hasKey(jsonObject, "message")) {
                        message = jsonObject.getString("message")
                    } else {
                        message = "Donor Accepted your Blood Request"
                    }
                }
                // The notification is posted only when both title and message are valid. The chat
                // tags, unmatched tags and tag 20 updates at 1000 m or more never reach this point
                // with both set.
                if (ValidationUtils.isValid(title) && ValidationUtils.isValid(message)) {
                    val stackBuilder = TaskStackBuilder.create(this)
                    if (ValidationUtils.isValid(requestId)) {
                        intent.putExtra("1", requestId)
                    }
                    // The request code is the tag, so with FLAG_UPDATE_CURRENT a newer push with
                    // the same tag replaces the extras of the earlier PendingIntent. Only the
                    // big-picture path uses this PendingIntent. showChannelNotification builds its
                    // own from stackBuilder.
                    pendingIntent = PendingIntent.getActivity(this, tag, intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
                    if (JsonHelper.getInstance().hasKey(jsonObject, "image")) {
                        // The "image" value is appended to the fixed base URL and must match the
                        // WEB_URL pattern before any download is attempted.
                        val matcher = Patterns.WEB_URL.matcher("https://api.donorhub.example/" + jsonObject.getString("image"))
                        if (matcher.matches()) {
                            // If the download fails or the bytes do not decode, the push falls
                            // back to the channel notification without a picture.
                            val bitmap = downloadBitmap("https://api.donorhub.example/" + jsonObject.getString("image"))
                            if (bitmap != null)
                                // The big-picture path adds no action buttons, so tags 16 and 21
                                // lose their buttons when their image loads.
                                showBigPictureNotification(bitmap, title, message, notificationId.toLong(), pendingIntent)
                            else
                                showChannelNotification("com.torroto.channel.two", stackBuilder, intent, title, message, notificationId.toLong(), hasActions)
                        } else {
                            showChannelNotification("com.torroto.channel.two", stackBuilder, intent, title, message, notificationId.toLong(), hasActions)
                        }
                    } else {
                        showChannelNotification("com.torroto.channel.two", stackBuilder, intent, title, message, notificationId.toLong(), hasActions)
                    }
                }
            }
        } catch (e: Exception) {
            // Shows the exception message as a toast instead of posting a notification.
            ToastHelper.show(e.message)
        }

    }

    /**
     * Handles pushes that have a notification block. When smallUrl is valid and matches WEB_URL,
     * it downloads the image and posts a big-picture notification, or a fallback notification if
     * the download yields no bitmap. When smallUrl is not valid, it posts the fallback directly.
     * All exceptions are swallowed silently.
     */
    private fun showMediaNotification(title: String?, message: String?, smallUrl: String?, contentIntent: PendingIntent?, id: Long) {
        try {
            if (ValidationUtils.isValid(smallUrl)) {
                if (Patterns.WEB_URL.matcher(smallUrl).matches()) {
                    val bitmap = downloadBitmap(smallUrl)
                    if (ValidationUtils.isValid(bitmap))
                        showBigPictureNotification(bitmap, title, message, id, contentIntent)
                    else
                        showFallbackNotification(title, message, id)
                }
            } else {
                showFallbackNotification(title, message, id)
            }
        } catch (e: Exception) {
        }

    }

    /**
     * Stores an incoming chat message and then refreshes the unread inbox summary. It needs
     * "messageId" and a messageRepo that is already set. The four fields are read in one try
     * block, so a missing key stops the remaining reads and the model is still stored with
     * whatever was read before it.
     */
    private fun saveMessage(jsonObject: JSONObject) {
        if (JsonHelper.getInstance().hasKey(jsonObject, "messageId")) {
            val messageModel = MessageModel()
            try {
                messageModel.message = jsonObject.getString("message")
                messageModel.timeStamp = jsonObject.getString("timeStamp")
                messageModel.messageId = jsonObject.getString("messageId")
                messageModel.userId = jsonObject.getString("requestAcceptedUID")
            } catch (e: JSONException) {
            }

            messageModel.messageBy = 2
            // Decides whether the sender's chat is the one currently open. This choice selects
            // between update and insert, status 3 and status 1, and whether a summary is posted.
            val isCurrentChat = MyApplication.getApplicationInstance().getOpenChatUserId() == messageModel.userId
            // When getOpenChatUserId equals the sender, the message is updated with status 3,
            // with no deliver action and no summary. Otherwise it is inserted with status 1 and a
            // deliver action is sent for that user.
            if (isCurrentChat) {
                messageModel.status = 3
                messageRepo!!.updateMessage(messageModel)
                // The open chat's insertReceiver shows it (and marks it read), as it does a sent one.
                LocalBroadcastManager.getInstance(MyApplication.getAppContext()).sendBroadcast(Intent("br_insert").putExtra("13", messageModel))
            } else {
                messageModel.status = 1
                messageRepo!!.insertMessage(messageModel)
                messageRepo!!.sendAction(messageModel.userId, ItemAction.ACTION_DELIVER)
            }
            try {
                // Blocks the calling thread for 200 ms between the write and the unread query. An
                // interrupt is printed and the method carries on.
                Thread.sleep(200)
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }

            val messageNotificationModels = messageRepo!!.getUnreadNotifications()
            // The summary is skipped when there are no unread notifications or when the sender's
            // chat is already open.
            if (!ValidationUtils.isEmpty(messageNotificationModels) && !isCurrentChat) {
                var count = 0
                var lastSenderId: String? = null
                // Count the distinct senders among the unread messages
                for (messageNotificationModel in messageNotificationModels) {
                    if (ValidationUtils.isNullOrEmpty(lastSenderId)) {
                        lastSenderId = messageNotificationModel.userId
                        count = 1
                    } else if (lastSenderId != messageNotificationModel.userId) {
                        lastSenderId = messageNotificationModel.userId
                        count = count + 1
                    }
                }
                showInboxSummary(messageNotificationModels, count)
            }
        }
    }


    /**
     * Builds a big-picture notification on channel two, using the app name when title is null. The
     * message goes through Html.fromHtml, so markup such as <br> is removed from the summary text.
     * showNotification then adds the shared settings and posts it.
     */
    private fun showBigPictureNotification(bitmap: Bitmap?, title: String?, message: String?, id: Long, contentIntent: PendingIntent?) {
        val bigPictureStyle = NotificationCompat.BigPictureStyle()
        if (title == null) {
            bigPictureStyle.setBigContentTitle(getString(R.string.app_name))
        } else {
            bigPictureStyle.setBigContentTitle(title)
        }
        bigPictureStyle.setSummaryText(Html.fromHtml(message).toString())
        bigPictureStyle.bigPicture(bitmap)
        notificationBuilder = NotificationCompat.Builder(this, "com.torroto.channel.two")
                .setAutoCancel(true)
                .setContentIntent(contentIntent)
                .setStyle(bigPictureStyle)
        showNotification("com.torroto.channel.two", id)
    }


    /**
     * Posts one grouped summary for all unread chat messages. A single message shows its sender
     * and text. Several messages from one sender (count 1) show that sender and the total.
     * Otherwise, for example 3 messages from 2 senders, the title is "3 Unread Messages" and the
     * text is "3 Messages From 2 Users". The list must hold at least one item, because index 0
     * supplies the name, image, chat target and notification id.
     */
    private fun showInboxSummary(messageNotificationModels: List<MessageNotificationModel?>, count: Int) {
        val inboxStyle = NotificationCompat.InboxStyle()
        var title: String? = null
        var message: String? = null
        // setFlags replaces any existing flags, so this intent carries FLAG_ACTIVITY_CLEAR_TASK
        // only.
        val intent = Intent(this, DashboardHomeActivity::class.java)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        val chatIntent: Intent
        var pendingIntent: PendingIntent? = null
        val size = messageNotificationModels.size
        val stackBuilder = TaskStackBuilder.create(this)
        stackBuilder.addParentStack(DashboardHomeActivity::class.java)
        stackBuilder.addNextIntent(intent)
        inboxStyle.setSummaryText("Blood")
        if (size == 1) {
            title = messageNotificationModels[0]!!.name + " Message You"
            message = messageNotificationModels[0]!!.message
            inboxStyle.addLine(message)
        } else if (count == 1) {
            title = messageNotificationModels[0]!!.name
            message = "You have " + size + " Unread Message"
            for (messageNotificationModel in messageNotificationModels) {
                // Lines shorter than 40 characters are shown whole. A 50-character line is cut to
                // its first 40 characters plus "...", and a line of exactly 40 characters keeps
                // all 40 with "..." added.
                if (messageNotificationModel!!.message.length < 40) {
                    inboxStyle.addLine(messageNotificationModel.message)
                } else {
                    inboxStyle.addLine(messageNotificationModel.message.substring(0, 40) + "...")
                }
            }
        } else {
            title = size.toString() + " Unread Messages"
            message = size.toString() + " Messages From " + count + " Users"
            for (messageNotificationModel in messageNotificationModels) {
                if (messageNotificationModel!!.message.length < 40) {
                    inboxStyle.addLine(messageNotificationModel.message)
                } else {
                    inboxStyle.addLine(messageNotificationModel.message.substring(0, 40) + "...")
                }
            }
        }

        inboxStyle.setBigContentTitle(title)
        // Only the first item's image is used for the large icon. It is appended to the same fixed
        // base URL.
        val image = messageNotificationModels[0]!!.image


        // The back stack is DashboardHomeActivity's parents, then DashboardHomeActivity, then the
        // chat for the first sender, whose userId is passed as "1".
        chatIntent = Intent(this, RequestChatActivity::class.java)
                .putExtra("1", messageNotificationModels[0]!!.userId)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        stackBuilder.addNextIntent(chatIntent)
        // Every summary uses request code 0 with FLAG_ONE_SHOT and FLAG_MUTABLE.
        pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_MUTABLE)

        // Posted as the group summary of group three on the messages channel.
        notificationBuilder = NotificationCompat.Builder(this, "com.torroto.channel.three")
                .setContentIntent(pendingIntent)

                .setContentTitle(title)
                .setContentText(message)
                .setNumber(size)
                .setStyle(inboxStyle)
                .setGroup("com.torroto.group.three")
                .setGroupSummary(true)
        if (ValidationUtils.isValid(image)) {
            // The summary is posted inside the loader callback, so it appears only when
            // AvatarLoader calls back. The large icon is set only when the bitmap is valid. The id
            // is the first sender's userDatabaseId, so a later summary led by the same sender
            // replaces this one.
            AvatarLoader.load("https://api.donorhub.example/" + image) { bitmap ->
                if (ValidationUtils.isValid(bitmap))
                    notificationBuilder!!.setLargeIcon(bitmap)
                showNotification("com.torroto.channel.three", messageNotificationModels[0]!!.userDatabaseId.toLong())
            }
        } else showNotification("com.torroto.channel.three", messageNotificationModels[0]!!.userDatabaseId.toLong())
    }


    /**
     * Posts a grouped single-line inbox notification on channelId. It appends intent to
     * stackBuilder, so from handlePayload the back stack is just that intent, while from
     * showFallbackNotification it follows the parent stack added there. It also builds accept and
     * reject broadcasts to FirebaseActionReceiver and adds them as buttons only when hasActions is
     * set and requestUserModel is initialised.
     */
    private fun showChannelNotification(channelId: String, stackBuilder: TaskStackBuilder, intent: Intent, title: String?, message: String?, id: Long, hasActions: Boolean = false) {
        val acceptPendingIntent: PendingIntent?
        val rejectPendingIntent: PendingIntent?
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        stackBuilder.addNextIntent(intent)
        // The request code is the notification id, and FLAG_UPDATE_CURRENT makes a repeat post
        // with the same id reuse this PendingIntent with new extras.
        val pendingIntent = stackBuilder.getPendingIntent(id.toInt(), PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        val inboxStyle = NotificationCompat.InboxStyle()
                .setBigContentTitle(title)
                .setSummaryText(message)
        inboxStyle.addLine(message)
        notificationBuilder = NotificationCompat.Builder(this, channelId)
                .setContentIntent(pendingIntent)
                .setContentTitle(title)
                .setContentText(message)
                .setGroup("com.torroto.group.one")
                .setStyle(inboxStyle)
                .setGroupSummary(true)
        var acceptIntent = Intent(this, FirebaseActionReceiver::class.java)
        var rejectIntent = Intent(this, FirebaseActionReceiver::class.java)
        // The accept and reject intents carry the same id in "actionType" and the same model in
        // "13". They differ only in "14", 1 or -1 (RESULT_OK), as FirebaseActionReceiver reads them.
        acceptIntent.putExtra("actionType", id.toInt())
        acceptIntent.putExtra("14", 1)
        rejectIntent.putExtra("14", Activity.RESULT_OK)
        rejectIntent.putExtra("actionType", id.toInt())
        // Reading an uninitialised lateinit property throws, so the model is attached only after
        // this check. Without it, the intents carry no "13" extra.
        if (::requestUserModel.isInitialized) {
            acceptIntent.putExtra("13", requestUserModel)
            rejectIntent.putExtra("13", requestUserModel)
        }
        // For id 16, the accept broadcast uses request code 16 and the reject broadcast uses -16.
        acceptPendingIntent = PendingIntent.getBroadcast(this, id.toInt(), acceptIntent, PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        // Separate request code so the reject action does not reuse the accept PendingIntent
        rejectPendingIntent = PendingIntent.getBroadcast(this, -id.toInt(), rejectIntent, PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)


        // When hasActions is set, the id picks the button pair. Ids 1, 2, 3, 4, 5, 7 and 16 get a
        // reject and an accept action; any other id, or a push with no request user, gets none.
        // When called from handlePayload, the id is the tag (for tag 21 its notificationType).
        if (!hasActions || !::requestUserModel.isInitialized) {
            // no request user to answer for
        } else if (id == 1L) {
            // Actions appear in the order they are added, so for every id the reject button comes
            // before the accept button.
            notificationBuilder!!.addAction(NotificationCompat.Action(R.drawable.icon_vd_cancel, "Not Now", rejectPendingIntent))
            notificationBuilder!!.addAction(NotificationCompat.Action(R.drawable.icon_vd_submit, "I'm Going", acceptPendingIntent))
        } else if (id == 2L) {
            notificationBuilder!!.addAction(NotificationCompat.Action(R.drawable.icon_vd_cancel, "Not Yet", rejectPendingIntent))
            notificationBuilder!!.addAction(NotificationCompat.Action(R.drawable.icon_vd_submit, "On My Way", acceptPendingIntent))
        } else if (id == 3L) {
            notificationBuilder!!.addAction(NotificationCompat.Action(R.drawable.icon_vd_cancel, "Ignore", rejectPendingIntent))
            notificationBuilder!!.addAction(NotificationCompat.Action(R.drawable.icon_vd_submit, "Set Time", acceptPendingIntent))
        } else if (id == 4L) {
            notificationBuilder!!.addAction(NotificationCompat.Action(R.drawable.icon_vd_cancel, "Not Yet", rejectPendingIntent))
            notificationBuilder!!.addAction(NotificationCompat.Action(R.drawable.icon_vd_submit, "I've Reached", acceptPendingIntent))
        } else if (id == 5L) {
            notificationBuilder!!.addAction(NotificationCompat.Action(R.drawable.icon_vd_cancel, "Explain", rejectPendingIntent))
            notificationBuilder!!.addAction(NotificationCompat.Action(R.drawable.icon_vd_submit, "Already Donated", acceptPendingIntent))
        } else if (id == 7L) {
            notificationBuilder!!.addAction(NotificationCompat.Action(R.drawable.icon_vd_cancel, "Not Yet", rejectPendingIntent))
            notificationBuilder!!.addAction(NotificationCompat.Action(R.drawable.icon_vd_submit, "Confirm Donated", acceptPendingIntent))
        } else if (id == 16L) {
            notificationBuilder!!.addAction(NotificationCompat.Action(R.drawable.icon_vd_cancel, "Cancel", rejectPendingIntent))
            notificationBuilder!!.addAction(NotificationCompat.Action(R.drawable.icon_vd_submit, "Share Location", acceptPendingIntent))
        }


        // Posted under the same id that picked the buttons, so a tag-based notification replaces
        // the previous one with that tag.
        showNotification(channelId, id)
    }

    /**
     * Posts a plain channel-two notification with no action buttons, because hasActions keeps its
     * default of false. The parent stack of the chosen activity comes before that activity's
     * intent.
     */
    private fun showFallbackNotification(title: String?, message: String?, id: Long) {
        val intent: Intent
        val stackBuilder = TaskStackBuilder.create(this)
        // Before consent, tapping opens LauncherActivity instead of DashboardHomeActivity.
        if (MyApplication.getApplicationInstance().isConsentGiven()) {
            stackBuilder.addParentStack(DashboardHomeActivity::class.java)
            intent = Intent(this, DashboardHomeActivity::class.java)
        } else {
            stackBuilder.addParentStack(LauncherActivity::class.java)
            intent = Intent(this, LauncherActivity::class.java)
        }
        showChannelNotification("com.torroto.channel.two", stackBuilder, intent, title, message, id)
    }


    /**
     * Runs before this instance handles any message, so both channels exist by the time
     * showNotification queries them.
     */
    override fun onCreate() {
        super.onCreate()
        // The two channels the notifications post to; creating an existing one changes nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(NotificationChannel("com.torroto.channel.two", getString(R.string.channel_updates), NotificationManager.IMPORTANCE_HIGH))
            notificationManager.createNotificationChannel(NotificationChannel("com.torroto.channel.three", getString(R.string.channel_messages), NotificationManager.IMPORTANCE_HIGH))
        }
    }

    /**
     * A push with a notification block goes only to showMediaNotification, and its data is
     * ignored. A push without one goes to handlePayload if it carries data. Any exception is shown
     * as a toast.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        try {
            if (ValidationUtils.isValid(remoteMessage.notification)) {
                val random = Random()
                random.nextInt()
                val notificationTitle = remoteMessage.notification!!.title
                val notificationBody = remoteMessage.notification!!.body

                val remoteUrl = if (ValidationUtils.isValid(remoteMessage.notification!!.imageUrl)) {
                    remoteMessage.notification!!.imageUrl
                        .toString()
                } else {
                    null
                }
                // nextInt(991) returns 0 to 990, so the id ranges from 10 to 1000. That range
                // includes the tag and notification-type ids above 9, and posting with an id
                // already shown replaces that notification.
                showMediaNotification(notificationTitle, notificationBody, remoteUrl, null, (random.nextInt(991) + 10).toLong())
            } else {
                if (remoteMessage.data.isNotEmpty()) {
                    // Every value in the FCM data map is a string. org.json's getInt and getDouble
                    // convert numeric strings, which is how "tag", "status" and the coordinates
                    // are read.
                    handlePayload(JSONObject(remoteMessage.data.toMap()))
                }
            }
        } catch (e: Exception) {
            ToastHelper.show(e.message)
        }
    }

    /**
     * When Firebase issues a new token, this subscribes to the "message" topic and hands the token
     * to ProfileRepository. If consent is given, it also starts chat syncing.
     */
    override fun onNewToken(token: String) {
        super.onNewToken(token)
        FirebaseMessaging.getInstance().subscribeToTopic("message")
        ProfileRepository.getInstance().updateToken(token)

        /*Need To Sync Chat*/
        if (MyApplication.getApplicationInstance().isConsentGiven())
            SyncMessages.start()

    }

    companion object

}
