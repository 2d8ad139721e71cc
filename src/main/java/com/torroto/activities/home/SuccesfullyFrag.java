/*
 * Shows the signed-in user's completed donations, fetched as JSON from a server endpoint, and lets
 * them share each entry. onViewCreated builds the UtilityClass helper, then findView, then
 * setThings. setThings either restores the list from the saved state bundle or shows a progress
 * bar and starts the request. The response is parsed into FindDonerModels by parseJSONResponse and
 * handed to setRecycler, which builds a RecyclerAdapter or shows an empty message. Pull-to-refresh
 * repeats the request when a connection exists, and each row's share button opens goForShare,
 * whose Facebook option is delegated to the host activity.
 */
package com.torroto.activities.home;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.facebook.CallbackManager;
import com.google.android.gms.plus.PlusShare;
import com.torroto.R;
import com.torroto.activities.other.UtilityAddresssDialogClass;
import com.torroto.extra.CheckConnection;
import com.torroto.extra.L;
import com.torroto.extra.UtilityClass;
import com.torroto.models.FindDonerModels;
import com.torroto.utils.myapplication.MyApplication;
import com.torroto.sharedpreferences.AppLoginSession;
import com.torroto.volley.UtilityVolley;
import com.torroto.volley.VolleySingleton;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import de.hdodenhof.circleimageview.CircleImageView;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SuccesfullyFrag extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * onActivityResult forwards results to this for every request code other than 0.
     */
    CallbackManager callbackManager;
    /**
     * The host activity, cast in onAttach; goForShare hands it the Facebook share.
     */
    ForShareFacebook forShareFacebook;
    UtilityClass utilityClass;
    /**
     * The list last shown in the RecyclerView and saved under "STATE_SUCCESS". It is only replaced
     * by a non-empty list, so an empty refresh result keeps the previous entries saved.
     */
    ArrayList<FindDonerModels> findHistoryModelArrayList;
    RecyclerView recyclerView;

    public SuccesfullyFrag() {

    }

    /**
     * The host must implement ForShareFacebook, otherwise attaching fails here with a
     * ClassCastException rather than later when Facebook is picked.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            forShareFacebook = (ForShareFacebook) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnHeadlineSelectedListener");
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_dashboard_frag_utility, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The helper must exist before findView and setThings, which use it for the recycler,
        // swipe layout and progress views.
        utilityClass = new UtilityClass(view, getActivity());
        findView();
        // findView has to run first, because setThings may call setRecycler, which needs
        // recyclerView to be set.
        setThings(savedInstanceState);
    }

    public void findView() {
        recyclerView = utilityClass.setRecyclerByView();
        utilityClass.setSwipeRefreshLayoutByView().setOnRefreshListener(this);
    }

    private void setThings(Bundle savedInstanceState) {
        // After recreation the saved list is shown without a new request. If it was saved as null,
        // because nothing had loaded yet, setRecycler shows the empty message instead of fetching
        // again.
        if (savedInstanceState != null) {
            findHistoryModelArrayList = savedInstanceState.getParcelableArrayList("STATE_SUCCESS");
            setRecycler(findHistoryModelArrayList);
        } else {
            utilityClass.startProgressBarByView();
            startVollleyAttack();
        }
    }

    /**
     * A null or empty list hides the recycler and shows the inbox_empty text, leaving the field
     * unchanged. A non-empty list gets a new adapter each time rather than updating the old one.
     */
    public void setRecycler(ArrayList<FindDonerModels> findHistoryModelArrayList) {
        if (findHistoryModelArrayList != null && findHistoryModelArrayList.size() > 0) {
            this.findHistoryModelArrayList = findHistoryModelArrayList;
            recyclerView.setVisibility(View.VISIBLE);
            utilityClass.closeErrorByView();
            recyclerView.setAdapter(new RecyclerAdapter(findHistoryModelArrayList));
        } else {
            recyclerView.setVisibility(View.GONE);
            utilityClass.closeWithOnlyVolleyByView(getString(R.string.inbox_empty));
        }
    }

    @Override
    public void onRefresh() {
        // With no connection the refresh spinner is stopped at once and no request is sent.
        if (CheckConnection.checkConnection(getContext())) {
            startVollleyAttack();
            utilityClass.startSwipeRefreshing();
        } else {
            utilityClass.closeSwipeRefresh();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList("STATE_SUCCESS", findHistoryModelArrayList);
    }

    public void startVollleyAttack() {
        // A GET with no body. Headers come from utilityClass.setVolleyHeader, and HIGH priority
        // lets the queue dispatch it ahead of normal-priority requests.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
                "https://donorapp.example/api/don_history.php",
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The reply can arrive after the fragment has been detached. Returning
                        // early avoids getString and view calls without a host.
                        if (!isAdded()) return;
                        setRecycler(parseJSONResponse(response));
                        // Called on both success and error, so the indicator started by setThings
                        // or onRefresh always ends.
                        utilityClass.closeWithProgressSwipe();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (!isAdded()) return;
                        utilityClass.closeWithProgressSwipe();
                        // On error the message built from the VolleyError is shown as a toast, and
                        // the list already on screen stays as it was.
                        L.toast(getContext().getApplicationContext(), new UtilityVolley(getContext().getApplicationContext()).setVolleyError(error));

                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return utilityClass.setVolleyHeader();
            }

            @Override
            public Priority getPriority() {
                return Priority.HIGH;
            }
        };
        VolleySingleton.getInstance().getRequestQueue().add(jsonObjectRequest);
    }

    private boolean dataCheck(JSONObject jsonObject, String value) {
        // True only when the key exists and is not JSON null. A null object gives false instead of
        // throwing.
        return jsonObject != null && (jsonObject.has(value) && !jsonObject.isNull(value));
    }

    /**
     * Always returns a list, never null. It is empty when the response is null, "status" is
     * missing or false, or "data" is missing. Example: data holding one complete item and one item
     * with only "don_name" yields one model, because the second is skipped. A JSONException, such
     * as "status" not being boolean, is logged and the items parsed before it are still returned.
     */
    private ArrayList<FindDonerModels> parseJSONResponse(JSONObject response) {
        ArrayList<FindDonerModels> findHistoryModelArrayList = new ArrayList<>();
        if (response != null) {
            try {
                if (dataCheck(response, "status")) {
                    if (response.getBoolean("status") && dataCheck(response, "data")) {
                        JSONArray jsonArray = response.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // All six keys must be present and non-null. Incomplete entries are
                            // dropped silently rather than failing the whole list.
                            if (dataCheck(jsonObject, "don_name")
                                    && dataCheck(jsonObject, "unit_donated")
                                    && dataCheck(jsonObject, "blood_group_id")
                                    && dataCheck(jsonObject, "mobile")
                                    && dataCheck(jsonObject, "address_id")
                                    && dataCheck(jsonObject, "date_time")) {
                                // "blood_group_id" arrives as text and must hold an integer for
                                // Integer.parseInt. The other five values are passed as strings in
                                // the constructor's parameter order.
                                FindDonerModels findDonerModels = new FindDonerModels(Integer.parseInt(jsonObject.getString("blood_group_id")), jsonObject.getString("unit_donated"), jsonObject.getString("don_name"), jsonObject.getString("mobile"), jsonObject.getString("address_id"), jsonObject.getString("date_time"));
                                // An absent "user2_id" leaves the picture null, so
                                // onBindViewHolder skips loading an image. City and address fall
                                // back to empty strings.
                                findDonerModels.setProfilePic(jsonObject.optString("user2_id", null));
                                findDonerModels.setCity(jsonObject.optString("city"));
                                findDonerModels.setAddress(jsonObject.optString("address"));
                                findHistoryModelArrayList.add(findDonerModels);
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                L.log(e.getMessage());
            }
        }
        return findHistoryModelArrayList;
    }


    /**
     * Keeps a reference to the list given by setRecycler, and rows read from it by adapter
     * position.
     */
    private class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder> {
        ArrayList<FindDonerModels> findHistoryModelArrayList;
        private ImageLoader imageLoader;

        RecyclerAdapter(ArrayList<FindDonerModels> findHistoryModelArrayList) {
            this.findHistoryModelArrayList = findHistoryModelArrayList;
            // Uses the shared Volley ImageLoader, so row pictures go through its cache.
            imageLoader = VolleySingleton.getInstance().getImageLoader();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_user_home_dash_frag_recylcer, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            FindDonerModels findDonerModels = findHistoryModelArrayList.get(position);
            // The blood group id is turned into a name through the local blood-group database. The
            // sentence reads "You donated <group> Blood Group to <name> at <address>, <city>".
            holder.textViewName.setText("You donated " + MyApplication.getWritableBloodGroupDatabase().getBloodName(findDonerModels.getBloodGroupId()) + " Blood Group to " + findDonerModels.getFirstName() + " at " + findDonerModels.getAddress() + ", " + findDonerModels.getCity());
            // Shows the first ten characters of "date_time", taken as the date part, so the value
            // must be at least ten characters long.
            holder.textViewReqDate.setText("Donated on : " + findDonerModels.getTimeStamp().substring(0, 10));
            /*SET PROFILE PIC*/
            if (findDonerModels.getProfilePic() != null) {
                loadImage(findDonerModels.getProfilePic(), holder);
            }
        }

        // Tries the .jpg picture first, then .png, then falls back to the default icon
        private void loadImage(final String url, final ViewHolder viewHolder) {
            imageLoader.get("https://donorapp.example/api/uploads/" + url + ".jpg", new ImageLoader.ImageListener() {
                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    // Volley can first call this with isImmediate true and a null bitmap when the
                    // image isn't cached, which clears the view until the real bitmap arrives.
                    viewHolder.circleImageView.setImageBitmap(response.getBitmap());
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    // The file name is the same id with a .png extension. It is requested only
                    // after the .jpg request fails.
                    imageLoader.get("https://donorapp.example/api/uploads/" + url + ".png", new ImageLoader.ImageListener() {
                        @Override
                        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                            viewHolder.circleImageView.setImageBitmap(response.getBitmap());
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Both extensions failed, so the bundled placeholder is shown.
                            viewHolder.circleImageView.setImageResource(R.drawable.icon_user_default);
                        }
                    });
                }
            });
        }

        @Override
        public int getItemCount() {
            return findHistoryModelArrayList.size();
        }


        /**
         * Reuses a shared row layout: the reject and view controls are hidden, and the donate
         * button is relabelled "View Details". The share button and that button both route to
         * onClick.
         */
        class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView textViewName, textViewReqDate;
            CircleImageView circleImageView;

            ViewHolder(View v) {
                super(v);
                textViewName = v.findViewById(R.id.id_text);
                textViewReqDate = v.findViewById(R.id.id_req_date);
                circleImageView = v.findViewById(R.id.id_image);
                v.findViewById(R.id.id_share).setOnClickListener(this);
                v.findViewById(R.id.id_reject).setVisibility(View.GONE);
                v.findViewById(R.id.id_view).setVisibility(View.GONE);
                TextView textView = v.findViewById(R.id.id_donate);
                textView.setOnClickListener(this);
                textView.setText("View Details");
            }

            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.id_share:
                        // Shares the model of the row that was tapped, found by its current
                        // adapter position.
                        goForShare(findHistoryModelArrayList.get(getAdapterPosition()));
                        break;
                    case R.id.id_donate:
                        // Opens a details dialog for this row's donation, using the fragment's
                        // context and helper.
                        new UtilityAddresssDialogClass(getContext(), utilityClass).startMethodToGetMore(findHistoryModelArrayList.get(getAdapterPosition()));
                        break;
                }
            }
        }
    }

    /*SHARE THINGS*/
    private void goForShare(FindDonerModels findDonerModels) {
        // The sharer's name comes from the stored login credentials. A missing key shows up as
        // "null" in the text through string concatenation.
        HashMap<String, String> hashMap = new AppLoginSession(getContext()).LoginCredentials();
        // Leaves out the address and appends the first ten characters of the timestamp after a
        // blank line, so the same length rule applies as in onBindViewHolder.
        final String message = hashMap.get("FIRST_NAME") + " " + hashMap.get("LAST_NAME") + " donated " + MyApplication.getWritableBloodGroupDatabase().getBloodName(findDonerModels.getBloodGroupId()) + " Blood Group to " + findDonerModels.getFirstName() + " at " + findDonerModels.getCity() + "\n\nDonated on : " + findDonerModels.getTimeStamp().substring(0, 10);

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Share With")
                .setItems(new CharSequence[]{
                        "Facebook", "Google +", "Twitter", "Send by Others Apps"
                }, new DialogInterface.OnClickListener() {
                    // The value of which follows the item array: 0 is Facebook, 1 is Google+, 2 is
                    // Twitter, 3 is other apps.
                    public void onClick(DialogInterface dialog, int which) {
                        // The 'which' argument contains the index position
                        // of the selected item
                        switch (which) {
                            case 0:
                                // Facebook posting is done by the host activity through the
                                // interface checked in onAttach.
                                forShareFacebook.getDataViaSucces("http://donorapp.example", message);
                                break;
                            case 1:
                                Intent shareIntent = new PlusShare.Builder(getContext())
                                        .setType("text/plain")
                                        .setText(message)
                                        .setContentUrl(Uri.parse("http://donorapp.example"))
                                        .getIntent();

                                // Request code 0 marks this share so onActivityResult can tell it
                                // apart from other results.
                                startActivityForResult(shareIntent, 0);
                                break;
                            case 2:
                                TweetComposer.Builder builder = new TweetComposer.Builder(getContext())
                                        .text(message + "\n\n");
                                // The URL constructor throws a checked MalformedURLException. If
                                // it failed, the tweet would still open without a link.
                                try {
                                    URL url = new URL("http://donorapp.example");
                                    builder.url(url);
                                } catch (MalformedURLException e) {
                                    e.printStackTrace();
                                }
                                builder.show();
                                break;
                            case 3:
                                Intent intent = new Intent(Intent.ACTION_SEND);
                                intent.setType("text/plain");
                                // Other apps get the link inside the text itself, since a
                                // plain-text send has no separate URL field.
                                intent.putExtra(Intent.EXTRA_TEXT, "\n\n" + message + "\n\nhttp://donorapp.example");

                                Intent intentChooser = Intent.createChooser(intent, "Share to");

                                // Checks the raw intent rather than the chooser. When no app
                                // handles text/plain, a toast is shown instead of an empty
                                // chooser.
                                if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                                    startActivity(intentChooser);
                                } else {
                                    L.toast(getContext().getApplicationContext(), "Sorry!! No App Found For Share");
                                }
                                break;
                            default:
                                break;
                        }
                    }
                });
        builder.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 0 is the Google+ share, and the toast appears for any result code, cancellations
        // included. All other codes go to callbackManager.
        if (requestCode == 0) {
            L.toast(getContext().getApplicationContext(), "Successfully Posted");
        } else {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Implemented by the host activity to post the given link and message to Facebook.
     */
    interface ForShareFacebook {
        void getDataViaSucces(String url, String message);
    }
}
