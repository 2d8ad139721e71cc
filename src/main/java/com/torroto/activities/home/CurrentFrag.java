/*
 * Shows the current blood requirements from the server as a list, lets the user open a
 * requirement's address details, reject it or share it, and loads and stores the user's chosen
 * donation date. onViewCreated builds the list either from the saved-instance bundle or from a GET
 * request; the JSON is parsed into FindDonerModels and handed to RecyclerAdapter, which shares the
 * same list instance that onSaveInstanceState saves. Row buttons call back into the fragment:
 * reject removes the row once the server confirms, share builds a text and link and sends them to
 * one of four targets, and donate opens a dialog filled by a second request. The date section
 * fetches the stored date at startup and posts a new one whenever the picker reports a choice.
 * Most network callbacks check isAdded first, because a response can arrive after the fragment has
 * been detached and getContext would then be null.
 */
package com.torroto.activities.home;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.facebook.CallbackManager;
import com.google.android.gms.plus.PlusShare;
import com.torroto.R;
import com.torroto.extra.CheckConnection;
import com.torroto.extra.L;
import com.torroto.extra.UtilityClass;
import com.torroto.models.FindDonerModels;
import com.torroto.utils.myapplication.MyApplication;
import com.torroto.sharedpreferences.AppLoginSession;
import com.torroto.volley.UtilityVolley;
import com.torroto.volley.VolleySingleton;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import de.hdodenhof.circleimageview.CircleImageView;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnDateSetListener so that the picker created in getDateFromPiker reports the chosen
 * date back to onDateSet.
 */
public class CurrentFrag extends Fragment implements DatePickerDialog.OnDateSetListener {


    RecyclerView recyclerView;

    LinearLayout dobButton;
    TextView textViewDate, textViewRestDate;
    UtilityClass utilityClass;


    DatePickerDialog dpd;

    /**
     * The list shown and saved on rotation. It stays null until a bundle is restored or
     * setRecycler receives a non-empty list, and RecyclerAdapter holds this same instance.
     */
    ArrayList<FindDonerModels> findHistoryModelArrayList;

    /**
     * Taken once from VolleySingleton in onCreate; every request in this fragment is added to it.
     */
    RequestQueue requestQueue;


    /**
     * Root view kept from onViewCreated so that onDateSet and setDate, which run later from
     * callbacks, can find the date views.
     */
    View view;


    /**
     * Only read in onActivityResult, for results whose request code is not 0.
     */
    private CallbackManager callbackManager;

    /**
     * The host activity implements this, so the Facebook share option hands its link and text to
     * the activity instead of sharing from the fragment.
     */
    interface ForShareFacebook {
        void getDataViaCurrent(String link, String text);
    }

    ForShareFacebook forShareFacebook;

    /**
     * Casts the host to ForShareFacebook and rethrows ClassCastException when the host does not
     * implement it, so any activity hosting this fragment must implement the interface.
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

    /**
     * The queue is fetched here, before the view exists, because setThings and datePicker add
     * requests during onViewCreated.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestQueue = VolleySingleton.getInstance().getRequestQueue();
    }

    /**
     * Only inflates the layout; the wiring waits for onViewCreated, because UtilityClass is built
     * from the finished view.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.activity_dashboard_frag_current, container, false);
    }

    /**
     * The order matters: utilityClass must exist before findView uses it, and recyclerView must be
     * set before setThings hides it or gives it an adapter. datePicker runs last and starts its
     * own request.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        utilityClass = new UtilityClass(view, getActivity());

        this.view = view;
        findView();

        setThings(savedInstanceState);
        datePicker(view);

    }

    /**
     * The RecyclerView comes from UtilityClass rather than from a direct findViewById.
     */
    public void findView() {

        recyclerView = utilityClass.setRecyclerByView();
    }

    /**
     * Chooses one of three sources. A restored bundle wins even when online, so rotation does not
     * fetch again; otherwise, with a connection, the progress bar is shown and the list is
     * requested; with no connection the list is hidden and the empty message is shown.
     */
    private void setThings(Bundle savedInstanceState) {
        if (savedInstanceState != null) {

            // Can be null if the state was saved before any list loaded; setRecycler treats null
            // as empty.
            findHistoryModelArrayList = savedInstanceState.getParcelableArrayList("CREDIT");
            setRecycler(findHistoryModelArrayList);


        } else if (CheckConnection.checkConnection(getContext())) {
            utilityClass.startProgressBarByView();
            startVollleyAttack();

        } else {
            recyclerView.setVisibility(View.GONE);
            utilityClass.closeWithOnlyVolley(getString(R.string.inbox_empty));
        }
    }


