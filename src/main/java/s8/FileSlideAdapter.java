/*
 * Binds the caller's own list of files, without copying it, to thumbnails and dims every one
 * except the index held in selected. selectPosition moves that index and redraws the old and the
 * new thumbnail. A tap only reports its position to the listener; the adapter does not move the
 * selection by itself.
 */
package s8;

import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torroto.R;
import com.torroto.jetpack.entities.FileModel;

import java.util.ArrayList;

import callbacks.ItemActionListener;

/**
 * A story's images as a strip of thumbnails, the selected one shown full; a tap reports the
 * thumbnail's position (an Integer) through onItemClick.
 */
public class FileSlideAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final ArrayList<FileModel> files;
    private final ItemActionListener listener;
    /**
     * Index of the thumbnail shown at full opacity; it starts at 0, the first file.
     */
    private int selected;

    public FileSlideAdapter(ArrayList<FileModel> files, ItemActionListener listener) {
        this.files = files;
        this.listener = listener;
    }

    public void selectPosition(int position) {
        int old = selected;
        selected = position;
        // Both rows are redrawn, the old one to dim it and the new one to brighten it; when they
        // are the same, that one row is simply drawn twice.
        notifyItemChanged(old);
        notifyItemChanged(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // An empty anonymous subclass, because RecyclerView.ViewHolder is abstract; the views are
        // looked up again on every bind.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_file_thumb, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ImageView image = holder.itemView.findViewById(R.id.id_image);
        // The file's URL is treated as a local file path and decoded synchronously while the row
        // is bound.
        image.setImageBitmap(BitmapFactory.decodeFile(String.valueOf(files.get(position).getFileUrl())));
        image.setAlpha(position == selected ? 1f : 0.5f);
        // The delete icon of the shared thumbnail layout is always hidden in this strip.
        holder.itemView.findViewById(R.id.id_image_delete).setVisibility(View.GONE);
        holder.itemView.setOnClickListener(v -> listener.onItemClick(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return files.size();
    }
}
