/*
 * Thin layer over RequestRepository that forwards most calls with the caller's callback and turns
 * two of them into LiveData. Blood groups go into one shared LiveData. Each user search returns a
 * new LiveData, filled after the users are written to request_user_table on a static background
 * thread. Message counts come straight from the chat DAO, and every cancel-like method and
 * onCleared end in repository.cancel.
 */
package m8;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.torroto.jetpack.entities.BloodGroupModel;
import com.torroto.jetpack.entities.CountModel;
import com.torroto.jetpack.entities.RequestModel;
import com.torroto.jetpack.entities.RequestStoryModel;
import com.torroto.jetpack.entities.RequestUserModel;
import com.torroto.jetpack.room.DatabaseBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import callbacks.ItemActionListener;
import callbacks.RequestCallback;
import dao.RequestDao;
import repository.RequestApi;
import repository.RequestRepository;

/**
 * The request screens' view model: the groups that can give to the request's group, the OTP
 * check of the contact number, filing the request, a request with its donors, and the people of a
 * request with their unread messages. Each call goes
 * through the repository, which subclasses may extend.
 */
public class RequestViewModel extends ViewModel {

    /**
     * One thread shared by all instances, so the user saves of different searches never
     * interleave.
     */
    private static final Executor DATABASE = Executors.newSingleThreadExecutor();
    protected final RequestRepository repository;
    private final MutableLiveData<List<BloodGroupModel>> bloodGroups = new MutableLiveData<>();

    /**
     * A public no-argument constructor lets the default ViewModel factory create this class.
     */
    public RequestViewModel() {
        this(new RequestRepository());
    }

    protected RequestViewModel(RequestRepository repository) {
        this.repository = repository;
    }

    /** Emits the groups loaded by {@link #loadBloodGroups(int)}; an empty list when the load fails. */
    public LiveData<List<BloodGroupModel>> getBloodGroups() {
        return bloodGroups;
    }

    public void loadBloodGroups(int bloodGroupId) {
        repository.getBloodGroups(bloodGroupId, new RequestCallback() {
            @Override
            public void onSuccess(Object data) {
                // setValue needs the main thread, so the repository must answer there; the data is
                // cast to a list of BloodGroupModel.
                bloodGroups.setValue((List<BloodGroupModel>) data);
            }

            @Override
            public void onError(Object data, String message) {
                // An empty list rather than no value, so an observer still gets an answer and can
                // clear its view.
                bloodGroups.setValue(new ArrayList<>());
            }
        });
    }

    public void sendOtp(RequestModel request, RequestCallback callback) {
        repository.sendOtp(request, callback);
    }

    public void verifyOtp(RequestModel request, String otp, RequestCallback callback) {
        repository.verifyOtp(request, otp, callback);
    }

    public void createRequest(RequestModel request, RequestCallback callback) {
        repository.createRequest(request, callback);
    }

    public void fetchRequestDetails(RequestModel request, RequestCallback callback) {
        repository.getRequestDetails(request, callback);
    }

    /** The request with this id, through RequestApi. */
    public void loadRequest(String requestId, RequestCallback callback) {
        // Adapts RequestApi's ItemActionListener to the caller's RequestCallback: success passes
        // through, and onError becomes onFailure.
        new RequestApi().getRequest(requestId, new ItemActionListener() {
            @Override
            public void onSuccess(Object data) {
                callback.onSuccess(data);
            }

            @Override
            public void onError(Object data, String message) {
                callback.onFailure(data, message);
            }
        });
    }

    /**
     * The request's people matching the names (see RequestRepository.getRequestUsers), stored in
     * request_user_table and handed on as stored (with their database ids); an empty list when the
     * search fails.
     */
    public LiveData<List<RequestUserModel>> searchUsers(String firstName, String lastName, int mode, String requestId) {
        // A new LiveData on each call, so observers of an earlier search don't see later ones.
        MutableLiveData<List<RequestUserModel>> users = new MutableLiveData<>();
        repository.getRequestUsers(requestId, firstName, lastName, mode, new RequestCallback() {
            @Override
            public void onSuccess(Object data) {
                DATABASE.execute(() -> {
                    RequestDao requestDao = DatabaseBuilder.getInstance().requestDao();
                    List<RequestUserModel> stored = new ArrayList<>();
                    for (RequestUserModel user : (List<RequestUserModel>) data) {
                        // The request id is set before saving, so each stored row belongs to this
                        // request.
                        user.setRequestId(requestId);
                        requestDao.saveRequestUsers(user);
                        // The row is read back by user id to pick up the id the database gave it.
                        user.setDatabaseId(requestDao.getRequestUser(user.getUserId()).getDatabaseId());
                        stored.add(user);
                    }
                    // postValue because this runs on the database thread.
                    users.postValue(stored);
                });
            }

            @Override
            public void onError(Object data, String message) {
                // The error path uses setValue, so it must arrive on the main thread.
                users.setValue(new ArrayList<>());
            }
        });
        return users;
    }

    /** Unread messages per person of the request; told again whenever the chat changes. */
    public LiveData<List<CountModel>> getMessageCounts(String requestId) {
        return DatabaseBuilder.getInstance().chatDao().getUnreadCounts(requestId);
    }

    public void cancelRequests() {
        // cancelRequests, release and onCleared all end in cancel, so any of them stops the
        // pending repository calls.
        cancel();
    }

    public void sendStory(RequestModel request, RequestStoryModel story, RequestCallback callback) {
        repository.sendStory(request, story, callback);
    }

    public void release() {
        cancel();
    }

    /** Drops the calls still pending. */
    public void cancel() {
        repository.cancel();
    }

    @Override
    protected void onCleared() {
        cancel();
    }
}
