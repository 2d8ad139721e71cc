/*
 * Collects the first step of the find-donor form: first name, last name and a contact number with
 * a selectable country code, prefilled from the saved login session. The host activity must
 * implement FirstPageChange. The next button runs validation, which copies the fields into a
 * FindDonerModels and passes it forward, while the previous button just steps back. The country
 * row opens a dialog whose list adapter writes the chosen code into the shared code field and the
 * header views, so validation uses whatever code was picked last. Views and helpers are bound in
 * onViewCreated, so the listeners only work once the view exists.
 */
package com.torroto.activities.finddoner;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torroto.R;
import com.torroto.extra.UtilityClass;
import com.torroto.models.DialogModel;
import com.torroto.models.FindDonerModels;
import com.torroto.sharedpreferences.AppLoginSession;

import java.util.ArrayList;
import java.util.HashMap;

public class StepFirstFrag extends Fragment {
    /**
     * Host activity callback, set in onAttach; every navigation click goes through it.
     */
    FirstPageChange firstPageChange;
    /**
     * True while the contact field is empty and the clear icon is hidden; the watcher uses it to
     * show the icon only on the first non-empty change, and clearing the field sets it again.
     */
    boolean textChange = true;
    EditText editTextFirstName;
    EditText editTextLastName;
    AutoCompleteTextView autoCompleteTextViewContact;
    View view;
    /**
     * Dialing prefix chosen in the country dialog, defaulting to +91; validation applies its
     * format checks only while it equals +91, and it is prefixed to the stored number.
     */
    private String code = "+91";
    /**
     * A fresh model is made each time the view is created, and it is filled only when validation
     * passes.
     */
    FindDonerModels findDonerModels;
    TextView textViewLinearCode;
    ImageView imageViewLinearIcon;
    AppLoginSession appLoginSession;
    UtilityClass utilityClass;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast fails at attach time if the hosting activity does not implement
            // FirstPageChange, rather than leaving a null callback for a later click.
            firstPageChange = (FirstPageChange) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnHeadlineSelectedListener");
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, before the view, because setUser reads the saved credentials from it
        // during onViewCreated.
        appLoginSession  = new AppLoginSession(getContext());

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_find_frag_first, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.view = view;
        // utilityClass and findDonerModels must exist before setUser and the click listeners run,
        // because validation and the country dialog both use them.
        utilityClass  = new UtilityClass(view,getActivity());

        findDonerModels = new FindDonerModels();

        setUser(view);


