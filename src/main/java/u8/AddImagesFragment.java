/*
 * Holds up to eight story images picked for one request, shows them as horizontal thumbnails, and
 * starts their upload as soon as they are added. addFiles marks each new file pending, appends it
 * and hands the batch to UploadStoryData with a receiver on the main looper. onUploadResult then
 * swaps in the finished copy, matched by file path. The adapter reads the same files list, so each
 * change to it is followed by notifyDataSetChanged. The id is read when an upload starts, so
 * setRequestId is needed before addFiles.
 */
package u8;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torroto.R;
import com.torroto.jetpack.entities.FileModel;
import com.torroto.services.post.UploadStoryData;
import com.torroto.utils.myapplication.MyApplication;

import java.util.ArrayList;

import actions.ItemAction;
import callbacks.ItemActionListener;
import receiver.ServiceResultReceiver;

/**
 * The images chosen for a request's story (at most 8) as thumbnails, each with a delete mark, and
 * an add tile while fewer than 8. Each added image is uploaded at once under the request's id
 * (UploadStoryData). Reports onItemClick(null) for the add tile, onItemAction(file, ACTION_ADD |
 * ACTION_DELETE, position) as the list changes and ACTION_UPDATE_STATUS when an upload ends.
 */
public class AddImagesFragment extends Fragment {

    private static final int MAX_FILES = 8;
    /** UploadStoryData's action type of a file still to upload. */
    private static final int UPLOAD_REQUIRED = 5;
    /**
     * Shared by the adapter, isReady and the upload callback; getFiles returns this same list, not
     * a copy.
     */
    private final ArrayList<FileModel> files = new ArrayList<>();
    private final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new Thumbnails();
    /**
     * Starts as a plain ItemActionListener instance rather than null, so the calls below never hit
     * a null reference before setListener.
     */
    private ItemActionListener listener = new ItemActionListener();
    private String requestId;

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setListener(ItemActionListener listener) {
        this.listener = listener;
    }

    public ArrayList<FileModel> getFiles() {
        return files;
    }

    /** No image is still waiting for its upload (action type 5). */
    public boolean isReady() {
        for (FileModel file : files) {
            if (file.getActionType() == UPLOAD_REQUIRED) {
                return false;
            }
        }
        return true;
    }

    /** Adds the files while fewer than 8 are held, and uploads them. */
    public void addFiles(FileModel... added) {
        ArrayList<FileModel> upload = new ArrayList<>();
        for (FileModel file : added) {
            // Files past the eighth are dropped without notice; with 7 held and 3 added, only the
            // first of the 3 is kept and uploaded.
            if (files.size() < MAX_FILES) {
                // Marks the file pending, so isReady reports false until the upload callback
                // replaces it.
                file.setActionType(UPLOAD_REQUIRED);
                files.add(file);
                upload.add(file);
                adapter.notifyDataSetChanged();
                // The position reported is the index the file just took, the last one.
                listener.onItemAction(file, ItemAction.ACTION_ADD, files.size() - 1);
            }
        }
        // One upload call covers the whole accepted batch, and nothing starts when every file was
        // dropped.
        if (!upload.isEmpty()) {
            UploadStoryData.start(MyApplication.getAppContext(), requestId, upload,
                    new ServiceResultReceiver(new Handler(Looper.getMainLooper()), this::onUploadResult));
        }
    }

    /**
     * Code 2 with action type 1 (done) or 3 (failed): one file's upload ended and its copy replaces
     * ours; type 5 is progress only.
     */
    private void onUploadResult(int type, int code, Bundle result) {
        // Only code 2 carries a file; any other code, or a missing parcel, ends here.
        FileModel done = code == 2 ? result.getParcelable("13") : null;
        // A copy still at type 5 is only progress, and a detached fragment has no activity to post
        // to, so both are ignored.
        if (done == null || done.getActionType() == UPLOAD_REQUIRED || getActivity() == null) {
            return;
        }
        requireActivity().runOnUiThread(() -> {
            for (int i = 0; i < files.size(); i++) {
                // Matches by local path; String.valueOf keeps an entry with a null path from
                // throwing here.
                if (String.valueOf(files.get(i).getFileUrl()).equals(done.getFileUrl())) {
                    // Every entry with that path is replaced; only the listener hears of the new
                    // status, as the adapter is not notified.
                    files.set(i, done);
                    listener.onItemAction(done, ItemAction.ACTION_UPDATE_STATUS, i);
                }
            }
        });
    }

    /**
     * Swaps in a fresh listener and stops UploadStoryData, so later list changes no longer reach
     * the caller's listener.
     */
    public void release() {
        listener = new ItemActionListener();
        UploadStoryData.stop(MyApplication.getAppContext());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView list = (RecyclerView) inflater.inflate(R.layout.frag_add_images, container, false);
        list.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        list.setAdapter(adapter);
        return list;
    }

    private class Thumbnails extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_file_thumb, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ImageView image = holder.itemView.findViewById(R.id.id_image);
            View delete = holder.itemView.findViewById(R.id.id_image_delete);
            // The extra position after the files is the add tile, present only while fewer than 8
            // are held (see getItemCount).
            if (position == files.size()) {
                image.setImageResource(R.drawable.icon_placeholder_dark);
                delete.setVisibility(View.GONE);
                holder.itemView.setOnClickListener(v -> listener.onItemClick(null));
                return;
            }
            FileModel file = files.get(position);
            // Decodes the local file at full size on every bind; nothing is cached.
            image.setImageBitmap(BitmapFactory.decodeFile(file.getFileUrl()));
            delete.setVisibility(View.VISIBLE);
            // Clears any click handler left on a recycled holder that was the add tile.
            holder.itemView.setOnClickListener(null);
            delete.setOnClickListener(v -> {
                // Reads the holder's position at click time, since earlier removals shift it away
                // from the bound position.
                int at = holder.getAdapterPosition();
                FileModel removed = files.remove(at);
                notifyDataSetChanged();
                listener.onItemAction(removed, ItemAction.ACTION_DELETE, at);
            });
        }

        @Override
        public int getItemCount() {
            // With 3 files this gives 4 rows (3 thumbnails and the add tile); with 8 it gives 8
            // and the add tile is gone.
            return files.size() < MAX_FILES ? files.size() + 1 : files.size();
        }
    }
}
