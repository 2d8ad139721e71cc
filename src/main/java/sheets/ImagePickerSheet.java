/*
 * Builds its layout in code instead of inflating XML: a vertical LinearLayout with a title
 * TextView and one TextView row for each option. Callers chain setContext and setOptions and then
 * call show. setOptions has to come before show, because onCreateView reads the title, the options
 * and the listener.
 */
package sheets;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.List;

import options.ImageOption;

/**
 * A bottom sheet with a title and one row per ImageOption; a tap hands the option to the listener,
 * which closes the sheet itself (dismiss()).
 */
public class ImagePickerSheet extends BottomSheetDialogFragment {

    /**
     * Public codes for the camera, gallery and manager choices; nothing in this class reads them.
     */
    public static final int CAMERA = 121;
    public static final int GALLERY = 120;
    public static final int MANAGER = 125;

    public interface OptionListener {
        void onOptionSelected(ImageOption option);
    }

    private Context context;
    private String title;
    /**
     * Starts empty, so if setOptions was never called onCreateView draws only the title row.
     */
    private List<ImageOption> options = new ArrayList<>();
    private OptionListener listener;

    public ImagePickerSheet setContext(Context context) {
        this.context = context;
        return this;
    }

    public ImagePickerSheet setOptions(String title, List<ImageOption> options, OptionListener listener) {
        this.title = title;
        this.options = options;
        this.listener = listener;
        return this;
    }

    public void show(FragmentManager manager) {
        show(manager, "image_picker");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle state) {
        // The context given to setContext is used if there is one; otherwise the inflater's
        // context is used.
        LinearLayout list = new LinearLayout(context != null ? context : inflater.getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        // 16 dp converted to pixels with the screen density; for example, density 2.0 gives 32 px.
        int pad = (int) (16 * list.getResources().getDisplayMetrics().density);
        list.setPadding(pad, pad, pad, pad);
        TextView head = new TextView(list.getContext());
        head.setText(title);
        list.addView(head);
        for (ImageOption option : options) {
            TextView row = new TextView(list.getContext());
            row.setText(option.getLabel());
            // The icon is a drawable resource id drawn left of the label; 0 in the other slots
            // means no drawable there.
            row.setCompoundDrawablesWithIntrinsicBounds(option.getIcon(), 0, 0, 0);
            row.setCompoundDrawablePadding(pad);
            row.setPadding(0, pad, 0, 0);
            row.setOnClickListener(v -> listener.onOptionSelected(option));
            list.addView(row);
        }
        return list;
    }
}
