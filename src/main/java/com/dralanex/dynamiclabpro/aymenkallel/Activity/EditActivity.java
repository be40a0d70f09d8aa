/*
 * Lets the signed-in user edit their last name, first name and phone. initView fills the form from
 * PrefManager, and initAction wires the button and one RegisterTextWatcher per field. submitForm
 * validates the fields, sends them with the stored user id through ApiCloud.edit, and on code 200
 * writes the returned values back to PrefManager and opens SettingsActivity. The same validate
 * methods run both on every text change and on submit. The activity finishes itself whenever it is
 * paused.
 */
package com.dralanex.dynamiclabpro.aymenkallel.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NavUtils;

import com.google.android.material.textfield.TextInputLayout;
import com.dralanex.dynamiclabpro.aymenkallel.Api.ApiClient;
import com.dralanex.dynamiclabpro.aymenkallel.Api.ApiCloud;
import com.dralanex.dynamiclabpro.aymenkallel.Entity.ApiResponse;
import com.dralanex.dynamiclabpro.aymenkallel.Manager.PrefManager;
import com.dralanex.dynamiclabpro.aymenkallel.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EditActivity extends AppCompatActivity {



    private TextInputLayout register_input_layout_nom;
    private EditText register_input_nom;
    private TextView edit_text_view_email;
    private TextInputLayout register_input_layout_prenom;
    private EditText register_input_prenom;
    private TextInputLayout register_input_layout_phone;
    private EditText register_input_phone;
    private Button register_button;
    private ProgressDialog register_progress;
    /**
     * Read from the "ID_USER" preference in initView and sent with every edit request, so
     * submitForm depends on initView having run.
     */
    private String user_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        getSupportActionBar().setTitle(getString(R.string.edit_profile));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // initView must come before initAction, because initAction attaches listeners to the views
        // that initView looks up.
        initView();
        initAction();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                NavUtils.navigateUpFromSameTask(this);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void initAction() {
        register_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitForm();
            }
        });
        // Each watcher holds its own field, so afterTextChanged can route to the matching
        // validator.
        register_input_nom.addTextChangedListener(new RegisterTextWatcher(register_input_nom));
        register_input_prenom.addTextChangedListener(new RegisterTextWatcher(register_input_prenom));
        register_input_phone.addTextChangedListener(new RegisterTextWatcher(register_input_phone));
    }

    private void initView() {
        register_input_layout_nom = findViewById(R.id.register_input_layout_nom);
        register_input_nom = findViewById(R.id.register_input_nom);

        edit_text_view_email = findViewById(R.id.edit_text_view_email);

        register_input_layout_prenom = findViewById(R.id.register_input_layout_prenom);
        register_input_prenom = findViewById(R.id.register_input_prenom);

        register_input_layout_phone = findViewById(R.id.register_input_layout_phone);
        register_input_phone = findViewById(R.id.register_input_phone);

        register_button = findViewById(R.id.register_button);

        // The form is pre-filled from values saved earlier under these keys. Because initAction
        // runs after initView, these setText calls happen before any watcher is attached, so no
        // validation errors show when the screen opens.
        PrefManager mPrefManager = new PrefManager(getApplicationContext());
        user_id= mPrefManager.getString("ID_USER");
        // The email is shown in a plain TextView, so it is displayed but never sent with the edit.
        edit_text_view_email.setText(mPrefManager.getString("EMAIL_USER"));
        register_input_nom.setText(mPrefManager.getString("NOM_USER"));
        register_input_prenom.setText(mPrefManager.getString("PRE_NOM_USER"));
        register_input_phone.setText(mPrefManager.getString("PHONE_USER"));
    }



    private boolean validateNom() {
        // Fails when the trimmed text is empty or the raw text is shorter than three characters.
        // Length counts spaces, so "  a" passes while "ab" fails. On failure the layout shows the
        // error and the field takes focus; on success the error area is removed.
        if (register_input_nom.getText().toString().trim().isEmpty() || register_input_nom.getText().length()<3) {
            register_input_layout_nom.setError(getString(R.string.error_short_value));
            requestFocus(register_input_nom);
            return false;
        } else {
            register_input_layout_nom.setErrorEnabled(false);
        }

        return true;
    }

    private boolean validatePrenom() {
        if (register_input_prenom.getText().toString().trim().isEmpty() || register_input_prenom.getText().length()<3) {
            register_input_layout_prenom.setError(getString(R.string.error_short_value));
            requestFocus(register_input_prenom);
            return false;
        } else {
            register_input_layout_prenom.setErrorEnabled(false);
        }

        return true;
    }

    private boolean validatePhone() {
        // The phone only needs some non-blank text; no length or format is checked here.
        if (register_input_phone.getText().toString().trim().isEmpty()) {
            register_input_layout_phone.setError(getString(R.string.error_short_value));
            requestFocus(register_input_phone);
            return false;
        } else {
            register_input_layout_phone.setErrorEnabled(false);
        }

        return true;
    }

    private void submitForm() {
        // The checks short-circuit, so only the first invalid field, in name, first-name, phone
        // order, gets its error and focus on a submit.
        if (!validateNom() || !validatePrenom() || !validatePhone()) {
            return;
        }
        // A new dialog is created for each submit. It is made non-cancelable below, so it stays up
        // until one of the callbacks dismisses it.
        register_progress = new ProgressDialog(EditActivity.this);
        register_progress.show();
        // Set after show so it replaces the layout the progress dialog installs when first shown.
        // The findViewById calls below depend on this custom layout containing progressbar and
        // text_view_progress_bar.
        register_progress.setContentView(R.layout.custom_progressdialog);

        //progress bar color
        ProgressBar progressBar = register_progress.findViewById(R.id.progressbar);
        progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_IN);

        //progress bar dialog
        register_progress.setCancelable(false);
        TextView progress_text = register_progress.findViewById(R.id.text_view_progress_bar);
        progress_text.setText(getString(R.string.operation_progress));


        ApiCloud apiService =
                ApiClient.getClient().create(ApiCloud.class);

        // Sends the raw field text, untrimmed, with the stored user id. enqueue runs the call off
        // the main thread, and on Android Retrofit delivers the callbacks on the main thread, so
        // the UI updates inside them are allowed.
        Call<ApiResponse> call = apiService.edit(user_id,register_input_nom.getText().toString(),
                register_input_prenom.getText().toString(),
                register_input_phone.getText().toString());
        call.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {

                // body() is null for non-2xx replies or an empty body; that case falls through to
                // the generic server error toast.
                if (response.body() != null) {

                    // The server message is shown for every parsed reply, whatever its code.
                    Toast.makeText(getApplicationContext(), response.body().getMessage(), Toast.LENGTH_LONG).show();
                    if (response.body().getCode() == 200) {

                        // These defaults are kept when the reply lacks a field: a missing "nom" or
                        // "prenom" stores "x", and a missing "phone" stores an empty string. If
                        // several entries share a name, the last one wins.
                        String phone_user = "";
                        String nom_user = "x";
                        String prenom_user = "x";


                        for (int i = 0; i < response.body().getValues().size(); i++) {
                            if (response.body().getValues().get(i).getName().equals("nom")) {
                                nom_user = response.body().getValues().get(i).getValue();
                            }
                            if (response.body().getValues().get(i).getName().equals("prenom")) {
                                prenom_user = response.body().getValues().get(i).getValue();
                            }
                            if (response.body().getValues().get(i).getName().equals("phone")) {
                                phone_user = response.body().getValues().get(i).getValue();
                            }
                        }

                        PrefManager mPrefManager = new PrefManager(getApplicationContext());
                        mPrefManager.setString("NOM_USER", nom_user);
                        mPrefManager.setString("PHONE_USER", phone_user);
                        mPrefManager.setString("PRE_NOM_USER", prenom_user);
                        // Marks the session as logged in alongside the refreshed profile values.
                        mPrefManager.setString("LOGGED", "TRUE");

                        Intent intent = new Intent(EditActivity.this, SettingsActivity.class);
                        startActivity(intent);

                    }

                    if ((response.body() != null) && (response.body().getCode() == 404)) {

                    }
                    // Dismissed for every parsed reply, including codes other than 200.
                    register_progress.dismiss();

                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.error_server_message), Toast.LENGTH_SHORT).show();
                    register_progress.dismiss();
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                Toast.makeText(getApplicationContext(), R.string.error_server_message, Toast.LENGTH_LONG).show();
                register_progress.dismiss();
            }
        });
    }

    /**
     * Forces the soft keyboard visible only when the view actually accepted focus.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * update textInputLayout value listener
     */
    private class RegisterTextWatcher implements TextWatcher {

        private View view;

        private RegisterTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        /**
         * Revalidates after each edit, so errors appear and clear while typing. Ids not listed
         * here are ignored.
         */
        public void afterTextChanged(Editable editable) {
            switch (view.getId()) {
                case R.id.register_input_nom:
                    validateNom();
                    break;
                case R.id.register_input_prenom:
                    validatePrenom();
                    break;
                case R.id.register_input_phone:
                    validatePhone();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Finishing on every pause discards the form whenever the user leaves, including when
        // SettingsActivity starts after a save, so back navigation never returns here.
        EditActivity.this.finish();
    }
}