    /**
     * A null or empty list hides the RecyclerView and shows the empty-inbox message through
     * UtilityClass. A non-empty list replaces the field, so onSaveInstanceState stores it, and a
     * new adapter is set each time.
     */
    public void setRecycler(ArrayList<FindDonerModels> findHistoryModelArrayList) {
        if (findHistoryModelArrayList != null && findHistoryModelArrayList.size() > 0) {

            this.findHistoryModelArrayList = findHistoryModelArrayList;
            recyclerView.setAdapter(new RecyclerAdapter(findHistoryModelArrayList));
        } else {

            recyclerView.setVisibility(View.GONE);
            utilityClass.closeWithOnlyVolley(getString(R.string.inbox_empty));
        }


    }

    /**
     * Saved under "CREDIT", the key setThings reads back; putParcelableArrayList requires
     * FindDonerModels to be Parcelable.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putParcelableArrayList("CREDIT", findHistoryModelArrayList);

    }

    /**
     * GET for today's requirements, sent with the headers from UtilityClass. On success the parsed
     * list goes to setRecycler and the progress bar closes; on failure the progress bar closes and
     * UtilityVolley turns the error into a toast message.
     */
    public void startVollleyAttack() {

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, "https://donorrelay.example/api/day_requirement.php", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Stops here if the fragment was detached while the request was in flight, since
                // setRecycler calls getString and needs a context.
                if (!isAdded()) return;

                setRecycler(parseJSONResponse(response));
                utilityClass.closeProgressBar();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isAdded()) return;
                utilityClass.closeProgressBar();
                L.toast(getContext().getApplicationContext(), new UtilityVolley(getContext().getApplicationContext()).setVolleyError(error));
            }
        }) {

            // HIGH priority makes Volley dispatch this request ahead of queued requests of lower
            // priority.
            @Override
            public Priority getPriority() {
                return Priority.HIGH;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return utilityClass.setVolleyHeader();
            }
        };

        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Never returns null: a null response, a false or missing status, a missing data array or a
     * JSONException all yield an empty or partial list. A JSONException stops the loop, so entries
     * parsed before the bad one are kept; for example, if the third of five entries has a
     * non-numeric blood_group_id, the result holds two models.
     */
    private ArrayList<FindDonerModels> parseJSONResponse(JSONObject response) {


        ArrayList<FindDonerModels> findHistoryModelArrayList = new ArrayList<>();
        if (response != null) {
            try {
                if (dataCheck(response, "status")) {
                    if (response.getBoolean("status")) {
                        if (dataCheck(response, "data")) {
                            JSONArray jsonArray = response.getJSONArray("data");

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);

                                // All nine fields must be present and not JSON null, or the entry
                                // is skipped silently rather than aborting the whole parse.
                                if (dataCheck(jsonObject, "his_id")
                                        && dataCheck(jsonObject, "last_name")
                                        && dataCheck(jsonObject, "first_name")
                                        && dataCheck(jsonObject, "unit_required")
                                        && dataCheck(jsonObject, "blood_group_id")
                                        && dataCheck(jsonObject, "mobile")
                                        && dataCheck(jsonObject, "required_upto")
                                        && dataCheck(jsonObject, "address_id")
                                        && dataCheck(jsonObject, "date_time")) {
                                    FindDonerModels findDonerModels = new FindDonerModels(
                                            jsonObject.getString("his_id"),
                                            jsonObject.getInt("blood_group_id"),
                                            jsonObject.getString("unit_required"),
                                            jsonObject.getString("first_name"),
                                            jsonObject.getString("last_name"),
                                            jsonObject.getString("required_upto"),
                                            jsonObject.getString("mobile"),
                                            jsonObject.getString("address_id"),
                                            jsonObject.getString("date_time"));

                                    // Share id and token are set only as a pair; goForShare checks
                                    // both before building the per-request link.
                                    if (dataCheck(jsonObject, "share_id") && dataCheck(jsonObject, "token")) {
                                        findDonerModels.setSendId(jsonObject.getString("share_id"));
                                        findDonerModels.setToken(jsonObject.getString("token"));
                                    }
                                    // optString with a null fallback leaves the picture name null
                                    // when userid is absent, while city and address fall back to
                                    // an empty string.
                                    findDonerModels.setProfilePic(jsonObject.optString("userid", null));
                                    findDonerModels.setCity(jsonObject.optString("city"));
                                    findDonerModels.setAddress(jsonObject.optString("address"));


                                    findHistoryModelArrayList.add(findDonerModels);
                                }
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
     * True only when the object is non-null, has the key and the value is not JSON null; used as
     * the guard before every typed getter in this fragment.
     */
    private boolean dataCheck(JSONObject j, String name) {
        return j != null && j.has(name) && !j.isNull(name);
    }

    /**
     * Holds the same list instance as the fragment field, so a row removed after a reject is also
     * gone from the list onSaveInstanceState saves.
     */
    private class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder> {


        ArrayList<FindDonerModels> findHistoryModelArrayList;
        /**
         * Comes from the shared VolleySingleton, so bitmaps are cached across rows and adapters.
         */
        private ImageLoader imageLoader;

        RecyclerAdapter(ArrayList<FindDonerModels> findHistoryModelArrayList) {
            this.findHistoryModelArrayList = findHistoryModelArrayList;
            imageLoader = VolleySingleton.getInstance().getImageLoader();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_user_home_dash_frag_recylcer, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {

            final FindDonerModels findDonerModels = findHistoryModelArrayList.get(position);

            // The blood group id is turned into a name through the local blood-group database from
            // MyApplication.
            holder.textViewName.setText(findDonerModels.getFirstName() + " " + findDonerModels.getLastName() + " needs " + MyApplication.getWritableBloodGroupDatabase().getBloodName(findDonerModels.getBloodGroupId()) + " Blood Group at " + findDonerModels.getCity());
            // Keeps only the first ten characters of the required-upto value, so that value must
            // be at least ten characters long or substring throws.
            holder.textViewReqDate.setText("Required upto : " + findDonerModels.getReqDate().substring(0, 10));

            loadImage(findDonerModels.getProfilePic(), holder);
            // The donate action is offered only when the status is 0; any other status hides it.
            if (findDonerModels.getStatus() == 0) {
                holder.textViewDonate.setVisibility(View.VISIBLE);
                // The listener is set again on every bind, so a recycled holder always opens the
                // dialog for the model it currently shows.
                holder.textViewDonate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startMethodToGetMore(findDonerModels);
                    }
                });
            } else {
                // Hidden explicitly because a recycled holder may still be VISIBLE from an earlier
                // row.
                holder.textViewDonate.setVisibility(View.GONE);
            }

        }


        // Tries the .jpg picture first, then .png, then falls back to the default icon
        private void loadImage(final String url, final ViewHolder viewHolder) {
            // The profile picture name is put between the uploads path and the extension; the .png
            // request is made only from the error callback of the .jpg request, and the default
            // icon only when both fail. When the bitmap is not cached, Volley first calls
            // onResponse immediately with a null bitmap, which clears the view until the image
            // arrives.
            imageLoader.get("https://donorrelay.example/api/uploads/" + url + ".jpg", new ImageLoader.ImageListener() {
                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    viewHolder.circleImageView.setImageBitmap(response.getBitmap());
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    imageLoader.get("https://donorrelay.example/api/uploads/" + url + ".png", new ImageLoader.ImageListener() {
                        @Override
                        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                            viewHolder.circleImageView.setImageBitmap(response.getBitmap());
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            viewHolder.circleImageView.setImageResource(R.drawable.icon_user_default);
                        }
                    });
                }
            });
        }

        /**
         * Reads the shared list, so the count drops as soon as a rejected row is removed.
         */
        @Override
        public int getItemCount() {
            return findHistoryModelArrayList.size();
        }

        /**
         * Share and reject listeners are set once in the constructor, and the row they act on is
         * looked up by adapter position at click time.
         */
        class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            TextView textViewName, textViewReqDate, textViewDonate;
            CircleImageView circleImageView;

            ViewHolder(View v) {
                super(v);
                textViewName = v.findViewById(R.id.id_text);
                textViewReqDate = v.findViewById(R.id.id_req_date);
                circleImageView = v.findViewById(R.id.id_image);
                textViewDonate = v.findViewById(R.id.id_donate);

                v.findViewById(R.id.id_share).setOnClickListener(this);
                v.findViewById(R.id.id_reject).setOnClickListener(this);


            }

            @Override
            public void onClick(View view) {

                switch (view.getId()) {

                    case R.id.id_reject:
                        goForReject(getAdapterPosition());
                        break;
                    case R.id.id_share:
                        goForShare(findHistoryModelArrayList.get(getAdapterPosition()));
                        break;
                }

            }

            /**
             * Sends the id of the model at pos as a query parameter; pos is captured when the
             * button is clicked and reused when the response arrives to remove that row.
             */
            private void goForReject(final int pos) {

                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, "https://donorrelay.example/api/reject_donhis.php?id=" + findHistoryModelArrayList.get(pos).getId(), null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (!isAdded()) return;
                        parseJSONResponseForReject(response, pos);

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (!isAdded()) return;
                        L.toast(getContext().getApplicationContext(), new UtilityVolley(getContext().getApplicationContext()).setVolleyError(error));

                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        return utilityClass.setVolleyHeader();
                    }
                };

                requestQueue.add(jsonObjectRequest);


            }

            /**
             * On status true the row is removed from the shared list and the whole adapter
             * redraws; a false or missing status shows L.toastCon; a JSONException is only logged
             * and the row stays.
             */
            private void parseJSONResponseForReject(JSONObject response, int pos) {
                if (response != null) {
                    try {
                        L.log(response.toString());
                        if (dataCheck(response, "status")) {
                            if (response.getBoolean("status")) {
                                findHistoryModelArrayList.remove(pos);
                                notifyDataSetChanged();

                            } else {
                                L.toastCon(getContext().getApplicationContext());
                            }

                        } else {
                            L.toastCon(getContext().getApplicationContext());
                        }
                    } catch (JSONException e) {
                        L.log(e.getMessage());
                    }
                }
            }


        }
    }

    /**
     * The share text repeats the row sentence plus the first ten characters of the required date.
     * The link is per request when the model has both share id and token, and the base site link
     * otherwise. The dialog items are handled by index, so their order must match the switch cases
     * 0 to 3.
     */
    private void goForShare(FindDonerModels findDonerModels) {


        final String text = findDonerModels.getFirstName() + " " + findDonerModels.getLastName() + " needs " + MyApplication.getWritableBloodGroupDatabase().getBloodName(findDonerModels.getBloodGroupId()) + " Blood Group at " + findDonerModels.getCity() + " shared via Donor Relay" + "\n\nRequired Upto : " + findDonerModels.getReqDate().substring(0, 10);

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        String link;
        if (findDonerModels.getSendId() != null && findDonerModels.getToken() != null) {
            // The user id comes from the stored login credentials under the "USER_ID" key.
            link = "http://donorrelay.example/donate.php?id=" + findDonerModels.getSendId() + "&&token=" + findDonerModels.getToken() + "&&userid=" + new AppLoginSession(getContext()).UserCredentials().get("USER_ID");
        } else {
            link = "http://donorrelay.example";
        }
        builder.setTitle("Share With");
        final String shareLink = link;
        builder.setItems(new CharSequence[]
                        {"Facebook", "Google +", "Twitter", "Send by Others Apps"},
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                // Facebook sharing is done by the host activity through
                                // ForShareFacebook, with the link and text passed unchanged.
                                forShareFacebook.getDataViaCurrent(shareLink, text);

                                break;

                            case 1:
                                // Google+ share
                                Intent shareIntent = new PlusShare.Builder(getContext())
                                        .setType("text/plain")
                                        .setText(text)
                                        .setContentUrl(Uri.parse(shareLink))
                                        .getIntent();
                                // Request code 0 is what onActivityResult treats as a finished
                                // Google+ post.
                                startActivityForResult(shareIntent, 0);
                                break;

                            case 2:
                                // Tweet button click
                                TweetComposer.Builder builder = new TweetComposer.Builder(getContext())
                                        .text(text + "\n\n");

                                // A link that cannot be parsed as a URL is only printed, and the
                                // tweet still opens with the text alone.
                                try {
                                    URL url = new URL(shareLink);
                                    builder.url(url);
                                } catch (MalformedURLException mue) {

                                    mue.printStackTrace();

                                }
                                builder.show();
                                break;

                            case 3:
                                // Other apps option
                                Intent share = new Intent(android.content.Intent.ACTION_SEND);
                                share.setType("text/plain");

                                // Text and link are sent together in one plain-text extra, because
                                // ACTION_SEND carries no separate link field.
                                share.putExtra(android.content.Intent.EXTRA_TEXT, "\n\n" + text + "\n" + shareLink);
                                Intent intentChooser = Intent.createChooser(share, "Share to");

                                // Checks that some app handles a plain-text ACTION_SEND before
                                // starting the chooser; otherwise a toast is shown.
                                if (share.resolveActivity(getContext().getPackageManager()) != null) {
                                    startActivity(intentChooser);

                                } else {
                                    L.toast(getContext().getApplicationContext(), "Sorry!! No App Found For Share");
                                }
                                break;
                        }
                    }
                });
        builder.show();


    }

    /**
     * Request code 0 shows the success toast whatever the result code, so a cancelled Google+
     * share also reports success; every other code is passed to callbackManager.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {
            L.toast(getContext().getApplicationContext(), "Successfully Posted");
        } else {


            callbackManager.onActivityResult(requestCode, resultCode, data);
        }


    }


    /**
     * Opens the dialog at once with the detail block hidden and the progress bar showing until
     * startVolleyToGetMore returns. Back dismisses it, a touch outside does not, and the cancel
     * image closes it.
     */
    public void startMethodToGetMore(final FindDonerModels findHistoryModels) {


        final AlertDialog dialog;
        dialog = new AlertDialog.Builder(getContext()).create();


        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.utility_dialog_for_find_donor_history, null);

        dialog.setView(view);
        dialog.show();


        // Hidden so that empty detail fields are not shown before the address request completes.
        view.findViewById(R.id.id_dialog_linear).setVisibility(View.GONE);


        ImageView cancel = view.findViewById(R.id.id_dialog_button_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();


            }
        });

        startVolleyToGetMore(findHistoryModels, view);

    }


    /**
     * Queries with the model's address id and his_id; on success the parser fills the same model
     * in place and setPopUpData shows it in the dialog view passed in.
     */
    private void startVolleyToGetMore(final FindDonerModels findHistoryModel, final View view) {

        view.findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, "https://donorrelay.example/api/address.php?address_id=" + findHistoryModel.getAddId() + "&&his_id=" + findHistoryModel.getId(), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (!isAdded()) return;
                setPopUpData(parseJSONResponseorDetails(findHistoryModel, response), view);
                // setPopUpData already hides the progress bar; this second call has no further
                // effect.
                view.findViewById(R.id.progress_bar).setVisibility(View.GONE);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isAdded()) return;
                L.toast(getContext().getApplicationContext(), new UtilityVolley(getContext().getApplicationContext()).setVolleyError(error));
                view.findViewById(R.id.progress_bar).setVisibility(View.GONE);

            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return utilityClass.setVolleyHeader();
            }
        };

        requestQueue.add(jsonObjectRequest);
    }

    /**
     * A null model means the parse failed, so the dialog keeps its detail block hidden and only
     * the cancel button remains useful.
     */
    private void setPopUpData(FindDonerModels findHistoryModel, View view) {
        view.findViewById(R.id.progress_bar).setVisibility(View.GONE);
        if (findHistoryModel == null) {
            return;
        }
        view.findViewById(R.id.id_dialog_linear).setVisibility(View.VISIBLE);


        TextView textViewName
                , textViewBloodUnit
                , textViewBloodGroup
                , textViewContact
                , textViewCity
                , textViewState
                , textViewAddress
                , textViewCountry
                , textViewPin
                , textViewPost;

        textViewName = view.findViewById(R.id.id_dialog_name);
        textViewBloodUnit = view.findViewById(R.id.id_dialog_blood_unit);
        textViewBloodGroup = view.findViewById(R.id.id_dialog_blood_group);
        textViewContact = view.findViewById(R.id.id_dialog_contact);
        textViewCity = view.findViewById(R.id.id_dialog_city);
        textViewState = view.findViewById(R.id.id_dialog_state);
        textViewAddress = view.findViewById(R.id.id_dialog_street);
        textViewCountry = view.findViewById(R.id.id_dialog_country);
        textViewPin = view.findViewById(R.id.id_dialog_pin);
        textViewPost = view.findViewById(R.id.id_dialog_posted_date);

        // A null last name shows the first name alone, avoiding a trailing "null".
        if (findHistoryModel.getLastName() != null) {
            textViewName.setText(findHistoryModel.getFirstName() + " " + findHistoryModel.getLastName());
        } else {
            textViewName.setText(findHistoryModel.getFirstName());
        }


        // Address, country, state, city and pin code were written into this model by
        // parseJSONResponseorDetails just before this call.
        textViewBloodUnit.setText("Blood Unit : " + findHistoryModel.getBloodUnit());
        textViewBloodGroup.setText("Blood Group : " + MyApplication.getWritableBloodGroupDatabase().getBloodName(findHistoryModel.getBloodGroupId()));
        textViewAddress.setText(findHistoryModel.getAddress() + " ");
        textViewCountry.setText(findHistoryModel.getCountry() + " ");
        // Shows only the first ten characters of the model's timestamp as the posted date.
        textViewPost.setText(findHistoryModel.getTimeStamp().substring(0, 10) + " ");
        textViewPin.setText(findHistoryModel.getPinCode() + " ");
        textViewContact.setText(findHistoryModel.getNumber() + " ");
        textViewCity.setText(findHistoryModel.getCity() + " ");
        textViewState.setText(findHistoryModel.getState() + " ");


    }

    /**
     * Writes the five address fields into the passed model and returns it only when all five are
     * present; otherwise it returns null. That model is the same object held in the adapter list,
     * so the list row's city is replaced as well. A response with no status key is reported as the
     * daily limit being reached, while a false status or missing fields return null without a
     * message.
     */
    private FindDonerModels parseJSONResponseorDetails(FindDonerModels findHistoryModel, JSONObject response) {
        if (response != null) {
            try {
                if (dataCheck(response, "status")) {
                    if (response.getBoolean("status")) {
                        if (dataCheck(response, "data")) {
                            JSONObject jsonObject = response.getJSONObject("data");

                            if (dataCheck(jsonObject, "country")
                                    && dataCheck(jsonObject, "city")
                                    && dataCheck(jsonObject, "state")
                                    && dataCheck(jsonObject, "pincode")
                                    && dataCheck(jsonObject, "address")) {

                                findHistoryModel.setAddress(jsonObject.getString("address"));
                                findHistoryModel.setCountry(jsonObject.getString("country"));
                                findHistoryModel.setState(jsonObject.getString("state"));
                                findHistoryModel.setCity(jsonObject.getString("city"));
                                findHistoryModel.setPinCode(jsonObject.getString("pincode"));
                                return findHistoryModel;


                            }
                        }
                    }
                } else {

                    L.toast(getContext().getApplicationContext(), "Sorry!! You reached to your maximum daily Limit");
                }
            } catch (JSONException e) {
                L.log(e.getMessage());
            }
        }
        return null;
    }


    /**
     * One Calendar, taken when the view is created, is both the picker's start date and its
     * minimum date, so dates before that moment cannot be picked. The stored date is requested
     * right after the views are found.
     */
    private void datePicker(View view) {
        final Calendar calender = Calendar.getInstance();

        dobButton = view.findViewById(R.id.id_date_of_donation);
        dobButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDateFromPiker(calender);

            }
        });
        textViewDate = view.findViewById(R.id.id_date_date);
        textViewRestDate = view.findViewById(R.id.id_date_month_year);
        startVolleyToGetDate(calender);


    }

    /**
     * Returns {day, month, year} in that order, with the month zero-based as Calendar gives it;
     * callers read index 2 for the year and index 0 for the day.
     */
    public int[] readyDate(Calendar calendar) {

        final int year = calendar.get(Calendar.YEAR),
                month = calendar.get(Calendar.MONTH),
                day = calendar.get(Calendar.DAY_OF_MONTH);

        return new int[]{day, month, year};

    }


    private void getDateFromPiker(Calendar calendar) {
        int dates[] = readyDate(calendar);

        // newInstance takes year, month, day, so the array is read in reverse.
        dpd = DatePickerDialog.newInstance(CurrentFrag.this, dates[2], dates[1], dates[0]);
        dpd.setAccentColor(getResources().getColor(R.color.colorPrimary));
        dpd.setMinDate(calendar);
        dpd.show(getActivity().getSupportFragmentManager(), "DatePickerdialog");
    }

    /**
     * monthOfYear is zero-based, so it indexes arrayMonths directly and is raised by one for the
     * server. For example, monthOfYear 2 and dayOfMonth 5 show "Mar" and send "...-3-5", without
     * zero padding.
     */
    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int monthOfYear, int dayOfMonth) {

        view.findViewById(R.id.id_linear_donatation_date).setVisibility(View.VISIBLE);
        view.findViewById(R.id.id_click_to_select).setVisibility(View.GONE);
        textViewDate.setText(String.valueOf(dayOfMonth));
        String[] arrayMonths = new String[]{"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sept", "Oct", "Nov", "Dec"};

        textViewRestDate.setText(arrayMonths[monthOfYear] + ", " + year);


        startVolleyToSetDate(new StringBuffer().append(year).append("-").append(monthOfYear + 1).append("-").append(dayOfMonth));


    }

    /**
     * Loads the stored donation date; setDate shows it only if it is today or later.
     */
    private void startVolleyToGetDate(final Calendar calender) {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, "https://donorrelay.example/api/donation_date.php", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                setDate(parseJSONResponseForDate(response), calender);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isAdded()) return;
                L.toast(getContext().getApplicationContext(), new UtilityVolley(getContext().getApplicationContext()).setVolleyError(error));

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return utilityClass.setVolleyHeader();
            }
        };

        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Reads fixed positions 0-4, 5-7 and 8-10, so the server value must be in yyyy-MM-dd form. The
     * Calendar month is zero-based, hence the +1 in the comparison. For example, with today at
     * month index 4, day 10, a stored month of 05 and day 10 is shown, while day 09 hides the date
     * and shows the prompt to select one.
     */
    private void setDate(String selectedDate, Calendar calendar) {

        if (selectedDate != null) {
            int dates[] = readyDate(calendar);
            int year = Integer.parseInt(selectedDate.substring(0, 4));
            int month = Integer.parseInt(selectedDate.substring(5, 7));
            int date = Integer.parseInt(selectedDate.substring(8, 10));
            if (year > dates[2] || (year == dates[2] && (month > (dates[1] + 1) || (month == (dates[1] + 1) && date >= dates[0])))) {
                view.findViewById(R.id.id_linear_donatation_date).setVisibility(View.VISIBLE);
                view.findViewById(R.id.id_click_to_select).setVisibility(View.GONE);
                textViewDate.setText(String.valueOf(date));
                // The leading empty entry lets the one-based month from the server index the names
                // directly.
                String[] arrayMonths = new String[]{"", "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sept", "Oct", "Nov", "Dec"};

                textViewRestDate.setText(arrayMonths[month] + ", " + year);
            } else {
                view.findViewById(R.id.id_linear_donatation_date).setVisibility(View.GONE);
                view.findViewById(R.id.id_click_to_select).setVisibility(View.VISIBLE);
            }
        } else {
            view.findViewById(R.id.id_linear_donatation_date).setVisibility(View.GONE);
            view.findViewById(R.id.id_click_to_select).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns null on a null response, a false or missing status, missing data or a JSONException;
     * setDate then shows the prompt to select.
     */
    private String parseJSONResponseForDate(JSONObject response) {

        try {
            if (response != null) {
                if (dataCheck(response, "status")) {
                    if (response.getBoolean("status")) {
                        if (dataCheck(response, "data")) {
                            JSONObject jsonObject = response.getJSONObject("data");
                            if (dataCheck(jsonObject, "selected_donation_date")) {
                                return jsonObject.getString("selected_donation_date");
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            L.log(e.getMessage());
        }
        return null;
    }

    /**
     * Posts the picked date as a JSON body under selected_donation_date; a failure to build the
     * body is only printed, and the request is still sent.
     */
    private void startVolleyToSetDate(final StringBuffer dateText) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("selected_donation_date", dateText.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://donorrelay.example/api/set_donation_date.php", jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (!isAdded()) return;
                parseJSONResponseForSetDate(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isAdded()) return;
                L.toast(getContext().getApplicationContext(), new UtilityVolley(getContext().getApplicationContext()).setVolleyError(error));
            }
        }) {

            @Override
            public Priority getPriority() {
                return Priority.HIGH;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return utilityClass.setVolleyHeader();
            }
        };
        requestQueue.add(jsonObjectRequest);

    }

    /**
     * A true status toasts "Updated" and a false status toasts "Failed to Update"; a null response
     * or missing status shows nothing.
     */
    private void parseJSONResponseForSetDate(JSONObject response) {
        try {
            if (response != null) {
                if (dataCheck(response, "status")) {
                    if (response.getBoolean("status")) {
                        L.toast(getContext().getApplicationContext(), "Updated");
                    } else {
                        L.toast(getContext().getApplicationContext(), "Failed to Update");

                    }
                }
            }
        } catch (JSONException e) {
            L.log(e.getMessage());
        }
    }


}