        setButtonView(view);
    }

    private void setButtonView(View view) {
        view.findViewById(R.id.id_button_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (validation()) {
                    firstPageChange.goFromFirstForword(findDonerModels);
                }
            }
        });

        view.findViewById(R.id.id_button_previous).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                firstPageChange.goFromFirstBackword();
            }
        });

        view.findViewById(R.id.id_linear_country).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                createDialog();
            }
        });

        // Kept in fields so the dialog adapter's row click can update them after a country is
        // picked.
        textViewLinearCode = view.findViewById(R.id.id_linear_country_code);
        imageViewLinearIcon = view.findViewById(R.id.id_linear_country_icon);
    }

    // Keeps only the last 10 characters of the number.
    public String checkNumber(String number) {
        String lastDigits = "";
        int length = number.length();

        // Example: "+11234567890" has length 12, so substring(2, 12) gives "1234567890". Inputs of
        // 10 characters or fewer, including an empty string, come back unchanged. A null input
        // would fail on length(), which is why setUser checks for null first.
        if (length > 10) {
            lastDigits = number.substring(length - 10, length);
        } else {
            lastDigits = number;
        }
        return lastDigits;
    }

    private void setUser(View view) {

        editTextFirstName = view.findViewById(R.id.id_edit_text_first);
        editTextLastName = view.findViewById(R.id.id_edit_text_last);
        autoCompleteTextViewContact = view.findViewById(R.id.id_edit_text_person_nubmer);
        HashMap<String,String> stringHashMap = appLoginSession.LoginCredentials();

        // Each saved value is copied in only when it is present and not the placeholder "N/A". The
        // contact is cut to its last 10 characters so that a stored country prefix is dropped.
        if (stringHashMap.get("FIRST_NAME")!= null && !stringHashMap.get("FIRST_NAME").equals("N/A")){
            editTextFirstName.setText(stringHashMap.get("FIRST_NAME"));
        }if (stringHashMap.get("LAST_NAME")!= null && !stringHashMap.get("LAST_NAME").equals("N/A")){
            editTextLastName.setText(stringHashMap.get("LAST_NAME"));
        }if (stringHashMap.get("PRIMARY_CONTACT")!= null && !stringHashMap.get("PRIMARY_CONTACT").equals("N/A")){
            autoCompleteTextViewContact.setText(checkNumber(stringHashMap.get("PRIMARY_CONTACT")));
        }
        final ImageView imageView = view.findViewById(R.id.id_credentails_contact_cross);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting textChange before clearing lets the next typed character show the clear
                // icon again.
                textChange = true;
                autoCompleteTextViewContact.setText("");
                imageView.setVisibility(View.GONE);
            }
        });
        autoCompleteTextViewContact.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence sequence, int i, int i1, int i2) {
                // The watcher detaches itself while it calls setText, because each setText would
                // otherwise fire onTextChanged again and recurse; it reattaches at the end.
                autoCompleteTextViewContact.removeTextChangedListener(this);

                if (sequence.length() > 0) {
                    // The first non-empty text after an empty field shows the clear icon and drops
                    // the flag; later changes only write back the same text.
                    if (textChange) {
                        imageView.setVisibility(View.VISIBLE);
                        autoCompleteTextViewContact.setText(sequence);
                        textChange = false;
                    } else {
                        autoCompleteTextViewContact.setText(sequence);
                    }
                } else if (sequence.length() == 0) {
                    // The user emptied the field: hide the clear icon and set the flag for the
                    // next input.
                    textChange = true;
                    autoCompleteTextViewContact.setText("");
                    imageView.setVisibility(View.GONE);
                }
                // Rewriting the text moves the cursor, so it is put back at the end.
                autoCompleteTextViewContact.setSelection(autoCompleteTextViewContact.getText().length());
                autoCompleteTextViewContact.addTextChangedListener(this);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


    }

    private boolean validation() {

        // status stays false unless every nested check passes; an empty first name, last name or
        // number falls through to return false.
        boolean status = false;
        if (!utilityClass.checkEditTextEmpty(editTextFirstName,String.valueOf(editTextFirstName.getText()))) {
            findDonerModels.setFirstName(String.valueOf(editTextFirstName.getText()));
            if (!utilityClass.checkEditTextEmpty(editTextLastName,String.valueOf(editTextLastName.getText()))) {
                findDonerModels.setFirstName(String.valueOf(editTextLastName.getText()));
                String personNumber = String.valueOf(autoCompleteTextViewContact.getText());
                if (utilityClass.checkEditTextEmpty(autoCompleteTextViewContact,personNumber)) {
                    // Marks the contact row as selected to flag the empty number, with no toast.
                    view.findViewById(R.id.id_linear_contact).setSelected(true);
                } else {

                    // Only the default +91 code gets format checks: the number must be exactly 10
                    // characters and start with 7, 8 or 9. Example: "812345678" has 9 characters
                    // and gets the incorrect-number toast, while "6123456789" has 10 but starts
                    // with 6 and gets the second toast. Any other code accepts any non-empty
                    // number.
                    if (code.equals("+91")) {
                        if (personNumber.length() != 10) {
                            autoCompleteTextViewContact.setTextColor(getResources().getColor(R.color.colorErrorMessage));
                            view.findViewById(R.id.id_linear_contact).setSelected(true);
                            Toast.makeText(getContext().getApplicationContext(), "Incorrect Number", Toast.LENGTH_LONG).show();
                            return false;
                        } else if (!String.valueOf(personNumber.charAt(0)).equals("7") && (!String.valueOf(personNumber.charAt(0)).equals("8") && !String.valueOf(personNumber.charAt(0)).equals("9"))) {
                            autoCompleteTextViewContact.setTextColor(getResources().getColor(R.color.colorErrorMessage));
                            view.findViewById(R.id.id_linear_contact).setSelected(true);
                            Toast.makeText(getContext().getApplicationContext(), R.string.string_number_should_be, Toast.LENGTH_LONG).show();
                            return false;
                        }
                    }
                    // All checks passed: clear the error highlight and write the final values into
                    // the model that the next button hands to the activity.
                    view.findViewById(R.id.id_linear_contact).setSelected(false);
                    findDonerModels.setFirstName(editTextFirstName.getText().toString());
                    findDonerModels.setLastName(editTextLastName.getText().toString());
                    // Stored with its prefix, so code "+91" and "9123456789" give "+919123456789".
                    findDonerModels.setNumber(code + personNumber);

                    autoCompleteTextViewContact.setTextColor(getResources().getColor(R.color.colorTextSuccess));
                    editTextFirstName.setTextColor(getResources().getColor(R.color.colorTextSuccess));
                    editTextLastName.setTextColor(getResources().getColor(R.color.colorTextSuccess));
                    status = true;
                }
            }
        }

        return status;

    }

    public void createDialog() {
        // Back can dismiss the dialog but a touch outside cannot, so it closes only on a row tap
        // or on back.
        AlertDialog dialog = new AlertDialog.Builder(getContext()).create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.utility_dialog_country_code, null);
        dialog.setView(view);
        // The list is attached after show(); the inflated view is already the dialog content, so
        // the adapter fills it in place.
        dialog.show();
        RecyclerView recyclerView = view.findViewById(R.id.id_dialog_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter is given the dialog so that a row tap can dismiss it.
        recyclerView.setAdapter(new RecyclerAdapter(utilityClass.getCountry(), dialog));

    }

    /**
     * Lists the entries from utilityClass.getCountry() in the dialog, each row showing name, code
     * and icon; tapping a row commits that entry to the fragment.
     */
    private class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder> {

        ArrayList<DialogModel> dialogModelArrayList;
        AlertDialog dialog;

        RecyclerAdapter(ArrayList<DialogModel> dialogModelArrayList, AlertDialog dialog) {
            this.dialogModelArrayList = dialogModelArrayList;
            this.dialog = dialog;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.utility_dialog_country_code_recylcer, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            DialogModel dialogModel = dialogModelArrayList.get(position);
            holder.textViewName.setText(dialogModel.getName());
            holder.textViewCode.setText(dialogModel.getCode());
            holder.imageView.setImageResource(dialogModel.getIcon());
        }

        @Override
        public int getItemCount() {
            return dialogModelArrayList.size();
        }

        /**
         * Holds one row's views and acts as its own click listener, registered on the whole row
         * view in the constructor.
         */
        class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            ImageView imageView;
            TextView textViewName;
            TextView textViewCode;


            ViewHolder(View v) {
                super(v);

                imageView = v.findViewById(R.id.id_dialog_recycler_icon);
                textViewCode = v.findViewById(R.id.id_dialog_recycler_code);
                textViewName = v.findViewById(R.id.id_dialog_recycler_name);


                v.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                // Writes the picked code into the outer fragment's field so that the next
                // validation uses it, shows it in the header row, and closes the dialog.
                DialogModel dialogModel = dialogModelArrayList.get(getAdapterPosition());
                code = dialogModel.getCode();
                textViewLinearCode.setText(code);
                imageViewLinearIcon.setImageResource(dialogModel.getIcon());
                dialog.dismiss();
            }
        }


    }

    /**
     * Implemented by the hosting activity: forward receives the filled model, and backward carries
     * no data.
     */
    public interface FirstPageChange {
        void goFromFirstForword(FindDonerModels findDonerModels);

        void goFromFirstBackword();
    }
}
