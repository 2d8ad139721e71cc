/*
 * Maps the eight blood groups between numeric ids, short names such as "A+" and long names such as
 * "A Positive", using two parallel arrays. A lazily created singleton serves all lookups, and
 * several methods only forward to getName. showBloodGroups builds one TextView per group inside an
 * existing container and stores it on the group model. After each tap, mark leaves exactly one
 * option styled as chosen before the listener is told.
 */
package common;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.torroto.R;
import com.torroto.jetpack.entities.BloodGroupModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The blood groups the app knows, by id (1 to 8, the ids the server uses) and by name, and the
 * chooser that lists them in a screen's id_linear_blood container.
 */
public class BloodGroupNames {

    /** Told which group the user picked in the chooser. */
    public interface OnBloodGroupSelected {
        void onBloodGroupSelected(BloodGroupModel bloodGroup);
    }

    /**
     * Index i holds id i+1, and NAMES and DISPLAY_NAMES share indices, so both arrays must keep
     * the same order and length.
     */
    private static final String[] NAMES = {"A+", "A-", "B+", "B-", "AB+", "AB-", "O+", "O-"};
    private static final String[] DISPLAY_NAMES = {"A Positive", "A Negative", "B Positive", "B Negative",
            "AB Positive", "AB Negative", "O Positive", "O Negative"};
    private static BloodGroupNames instance;

    /**
     * Created on first use under the class lock; the object holds no state beyond the constant
     * arrays.
     */
    public static synchronized BloodGroupNames getInstance() {
        if (instance == null) {
            instance = new BloodGroupNames();
        }
        return instance;
    }

    /** The group's name, for example "A+" for id 1; an empty text for an unknown id. */
    public String getName(int id) {
        // An id of 0 or 9 gives an empty text rather than an exception.
        return id >= 1 && id <= NAMES.length ? NAMES[id - 1] : "";
    }

    /**
     * Another name for getName(int).
     */
    public String getNameById(int id) {
        return getName(id);
    }

    /**
     * Another name for getName(int).
     */
    public String getBloodGroupName(int id) {
        return getName(id);
    }

    /** The long name of a stored group name, for example "A Positive" for "A+"; other text comes back as it is. */
    public String getName(String name) {
        int index = indexOf(name);
        // A null name matches nothing and comes back as null.
        return index < 0 ? name : DISPLAY_NAMES[index];
    }

    public String getDisplayName(String name) {
        return getName(name);
    }

    /** The short name of a stored group name, for example "A+" for "A Positive". */
    public String getShortName(String name) {
        int index = indexOf(name);
        // "o negative" gives "O-", since matching ignores case.
        return index < 0 ? name : NAMES[index];
    }

    public List<BloodGroupModel> getBloodGroups() {
        // Builds new models on every call, so a caller may change them without touching any other
        // list.
        List<BloodGroupModel> groups = new ArrayList<>();
        for (int i = 0; i < NAMES.length; i++) {
            BloodGroupModel group = new BloodGroupModel();
            group.setId(i + 1);
            group.setName(NAMES[i]);
            groups.add(group);
        }
        return groups;
    }

    /**
     * Lists every group in the id_linear_blood container (found in root, or in the activity when
     * root is null), marks the one with selectedId, and tells the listener of each pick.
     */
    public void showBloodGroups(View root, Activity activity, OnBloodGroupSelected listener, int selectedId) {
        // root is used when both root and activity are given. A missing container returns quietly.
        ViewGroup container = root != null ? root.findViewById(R.id.id_linear_blood) : activity.findViewById(R.id.id_linear_blood);
        if (container == null) {
            return;
        }
        // Removes earlier options, so calling again does not stack a second set.
        container.removeAllViews();
        List<BloodGroupModel> groups = getBloodGroups();
        for (BloodGroupModel group : groups) {
            TextView option = new TextView(activity);
            option.setText(group.getName());
            option.setGravity(Gravity.CENTER);
            // 12 dp in pixels: at density 2.0 this is 24 px.
            int padding = Math.round(12 * activity.getResources().getDisplayMetrics().density);
            option.setPadding(padding, padding, padding, padding);
            group.setTextView(option);
            // A selectedId outside 1 to 8, such as 0, leaves no option marked.
            mark(group, group.getId() == selectedId);
            option.setOnClickListener(view -> {
                // Each click handler shares the same groups list, so one tap unmarks every other
                // option before the listener runs.
                for (BloodGroupModel other : groups) {
                    mark(other, other == group);
                }
                listener.onBloodGroupSelected(group);
            });
            container.addView(option);
        }
    }

    public void bindBloodGroups(View root, Activity activity, OnBloodGroupSelected listener, int selectedId) {
        showBloodGroups(root, activity, listener, selectedId);
    }

    /** The chosen group reads bold in the app's dark red. */
    private static void mark(BloodGroupModel group, boolean selected) {
        TextView option = group.getTextView();
        group.setSelected(selected);
        option.setSelected(selected);
        option.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
        option.setTextColor(selected ? ContextCompat.getColor(option.getContext(), R.color.colorPrimaryDark) : Color.DKGRAY);
    }

    private static int indexOf(String name) {
        for (int i = 0; i < NAMES.length; i++) {
            // A stored value matches by either its short or its long name, ignoring case.
            if (NAMES[i].equalsIgnoreCase(name) || DISPLAY_NAMES[i].equalsIgnoreCase(name)) {
                return i;
            }
        }
        return -1;
    }
}
