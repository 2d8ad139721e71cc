package m8;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.torroto.jetpack.entities.BloodGroupModel;
import com.torroto.jetpack.entities.RequestModel;

import java.util.ArrayList;
import java.util.List;

import callbacks.RequestCallback;
import repository.RequestRepository;

/**
 * The request screens' view model: the groups that can give to the request's group, the OTP
 * check of the contact number, filing the request, and a request with its donors. Each call goes
 * through the repository, which subclasses may extend.
 */
public class RequestViewModel extends ViewModel {

    protected final RequestRepository repository;
    private final MutableLiveData<List<BloodGroupModel>> bloodGroups = new MutableLiveData<>();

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
                bloodGroups.setValue((List<BloodGroupModel>) data);
            }

            @Override
            public void onError(Object data, String message) {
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

    /** Drops the calls still pending. */
    public void cancel() {
        repository.cancel();
    }

    @Override
    protected void onCleared() {
        cancel();
    }
}
