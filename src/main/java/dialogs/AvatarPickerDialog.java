/*
 * Lets the user pick one avatar from a list the view model loads from the server. onCreateDialog
 * starts the load and builds the list dialog at once; the adapter begins empty and fills when the
 * load succeeds. Tapping a name asks the view model to set it as the profile image and passes what
 * comes back to the listener.
 */
package dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

import callbacks.RequestCallback;
import toast.ToastHelper;
import viewmodels.AccessViewModel;

/**
 * Lets the user pick one of the server's ready-made avatars. The list is loaded through the view
 * model; the chosen one is set as the profile image and the listener gets the view model's result
 * (LoadType.TYPE_SUCCESS once set).
 */
public class AvatarPickerDialog extends DialogFragment {

    public interface ResultListener {
        void onResult(Object result);
    }

    private AccessViewModel viewModel;
    private ResultListener listener;

    /**
     * The view model and listener must be given here before the fragment is shown, because
     * onCreateDialog reads both.
     */
    public void show(AccessViewModel viewModel, FragmentManager manager, ResultListener listener) {
        this.viewModel = viewModel;
        this.listener = listener;
        show(manager, "avatar_picker");
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle state) {
        // Starts empty; the names appear only once loadAvatars calls back with success.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1);
        viewModel.loadAvatars(new RequestCallback() {
            @Override
            public void onSuccess(Object data) {
                // The load is expected to hand back a list of avatar name strings; any other type
                // fails this cast when the elements are used.
                @SuppressWarnings("unchecked")
                List<String> avatars = (List<String>) data;
                adapter.addAll(avatars);
            }

            @Override
            public void onError(Object data, String message) {
                // The fragment may already be detached when the error comes back, so the toast is
                // shown only while a context remains.
                if (getContext() != null)
                    ToastHelper.getInstance().show(getContext(), message);
            }
        });
        return new AlertDialog.Builder(requireContext())
                .setTitle("Choose an avatar")
                .setAdapter(adapter, (dialog, which) -> viewModel.setAvatar(adapter.getItem(which), new RequestCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        listener.onResult(result);
                    }

                    @Override
                    public void onError(Object result, String message) {
                        // Failures reach the listener through the same onResult as successes; the
                        // listener tells them apart by the result value alone.
                        listener.onResult(result);
                    }
                }))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
