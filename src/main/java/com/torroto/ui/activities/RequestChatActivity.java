/*
 * Shows a one-to-one chat with another user: it builds that user from the launching intent, lists
 * messages newest-first in a reversed RecyclerView and sends typed text through ChatViewModel. The
 * single messages list is handed to both the adapter and the view model's load calls, and the
 * adapter is refreshed or notified after each change. Local broadcasts add incoming messages and
 * update statuses while the screen is started, and a handler polls the other user's status while
 * it is resumed. Scrolling to the oldest loaded item loads another page, and when the known total
 * matches the adapter's count, newer messages are requested over the network. Unsent text is saved
 * as a per-user draft when the screen is released.
 */
package com.torroto.ui.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.app.NotificationManagerCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.torroto.R;
import com.torroto.custom.CustomEditText;
import com.torroto.jetpack.entities.MessageModel;
import com.torroto.jetpack.entities.RequestUserModel;
import com.torroto.services.post.UploadMessageData;
import com.torroto.utils.myapplication.MyApplication;

import utils.ContactHelper;
import utils.DateFormatter;
import utils.ValidationUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;

import callbacks.ItemActionListener;
import callbacks.RequestCallback;

import adapters.MessageAdapter;

import base.BaseActivity;
import com.google.gson.reflect.TypeToken;
import helpers.ActivityHelper;
import badge.BadgeHelper;
import common.AccountDialogs;
import common.AvatarLoader;
import viewmodels.ChatViewModel;
import actions.ItemAction;
import types.LoadType;
import com.torroto.extra.CheckConnection;
import json.JsonHelper;
import session.SessionManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class RequestChatActivity extends BaseActivity {

    private ActivityHelper loadingHelper;
    private Handler handler;
    private MessageAdapter adapter;
    private Type messageType;
    /**
     * Starts true because the list opens scrolled to the newest message; the scroll listener keeps
     * it current and it decides whether an incoming message scrolls the list or raises the arrow
     * badge.
     */
    private boolean isNearBottom = true;
    /**
     * Cleared after the first successful load.
     */
    private boolean isFirstLoad = true;
    /**
     * Count of incoming messages that arrived while the user was scrolled away from the newest
     * ones, shown on the arrow button's badge.
     */
    private int unreadCount;
    private RecyclerView recyclerView;
    private AppCompatImageView submitImage;
    private FloatingActionButton arrowButton;
    private TextView timeText;
    private CustomEditText messageInput;
    private ArrayList<MessageModel> messages;
    /**
     * Reused for every send: it is filled, copied and then has its text cleared, so it never holds
     * state between sends beyond the user id and the other fields it sets.
     */
    private MessageModel outgoingMessage;
    private ChatViewModel viewModel;
    /**
     * Latest value from the view model's message-count LiveData; loadMessages compares it with the
     * adapter's itemCount to decide whether to fetch from the network.
     */
    private boolean hasMorePages;
    private int totalCount;
    private RequestUserModel user;
    /**
     * Kept in a field so that the same Runnable instance can be removed from the handler in
     * releaseResources.
     */
    private final Runnable loadMessagesTask = this::loadMessages;

    private void shareMessage(MessageModel message) {
        // The share label joins a fixed prefix, the other user's first name and the message id,
        // and the message text is the shared body.
        new ContactHelper().shareText(this, "CIS_" + user.getFirstName() + "_" + message.getMessageId(), message.getMessage());
    }

    private void sendMessage() {
        String messageText = String.valueOf(messageInput.getText());
        // Nothing is sent for an empty input, which also matches the submit button being disabled
        // while the input is empty.
        if (messageText.isEmpty()) return;

        setEmptyState(false);
        messageInput.setText("");
        outgoingMessage.setMessage(messageText);
        outgoingMessage.setMessageBy(1);
        outgoingMessage.setTimeStamp(DateFormatter.getInstance().now());
        outgoingMessage.setStatus(0);
        outgoingMessage.setUserId(user.getUserId());

        // The Gson type is built lazily on the first send and reused afterwards.
        if (ValidationUtils.isNull(messageType)) {
            messageType = JsonHelper.getInstance().getType(new TypeToken<MessageModel>() {
            });
        }
        // Serialize and parse back to hand a detached copy to the view model
        MessageModel model = (MessageModel) JsonHelper.getInstance().fromJson(messageType, JsonHelper.getInstance().toJson(outgoingMessage, messageType));
        viewModel.sendMessage(model);
        // Clearing the text leaves the reusable model ready for the next send.
        outgoingMessage.setMessage(null);
    }

    private void loadMessages() {
        viewModel.loadMessages(user.getUserId(), messages, new RequestCallback() {

            @Override
            public void onSuccess(Object data) {
                // With no items yet, the list is moved to position 0, which is the newest message
                // at the bottom of the reversed layout.
                if (adapter.itemCount == 0) {
                    recyclerView.scrollToPosition(0);
                }
                adapter.refresh();
                loadingHelper.hideLoader();
                // When the adapter holds as many items as the stored total, local data is
                // exhausted and newer messages are asked for over the network; otherwise a page
                // size that is a multiple of 100 (for example 200) means another page may exist,
                // while 150 leaves hasMorePages false.
                if (totalCount == adapter.itemCount) {
                    fetchNewMessages();
                } else if (messages.size() % 100 == 0) {
                    hasMorePages = true;
                }
                setEmptyState(messages.isEmpty());
                if (isFirstLoad) {
                    isFirstLoad = false;
                }
            }
        });
    }

    private void fetchNewMessages() {
        if (CheckConnection.checkConnection(this)) {
            loadingHelper.showLoader();
            // The last list element is the oldest loaded message, since index 0 is the newest; an
            // empty list passes null.
            viewModel.loadMoreMessages(user.getUserId(), ValidationUtils.isEmpty(messages) ? null : messages.get(messages.size() - 1),
                    new RequestCallback() {

                        @Override
                        public void onSuccess(Object data) {
                            super.onSuccess(data);
                            loadingHelper.hideLoader();
                            LoadType type = (LoadType) data;
                            // Paging stops after a network fetch; a TYPE_REFRESH result reloads
                            // the list so the newly stored messages appear.
                            hasMorePages = false;
                            if (type == LoadType.TYPE_REFRESH) {
                                loadMessages();
                            }
                        }

                        @Override
                        public void onError(Object data, String error) {
                            super.onError(data, error);
                            loadingHelper.hideLoader();
                            // Only an unauthorized reply opens the session-ended dialog; other
                            // errors just hide the loader.
                            if (loadingHelper.isUnauthorized(data)) {
                                new AccountDialogs().showSessionEnded(RequestChatActivity.this);
                            }
                        }
                    });
        }
    }

    private void resetUnreadBadge() {
        // Acts only while isNearBottom is still false, that is, on the first scroll back near the
        // newest messages, because onScrolled sets the flag to true right after calling this.
        if (!isNearBottom) {
            arrowButton.hide();
            unreadCount = 0;
            BadgeHelper.setBadgeCount(this, 0, R.id.ic_badge_arrow, (LayerDrawable) arrowButton.getDrawable());
        }
    }

    private void updateHeaderTexts() {
        TextView inboxTitle = findViewById(R.id.id_text_inbox_title);
        TextView inboxDescription = findViewById(R.id.id_text_inbox_description);
        inboxTitle.setText(getString(R.string.string_label_normal_title) + " " + user.getFirstName());
        inboxDescription.setText(user.getFirstName() + " " + getString(R.string.string_label_chatting_description));
    }

    private void scrollToBottom(View view) {
        // Position 0 is the newest message, drawn at the bottom because the layout is reversed.
        recyclerView.scrollToPosition(0);
    }

    private void onSendClick(View view) {
        sendMessage();
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    /**
     * A null total from the LiveData leaves the previous count in place.
     */
    private void onTotalCountChanged(Integer total) {
        if (ValidationUtils.isNotNull(total)) {
            this.totalCount = total;
        }
    }

    /**
     * Null emissions are ignored, so the intent's user or the minimal user built in onCreate stays
     * until the view model supplies one.
     */
    private void onUserChanged(RequestUserModel user) {
        if (ValidationUtils.isNotNull(user)) {
            this.user = user;
            refreshHeader();
        }
    }

    private void updateChatVisibility() {
        // A message-enable value of 2 hides the compose area; any other value shows it.
        if (user.getHasMessageEnable() == 2) {
            findViewById(R.id.id_linear_chat).setVisibility(View.GONE);
        } else {
            findViewById(R.id.id_linear_chat).setVisibility(View.VISIBLE);
        }
        // Rebuilding the options menu lets onPrepareOptionsMenu show the live-tracking item.
        if (user.isLiveLocationEnable()) invalidateOptionsMenu();
    }

    private void updateOnlineStatus() {
        if (ValidationUtils.isNotNull(user.getOnlineTimeStamp())) {
            // A stored timestamp earlier than now shows time-ago text. Otherwise the online label
            // shows. The literal string "null" shows neither.
            if (!user.getOnlineTimeStamp().equals("null") && DateFormatter.getInstance().parse(DateFormatter.getInstance().now()).compareTo(DateFormatter.getInstance().parse(user.getOnlineTimeStamp())) > 0) {
                timeText.setText("Active : " + DateFormatter.getInstance().timeAgo(user.getOnlineTimeStamp()));
            } else if (!user.getOnlineTimeStamp().equals("null")) {
                timeText.setText(getString(R.string.string_label_is_online));
            }
        }
    }

    private void unregisterReceivers() {
        // Called from onStop and again at the start of onRestart before re-registering, so both
        // receivers are active only while the screen is started.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(updateReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(insertReceiver);
    }

    /**
     * Applies a status change carried in the "13" extra to every loaded message with the same
     * database id, and only when the message belongs to the open chat.
     */
    BroadcastReceiver updateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (ValidationUtils.isNotNull(intent)) {
                MessageModel message = intent.getParcelableExtra("13");
                if (ValidationUtils.isNotNull(message)) {
                    if (message.getUserId().equals(user.getUserId())) {
                        int index = 0;
                        // The loop keeps its own index so each changed row can be redrawn by
                        // adapter position.
                        for (MessageModel chat : messages) {
                            if (message.getDatabaseId() == chat.getDatabaseId()) {
                                chat.setStatus(message.getStatus());
                                adapter.notifyItemChanged(index);
                            }
                            index++;
                        }
                    }
                }
            }
        }
    };

    private BroadcastReceiver insertReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (ValidationUtils.isNotNull(intent)) {
                // A missing "14" extra yields the default 12, which is treated the same as 0.
                int intentType = intent.getIntExtra("14", 12);
                // 0 or the default means a new message; any other value is a status update
                if (intentType == 0 || intentType == 12) {
                    if (ValidationUtils.isNotNull(intent.getParcelableExtra("13"))) {
                        MessageModel message = intent.getParcelableExtra("13");
                        // Messages for other users are ignored so this screen only shows its own
                        // conversation.
                        if (message.getUserId().equals(user.getUserId())) {
                            addMessage(message);
                            // Besides the read marking inside addMessage, a message whose
                            // messageBy is 2 marks the chat read once more here.
                            if (message.getMessageBy() == 2) {
                                viewModel.markAsRead(user.getUserId());
                            }
                        }
                    }
                } else {
                    // Status broadcasts name the user in the "1" extra, and the int type is passed
                    // to updateMessageStatuses as the status code.
                    String userId = intent.getStringExtra("1");
                    if (user.getUserId().equals(userId)) {
                        updateMessageStatuses(intentType);
                    }
                }
            }
        }
    };

    // Periodically refreshes the other user's online status and chat settings
    private final Runnable pollRunnable = new Runnable() {

        @Override
        public void run() {
            // Every outcome reschedules itself after 5 s, so at most one refresh is in flight.
            // Polling starts in onResume and stops when onPause removes the callback; a reply that
            // arrives after onPause does not reschedule, and one that arrives after onResume replaces
            // the poll that onResume posted.
            if (CheckConnection.checkConnection(RequestChatActivity.this)) {
                viewModel.refreshUserStatus(user, new RequestCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        super.onSuccess(data);
                        updateOnlineStatus();
                        updateChatVisibility();
                        pollAgainIfResumed();
                    }

                    @Override
                    public void onError(Object data, String error) {
                        super.onError(data, error);
                        pollAgainIfResumed();
                    }
                });
            } else {
                // Offline, the status text is refreshed from the stored user and the next poll is
                // posted directly; onPause removes it.
                updateOnlineStatus();
                handler.postDelayed(pollRunnable, 5000L);
            }
        }
    };

    /** Posts the next poll in 5 s, replacing one already posted, unless the screen has left onResume. */
    private void pollAgainIfResumed() {
        if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            handler.removeCallbacks(pollRunnable);
            handler.postDelayed(pollRunnable, 5000L);
        }
    }

    public void bindClickListeners() {
        // All three listeners take a View, so method references to the private handlers fit
        // OnClickListener.
        arrowButton.setOnClickListener(this::scrollToBottom);
        submitImage.setOnClickListener(this::onSendClick);
        findViewById(R.id.id_image_back).setOnClickListener(this::onBackClick);
    }

    public void setupRecyclerView() {
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // With both stack-from-end and reverse layout, index 0 (the newest message) sits at the
        // bottom and older messages extend upward.
        linearLayoutManager.setStackFromEnd(true);
        linearLayoutManager.setReverseLayout(true);
        recyclerView = loadingHelper.findRecyclerView(R.id.id_recycler_view, linearLayoutManager);
        adapter = new MessageAdapter(messages, this, new ItemActionListener() {
            @Override
            public void onItemAction(Object data, ItemAction action, int position) {
                super.onItemAction(data, action, position);
                MessageModel message = (MessageModel) data;
                // Only the copy action is handled here; it shares the message text.
                if (action == ItemAction.ACTION_COPY) {
                    shareMessage(message);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        loadingHelper.setupRecycler();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                final int firstVisible = linearLayoutManager.findFirstVisibleItemPosition();

                // With the reversed layout, the first visible position counts up from the newest
                // message, so more than six newer messages below the screen shows the arrow and
                // marks the list as away from the bottom.
                if (firstVisible > 6) {
                    arrowButton.show();
                    isNearBottom = false;
                } else {
                    resetUnreadBadge();
                    isNearBottom = true;
                }
                // Triggers when the oldest loaded item is on screen, for example firstVisible 90
                // plus 10 children against 100 items; the flag is cleared first so further scroll
                // events do not queue another load.
                if (hasMorePages && firstVisible + linearLayoutManager.getChildCount() >= linearLayoutManager.getItemCount()) {
                    hasMorePages = false;
                    loadingHelper.showLoader();
                    // The load runs 300 ms later through the stored Runnable, which
                    // releaseResources can cancel.
                    handler.postDelayed(loadMessagesTask, 300);
                }
            }
        });
    }

    public void bindViews() {
        arrowButton = findViewById(R.id.id_float_arrow);
        submitImage = findViewById(R.id.id_image_submit);
        messageInput = findViewById(R.id.id_edit_message);
        timeText = findViewById(R.id.id_text_time);
        messageInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The send button is enabled only while the input holds text.
                if (editable.length() > 0) {
                    submitImage.setEnabled(true);
                } else {
                    submitImage.setEnabled(false);
                }
            }
        });
        // Restoring a saved draft runs the text watcher, so the send button is enabled as well.
        if (ValidationUtils.isNotNull(SessionManager.getInstance().getDraft(user.getUserId()))) {
            messageInput.setText(SessionManager.getInstance().getDraft(user.getUserId()));
        }
    }

    public void setupViewModel() {
        viewModel = new ViewModelProvider(this).get(ChatViewModel.class);
        // Paging starts allowed; loadMessages and the scroll listener clear or set it later.
        hasMorePages = true;
        viewModel.getMessageCount(user.getUserId()).observe(this, this::onTotalCountChanged);
        viewModel.getUser(user.getUserId()).observe(this, this::onUserChanged);
        // Opening the chat marks it read before the first load.
        viewModel.markAsRead(user.getUserId());
        loadMessages();
    }

    public void addMessage(MessageModel message) {
        if (messages.size() > 0) {
            // The first ten characters of each timestamp are compared; when they differ from the
            // newest loaded message, the new message gets timeStampSet 3 and a formatted display
            // stamp.
            if (!(messages.get(0).getTimeStamp().substring(0, 10).equals(message.getTimeStamp().substring(0, 10)))) {
                message.setTimeStampSet(3);
                message.setTimeStampDisplay(DateFormatter.getInstance().formatDisplay(message.getTimeStamp()));
            }
        }
        // Inserting at index 0 places the message at the bottom of the reversed list; the previous
        // newest row, now at position 1, is notified and then the whole list is refreshed.
        messages.add(0, message);
        adapter.notifyItemChanged(1);
        adapter.notifyDataSetChanged();
        // A messageBy of 1 is what sendMessage sets, so those messages start the upload service
        // and always scroll to the newest; other messages scroll only when the user is near the
        // bottom, otherwise they raise the badge count.
        if (message.getMessageBy() == 1) {
            UploadMessageData.start(this);
            recyclerView.scrollToPosition(0);
        } else {
            if (isNearBottom) {
                recyclerView.scrollToPosition(0);
            } else {
                BadgeHelper.setBadgeCount(this, ++unreadCount, R.id.ic_badge_arrow, (LayerDrawable) arrowButton.getDrawable());
            }
            viewModel.markAsRead(user.getUserId());
        }
        // A size of 1 means the list was empty before this insert, so the empty-state view is
        // swapped for the list.
        if (messages.size() == 1) {
            setEmptyState(false);
        }
    }

    @Override
    public void releaseResources() {
        super.releaseResources();
        // An empty string clears the application's record of the open chat.
        MyApplication.getApplicationInstance().setOpenChatUserId("");
        if (ValidationUtils.isNotNull(handler)) {
            handler.removeCallbacks(loadMessagesTask);
        }
        // A null view model means onCreate returned early, so the input and user are not touched;
        // otherwise non-empty text is saved as the draft and empty text clears it.
        if (ValidationUtils.isNotNull(viewModel)) {
            if (!String.valueOf(messageInput.getText()).isEmpty()) {
                SessionManager.getInstance().saveDraft(user.getUserId(), String.valueOf(messageInput.getText()));
            } else {
                SessionManager.getInstance().clearDraft(user.getUserId());
            }
            viewModel.cancelRequests();
        }
    }

    @Override
    public void refreshHeader() {
        super.refreshHeader();
        AvatarLoader.load(user.getImage(), findViewById(R.id.id_image_profile), findViewById(R.id.id_text_image), user.getFirstName());
        ((TextView) findViewById(R.id.id_text_name)).setText(user.getFirstName() + " " + user.getLastName());
        updateHeaderTexts();
        updateChatVisibility();
    }

    @Override
    public void setEmptyState(boolean isEmpty) {
        // The empty-state view and the message list are always shown opposite each other.
        findViewById(R.id.id_parent_normal).setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        findViewById(R.id.id_recycler_view).setVisibility(isEmpty ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen closes without setting up anything when consent is missing or the intent has
        // no "1" user id; releaseResources then skips the null handler and view model.
        if (!MyApplication.getApplicationInstance().isConsentGiven()) {
            finish();
            return;
        }
        String userId = getIntent().getStringExtra("1");
        if (ValidationUtils.isNull(userId)) {
            finish();
            return;
        }
        setContentView(R.layout.activity_request_chat);
        loadingHelper = new ActivityHelper(this);
        // A parcelable user in the "13" extra fills the header at once; without it only the id is
        // known and the header waits for the view model's user.
        if (ValidationUtils.isNotNull(getIntent().getParcelableExtra("13"))) {
            this.user = getIntent().getParcelableExtra("13");
            refreshHeader();
        } else {
            user = new RequestUserModel();
            user.setUserId(userId);
        }
        // The list, reusable message and handler must exist before bindViews, setupRecyclerView
        // and setupViewModel, which use them in that order; loading comes last because its
        // callback uses the adapter.
        messages = new ArrayList<>();
        outgoingMessage = new MessageModel();
        handler = new Handler();
        MyApplication.getApplicationInstance().setOpenChatUserId(user.getUserId());
        setupBaseViews();
        bindViews();
        setupRecyclerView();
        bindClickListeners();
        setupViewModel();
        onSetupFinished();
        // Cancels the notification whose id is the user's database id.
        NotificationManagerCompat.from(this).cancel(user.getDatabaseId());
        LocalBroadcastManager.getInstance(this).registerReceiver(updateReceiver, new IntentFilter("br_up"));
        LocalBroadcastManager.getInstance(this).registerReceiver(insertReceiver, new IntentFilter("br_insert"));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_chat, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseResources();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.id_menu_call) {
            // Dials the user's mobile number; the live item opens tracking with the request id in
            // the "1" extra.
            new ContactHelper(this).dialNumber(user.getMobileNumber());
        } else if (item.getItemId() == R.id.id_menu_live) {
            startActivity(new Intent(this, RequestLiveTrackActivity.class).putExtra("1", user.getRequestId()));
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (ValidationUtils.isNotNull(handler)) {
            // Stops the pending poll; a reply that comes back after this does not reschedule
            // because pollAgainIfResumed checks the lifecycle.
            handler.removeCallbacks(pollRunnable);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The call item is always hidden; the live item is shown only when the user has live
        // location enabled.
        menu.findItem(R.id.id_menu_call).setVisible(false);
        menu.findItem(R.id.id_menu_live).setVisible(false);
        if (user.isLiveLocationEnable()) {
            menu.findItem(R.id.id_menu_live).setVisible(true);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        unregisterReceivers();
        LocalBroadcastManager.getInstance(this).registerReceiver(insertReceiver, new IntentFilter("br_insert"));
        LocalBroadcastManager.getInstance(this).registerReceiver(updateReceiver, new IntentFilter("br_up"));
    }

    @Override
    public void onResume() {
        super.onResume();
        if (ValidationUtils.isNotNull(handler)) {
            // The first poll runs 3 s after resuming; later ones follow every 5 s.
            handler.postDelayed(pollRunnable, 3000L);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceivers();
    }

    public void updateMessageStatuses(int status) {
        int index = 0;
        // Status code 13 promotes messages from status 1 to 2; any other code moves status 1 or 2
        // to 3, and messages at other statuses are left as they are.
        if (status == 13) {
            for (MessageModel message : messages) {
                if (message.getStatus() == 1) {
                    message.setStatus(2);
                    adapter.notifyItemChanged(index);
                }
                index++;
            }
        } else {
            for (MessageModel message : messages) {
                if (message.getStatus() == 1 || message.getStatus() == 2) {
                    message.setStatus(3);
                    adapter.notifyItemChanged(index);
                }
                index++;
            }
        }
    }
}
