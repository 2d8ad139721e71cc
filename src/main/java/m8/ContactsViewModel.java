/*
 * Keeps contacts in the local contact table through ContactDao and sends chosen ones to the
 * server. Reads are DAO queries handed straight to the view, while writes are queued on one static
 * single-thread executor. Searches are switchMap chains over a query holder, so a call only swaps
 * the query. Submitting posts a JSON body through the shared Volley queue, tagged with this
 * instance so that clearing the view model cancels it.
 */
package m8;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

import com.android.volley.Request;
import com.torroto.jetpack.entities.ContactsModel;
import com.torroto.jetpack.room.DatabaseBuilder;
import com.torroto.services.get.SyncContacts;
import com.torroto.volley.VolleySingleton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import callbacks.RequestCallback;
import dao.ContactDao;
import request.ApiRequest;

/**
 * The contacts of the ask-friends screens: phone-book contacts (contact_table type 0, filled by
 * SyncContacts), contacts added by hand (type 1), the ones asked before (recent and mostly asked),
 * the selection kept in the table, and sending the chosen ones to the server for a request.
 * The table is written off the main thread; lists arrive through LiveData and follow the table.
 * Each search list follows its last query only.
 */
public class ContactsViewModel extends ViewModel {

    private static final String URL_ASK_FRIENDS = "https://api.donorly.example/api/userrequest/askfriends";
    private static final int TYPE_PHONE_BOOK = 0;
    private static final int TYPE_ADDED = 1;
    /**
     * Cap on the rows of both asked-before lists.
     */
    private static final int LIST_LIMIT = 20;
    /**
     * Static and single-threaded, so every instance's writes run one at a time in the order
     * submitted; for example, a selection saved before persistContacts is written before it.
     */
    private static final Executor DATABASE = Executors.newSingleThreadExecutor();

    private final ContactDao contactDao = DatabaseBuilder.getInstance().contactDao();
    private final MutableLiveData<String> searchQuery = new MutableLiveData<>();
    private final MutableLiveData<String> addedQuery = new MutableLiveData<>();
    /**
     * switchMap drops the old DAO query and observes a new one each time the query holder changes;
     * nothing runs until the result is observed.
     */
    private final LiveData<List<ContactsModel>> searchResults =
            Transformations.switchMap(searchQuery, query -> contactDao.searchContacts(TYPE_PHONE_BOOK, query));
    private final LiveData<List<ContactsModel>> addedResults =
            Transformations.switchMap(addedQuery, query -> contactDao.searchContacts(TYPE_ADDED, query));

    /** Phone-book contacts matching the query (all of them for null or empty). */
    public LiveData<List<ContactsModel>> searchContacts(String query) {
        // setValue needs the main thread; the same LiveData is returned on every call, so
        // observing it once is enough.
        searchQuery.setValue(query);
        return searchResults;
    }

    /** Contacts added by hand matching the query. */
    public LiveData<List<ContactsModel>> addedContacts(String query) {
        addedQuery.setValue(query);
        return addedResults;
    }

    /** Contacts asked before, most recently asked first. */
    public LiveData<List<ContactsModel>> getPrimaryList() {
        return contactDao.getRecentContacts(LIST_LIMIT);
    }

    /** Contacts asked before, most often asked first. */
    public LiveData<List<ContactsModel>> getSecondaryList() {
        return contactDao.getMostlyContacts(LIST_LIMIT);
    }

    /** Stores the selected flag the contact carries now. */
    public void saveSelection(Object contact) {
        // Items of any other class are ignored, so callers can pass list items of any kind.
        if (contact instanceof ContactsModel) {
            DATABASE.execute(() -> contactDao.updateContacts((ContactsModel) contact));
        }
    }

    public void clearSelection() {
        DATABASE.execute(contactDao::clearSelection);
    }

    public void removeContact(ContactsModel contact) {
        DATABASE.execute(() -> contactDao.deleteContact(contact.getId()));
    }

    /** Stores a contact added or edited by hand; a new one gets its id. */
    public void saveContact(ContactsModel contact) {
        // The type is set on the calling thread before the write is queued, so the stored row is
        // always type 1.
        contact.setType(TYPE_ADDED);
        // The new row id is assigned on the database thread after the insert, so it is not set yet
        // when this method returns; the long id is narrowed to int.
        DATABASE.execute(() -> contact.setId((int) contactDao.saveContact(contact)));
    }

    /** Reads the phone book into the table again. */
    public void syncContacts() {
        SyncContacts.start();
    }

    /** The contacts were asked: one more use each, asked now, no longer selected. */
    public void persistContacts(ContactsModel... contacts) {
        // One timestamp serves the whole batch, so contacts asked together share the same recent
        // date.
        Calendar now = Calendar.getInstance();
        for (ContactsModel contact : contacts) {
            contact.setUseCount(contact.getUseCount() + 1);
            contact.setRecentDate(now);
            contact.setSelected(false);
        }
        // The objects are changed on the caller's thread first, so the view sees the new counts at
        // once while the write follows later.
        DATABASE.execute(() -> contactDao.updateContacts(contacts));
    }

    /** Sends the contacts to the server, which asks them for the request. */
    public void submitContacts(String requestId, ArrayList<ContactsModel> contacts, RequestCallback callback) {
        JSONObject body = new JSONObject();
        try {
            JSONArray list = new JSONArray();
            for (ContactsModel contact : contacts) {
                list.put(new JSONObject().put("firstName", contact.getFirstName()).put("lastName", contact.getLastName())
                        .put("countryCode", contact.getCountryCode()).put("mobileNumber", contact.getNumber())
                        .put("email", contact.getEmail()));
            }
            body.put("requestUID", requestId).put("contacts", list);
        } catch (JSONException e) {
            // If the body can't be built, the call fails at once with the contacts and nothing is
            // sent.
            callback.onFailure(contacts, e.getMessage());
            return;
        }
        // Success hands back the contacts that were sent, not the server's answer. A false or
        // missing status fails with the server's message. A network error with no message becomes
        // the text null through String.valueOf.
        ApiRequest request = new ApiRequest(Request.Method.POST, URL_ASK_FRIENDS, body.toString(), response -> {
            if (response.optBoolean("status")) {
                callback.onSuccess(contacts);
            } else {
                callback.onFailure(response, response.optString("message"));
            }
        }, error -> callback.onFailure(error, String.valueOf(error.getMessage())));
        // Tagging with this instance lets cancelRequests drop only this view model's requests.
        request.setTag(this);
        VolleySingleton.getInstance().addToRequestQueue(request);
    }

    public void cancelRequests() {
        VolleySingleton.getInstance().getRequestQueue().cancelAll(this);
    }

    @Override
    protected void onCleared() {
        // Cancelled requests don't call back, so no callback reaches a screen whose view model is
        // gone.
        cancelRequests();
    }
}
