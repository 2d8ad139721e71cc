/*
 * Shows a single story image full size, preferring the local file when its path exists on disk and
 * otherwise loading the server copy by its image name through ImageLoader. The file travels in the
 * fragment arguments under "13", so it is still there when the fragment is re-created.
 */
package u8;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.torroto.R;
import com.torroto.jetpack.entities.FileModel;

import network.ImageLoader;

/**
 * One story image at full size: the local file when it is on this device, else the server's copy.
 */
public class FilePreviewFragment extends Fragment {

    /**
     * Builds the fragment with the file parcelled into its arguments; use this rather than the
     * constructor so onCreateView finds it.
     */
    public static Fragment newInstance(FileModel file) {
        FilePreviewFragment fragment = new FilePreviewFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelable("13", file);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView image = (ImageView) inflater.inflate(R.layout.frag_file_preview, container, false);
        FileModel file = requireArguments().getParcelable("13");
        // When there is neither a local file nor an image name, the view is left empty.
        if (file.getFileUrl() != null && new java.io.File(file.getFileUrl()).exists()) {
            image.setImageBitmap(BitmapFactory.decodeFile(file.getFileUrl()));
        } else if (file.getImage() != null) {
            ImageLoader.getInstance().loadImage("https://api.donorapp.example/" + file.getImage(), image, R.drawable.icon_placeholder_dark);
        }
        return image;
    }
}
