/*
 * Collects a name, phone number, email and message, checks them, and posts them as JSON to a
 * contact endpoint. When the server answers with a true status, it opens the thank-you screen.
 * onCreate sets up the toolbar, the phone field with its contact suggestions and clear icon, the
 * country-code picker and the submit button. Submit runs validation, then a connection check, then
 * the request. Validation fills the shared ContactUsModel that the request reads, so sending must
 * only follow a true validation result. The country dialog writes the shared code field, which
 * both the number rules and the stored contact depend on.
 */
package com.torroto.activities.other;

import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.torroto.R;
import com.torroto.extra.CheckConnection;
import com.torroto.extra.L;
import com.torroto.extra.UtilityClass;
import com.torroto.models.ContactUsModel;
import com.torroto.models.DialogModel;
import com.torroto.utils.myapplication.MyApplication;
import com.torroto.volley.UtilityVolley;
import com.torroto.volley.VolleySingleton;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactUsActivity extends AppCompatActivity {

    /**
     * Helper used for empty-field checks, the progress bar, request headers and the country list.
     */
    UtilityClass utilityClass;
    AutoCompleteTextView numberEdittext;
    ContactUsModel contactUsModel;
    /**
     * True while the clear icon is hidden. The text watcher shows the icon once, on the first
     * non-empty text, and this flag is set back to true when the field is emptied or cleared.
     */
    boolean textChange = true;
    TextView textViewLinearCode;
    ImageView imageViewLinearIcon;
    /**
     * Selected dial code, starting at "+91" and replaced by the country dialog. Validation applies
     * its length and leading-digit rules only while it equals "+91", and always prefixes it to the
     * stored number.
     */
    String code = "+91";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        // Created before the other setup calls because the toolbar-free handlers, the validation
        // and the country dialog all use it.
        utilityClass = new UtilityClass(this);
        setToolBar();
        // Must exist before the submit button can be pressed, since validation writes the form
        // values into it.
        contactUsModel = new ContactUsModel();
        // Assigns the phone field that the suggestion list, the text watcher and validation read.
        findView();
        spinnerView();
        buttonView();
    }

    private void setToolBar() {
        Toolbar toolbar = findViewById(R.id.id_contact_app_bar);
        toolbar.setTitle(R.string.string_activity_name_contact_us);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // The support action bar can be null, so the up arrow is only enabled when it exists.
        if (actionBar != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    private void buttonView() {
        findViewById(R.id.id_submit_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation runs first so the model is filled before sending. A failed check has
                // already focused the bad field, so nothing more happens here.
                if (validation()) {
                    if (CheckConnection.checkConnection(ContactUsActivity.this)) {
                        startVolleyToSendData();
                    } else {
                        // With no connection the entered data stays in the form and only a toast
                        // is shown.
                        L.toastCon(getApplicationContext());
                    }
                }
            }
        });
    }

    /**
     * Offers stored contact strings as suggestions in the phone field, copying the database list
     * into an array for the adapter.
     */
    public void autoCompleteContact() {
        ArrayList<String> stringArrayList = MyApplication.getWritableContactDatabase().getContacts();
        String[] contact = new String[stringArrayList.size()];
        for (int i = 0; i < stringArrayList.size(); i++) {
            contact[i] = stringArrayList.get(i);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, contact);
        numberEdittext.setAdapter(adapter);
        // A threshold of 1 opens suggestions after the first typed character.
        numberEdittext.setThreshold(1);
        numberEdittext.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Setting the chosen text fires the text watcher, which shows the clear icon if
                // the field was empty before.
                numberEdittext.setText(parent.getItemAtPosition(position).toString());
            }
        });
    }

    private void spinnerView() {
        findViewById(R.id.id_linear_country).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening this dialog is the only way the dial code changes.
                createDialog();
            }
        });
        // Kept as fields so a row click in the country dialog can show the chosen code and icon
        // here.
        textViewLinearCode = findViewById(R.id.id_linear_country_code);
        imageViewLinearIcon = findViewById(R.id.id_linear_country_icon);
    }

    private void findView() {
        numberEdittext = findViewById(R.id.id_credentails_contact);
        autoCompleteContact();
        // Clear icon, hidden whenever the field is empty.
        final ImageView imageView = findViewById(R.id.id_credentails_contact_cross);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the flag so the next typed character shows the icon again.
                textChange = true;
                numberEdittext.setText("");
                imageView.setVisibility(View.GONE);
            }
        });
        numberEdittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Detach the watcher while re-setting the text so this callback does not recurse
                numberEdittext.removeTextChangedListener(this);
                // Example: typing "9" into an empty field with textChange true shows the icon and
                // sets the flag false. Later characters only rewrite the text. Deleting back to ""
                // hides the icon and sets the flag true again.
                if (s.length() > 0) {
                    if (textChange) {
                        imageView.setVisibility(View.VISIBLE);
                        numberEdittext.setText(s);
                        textChange = false;
                    } else {
                        numberEdittext.setText(s);
                    }
                } else if (s.length() == 0) {
                    textChange = true;
                    numberEdittext.setText("");
                    imageView.setVisibility(View.GONE);
                }
                // Moves the cursor to the end after the text has been rewritten, so typing
                // continues from the last character.
                numberEdittext.setSelection(numberEdittext.getText().length());
                numberEdittext.addTextChangedListener(this);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Checks fields in the order name, number, email, message and stops at the first failure,
     * focusing that field. Only when all four pass does it set the success colours and copy the
     * values into contactUsModel. Returns whether the form may be sent.
     */
    private boolean validation() {
        boolean status = true;
        EditText nameEditText = findViewById(R.id.id_name);
        // A true result from the helper means the field counts as empty.
        if (utilityClass.checkEditTextEmpty(nameEditText, String.valueOf(nameEditText.getText()))) {
            nameEditText.requestFocus();
            status = false;
        } else {
            String number = String.valueOf(numberEdittext.getText());
            if (utilityClass.checkEditTextEmpty(numberEdittext, number)) {
                // The selected state on the number's container marks it as being in error.
                findViewById(R.id.id_linear_contact).setSelected(true);
                numberEdittext.requestFocus();
                status = false;
            } else {
                // Number rules apply only for the "+91" code; any other code needs only a
                // non-empty number. Example: "9876543210" passes both checks, "98765" fails the
                // length check, and "6876543210" fails the first-digit check. The length check
                // runs first, so charAt(0) is always read from a 10-character string.
                if (code.equals("+91")) {
                    if (number.length() != 10) {
                        numberEdittext.setTextColor(getResources().getColor(R.color.colorErrorMessage));
                        findViewById(R.id.id_linear_contact).setSelected(true);
                        Toast.makeText(this, "Incorrect Number", Toast.LENGTH_LONG).show();
                        numberEdittext.requestFocus();
                        status = false;
                    } else if (!String.valueOf(number.charAt(0)).equals("7") && !String.valueOf(number.charAt(0)).equals("8") && !String.valueOf(number.charAt(0)).equals("9")) {
                        numberEdittext.setTextColor(getResources().getColor(R.color.colorErrorMessage));
                        findViewById(R.id.id_linear_contact).setSelected(true);
                        Toast.makeText(this, R.string.string_number_should_be, Toast.LENGTH_LONG).show();
                        numberEdittext.requestFocus();
                        status = false;
                    }
                }
                // Status can only still be true here if the number passed, so the error mark on
                // its container is cleared.
                if (status) {
                    findViewById(R.id.id_linear_contact).setSelected(false);
                    EditText emailEditText = findViewById(R.id.id_email);
                    if (utilityClass.checkEditTextEmpty(emailEditText, String.valueOf(emailEditText.getText()))) {
                        emailEditText.requestFocus();
                        status = false;
                        // Returns early so the email format check below never runs on an empty
                        // field.
                        return status;
                    }
                    // Uses the platform's email pattern. A mismatch marks the field as selected
                    // and colours its text with the error colour.
                    if (!Patterns.EMAIL_ADDRESS.matcher(String.valueOf(emailEditText.getText())).matches()) {
                        emailEditText.setSelected(true);
                        emailEditText.setTextColor(getResources().getColor(R.color.colorErrorMessage));
                        emailEditText.requestFocus();
                        status = false;
                    } else {
                        emailEditText.setSelected(false);
                        EditText messageEditText = findViewById(R.id.id_msg);
                        if (utilityClass.checkEditTextEmpty(messageEditText, String.valueOf(messageEditText.getText()))) {
                            messageEditText.requestFocus();
                            status = false;
                            return status;
                        }
                        // Reached only when all four fields have passed.
                        numberEdittext.setTextColor(getResources().getColor(R.color.colorTextSuccess));
                        emailEditText.setTextColor(getResources().getColor(R.color.colorTextSuccess));
                        contactUsModel.setName(nameEditText.getText().toString());
                        // Joins code and number with no separator, e.g. "+91" and "9876543210"
                        // become "+919876543210".
                        contactUsModel.setContact(code + number);
                        contactUsModel.setEmail(emailEditText.getText().toString());
                        contactUsModel.setMessage(messageEditText.getText().toString());
                    }
                }
            }
        }
        return status;
    }

    /**
     * Builds the JSON body from the model that validation filled, shows the progress bar, and
     * posts the request. Both the success listener and the error listener close the bar.
     */
    private void startVolleyToSendData() {
        JSONObject paramsJson = new JSONObject();

        try {
            paramsJson.put("mobile", contactUsModel.getContact());
            paramsJson.put("name", contactUsModel.getName());
            paramsJson.put("email", contactUsModel.getEmail());
            paramsJson.put("message", contactUsModel.getMessage());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        utilityClass.startProgressBarWithLinearByActivity();

        RequestQueue requestQueue = VolleySingleton.getInstance().getRequestQueue();
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://donorlink.example/api/contact.php", paramsJson,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Parsed before the bar is closed. On a true status, parsing starts the
                        // thank-you screen and finishes this activity.
                        parseJsonResponse(response);
                        utilityClass.closeProgressBarWithLinearWithActivity();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Shows the message that the volley helper builds from the error.
                        L.toast(getApplicationContext(), new UtilityVolley(getApplicationContext()).setVolleyError(error));
                        utilityClass.closeProgressBarWithLinearWithActivity();
                    }
                }
        ) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Headers come from the shared helper.
                return utilityClass.setVolleyHeader();
            }

            @Override
            public Priority getPriority() {
                return Priority.NORMAL;
            }
        };

        // Sets an 8000 ms timeout with one retry. Volley grows the timeout by the multiplier, so
        // with 1.0 the retry waits 16000 ms.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(8000, 1, 1.0f));
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Only a present, non-null "status" is read. True opens the thank-you screen with
     * "USER_FROM_CONTACT" and closes this form, and false shows a toast. A missing or null status
     * leaves the form open with no message.
     */
    private void parseJsonResponse(JSONObject response) {
        try {
            if (response != null && dataCheck(response, "status")) {
                if (response.getBoolean("status")) {
                    startActivity(new Intent(this, ThankuActivity.class).putExtra("comefrom", "USER_FROM_CONTACT"));
                    finish();
                } else {
                    L.toastSom(getApplicationContext());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * True only when the object is non-null, has the key, and its value is not JSON null.
     */
    private boolean dataCheck(JSONObject jsonObject, String key) {
        return jsonObject != null && jsonObject.has(key) && !jsonObject.isNull(key);
    }

    /**
     * Shows the country list in a dialog that the back button can cancel but a tap outside cannot.
     * The dialog is passed to the adapter so a row click can dismiss it.
     */
    public void createDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.utility_dialog_country_code, null);
        dialog.setView(dialogView);
        dialog.show();
        RecyclerView recyclerView = dialogView.findViewById(R.id.id_dialog_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new RecyclerAdapter(utilityClass.getCountry(), dialog));
    }

    /**
     * Binds each country's name, code and icon into a row. A row click updates the activity's code
     * field and its header views, then closes the dialog.
     */
    private class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder> {
        ArrayList<DialogModel> dialogModelArrayList;
        AlertDialog dialog;

        RecyclerAdapter(ArrayList<DialogModel> dialogModelArrayList, AlertDialog dialog) {
            this.dialogModelArrayList = dialogModelArrayList;
            this.dialog = dialog;
        }

        @Override
        public RecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerAdapter.ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.utility_dialog_country_code_recylcer, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerAdapter.ViewHolder holder, int position) {
            DialogModel dialogModel = dialogModelArrayList.get(position);
            holder.textViewName.setText(dialogModel.getName());
            holder.textViewCode.setText(dialogModel.getCode());
            holder.imageView.setImageResource(dialogModel.getIcon());
        }

        @Override
        public int getItemCount() {
            return dialogModelArrayList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView textViewCode;
            TextView textViewName;
            ImageView imageView;

            ViewHolder(View v) {
                super(v);
                imageView = v.findViewById(R.id.id_dialog_recycler_icon);
                textViewCode = v.findViewById(R.id.id_dialog_recycler_code);
                textViewName = v.findViewById(R.id.id_dialog_recycler_name);
                v.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                // Uses the holder's current adapter position to pick the row's country.
                DialogModel dialogModel = dialogModelArrayList.get(getAdapterPosition());
                // Changes the activity's dial code, which decides which number rules validation
                // applies next time.
                code = dialogModel.getCode();
                textViewLinearCode.setText(code);
                imageViewLinearIcon.setImageResource(dialogModel.getIcon());
                dialog.dismiss();
            }
        }
    }
}
