/*
 * Picks a rating bar once in the constructor and fills it when setRating is called.
 */
package utils;

import android.app.Activity;
import android.view.View;
import android.widget.RatingBar;

import com.torroto.R;

/**
 * Shows an average rating in a screen's rating bar: the one given, or else the id_rating_bar view
 * found in the root view, or in the activity when the root is null.
 */
public class RatingHelper {

    private final RatingBar ratingBar;

    public RatingHelper(Activity activity, View root, RatingBar ratingBar) {
        if (ratingBar != null) {
            this.ratingBar = ratingBar;
        } else {
            // The root view is searched before the activity. If neither lookup finds the bar, the
            // field is null and setRating does nothing.
            this.ratingBar = root != null ? root.findViewById(R.id.id_rating_bar) : activity.findViewById(R.id.id_rating_bar);
        }
    }

    public void setRating(int rating) {
        if (ratingBar != null) {
            ratingBar.setRating(rating);
            // The bar is made visible on every call, so a bar hidden in the layout appears only
            // once a rating has been set.
            ratingBar.setVisibility(View.VISIBLE);
        }
    }
}
