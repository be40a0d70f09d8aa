/*
 * Signs a user in. When the session already holds LOGGED set to TRUE, the form is skipped and the
 * main screen opens. Otherwise the button posts the typed email and password to the server's login
 * call, with a blocking progress dialog up until the call ends. Every readable answer's message is
 * shown as a toast. Only on a body code of 200 are the server's named values copied into the
 * session under their mapped keys, LOGGED set, and the main screen started in place of this one.
 */
package com.dralanex.dynamiclabpro.aymenkallel.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dralanex.dynamiclabpro.aymenkallel.Api.ApiClient;
import com.dralanex.dynamiclabpro.aymenkallel.Api.ApiCloud;
import com.dralanex.dynamiclabpro.aymenkallel.Entity.ApiResponse;
import com.dralanex.dynamiclabpro.aymenkallel.Entity.User;
import com.dralanex.dynamiclabpro.aymenkallel.Manager.PrefManager;
import com.dralanex.dynamiclabpro.aymenkallel.R;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends AppCompatActivity {

    /** The names of the values that the server sends on login, and the session keys they go to. */
    private static final Map<String, String> SESSION_KEYS = Map.of(
            "id", "ID_USER", "oid", "OID_USER", "nom", "NOM_USER", "prenom", "PRE_NOM_USER",
            "email", "EMAIL_USER", "phone", "PHONE_USER", "salt", "SALT_USER", "token", "TOKEN_USER");

    private EditText login_input_email;
    private EditText login_input_password;
    private ProgressDialog login_progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Checked before setContentView so a signed-in user never sees the form; the early return
        // leaves the fields unset, and the activity finishes without using them.
        if ("TRUE".equals(new PrefManager(getApplicationContext()).getString("LOGGED"))) {
            openMain();
            return;
        }
        setContentView(R.layout.activity_login);
        login_input_email = findViewById(R.id.login_input_email);
        login_input_password = findViewById(R.id.login_input_password);
        findViewById(R.id.login_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitForm();
            }
        });
    }

    private void openMain() {
        startActivity(new Intent(this, MainActivity.class));
        // Finishing removes the login screen from the back stack, so Back from the main screen
        // does not return to the form.
        finish();
    }

    private void submitForm() {
        // A new dialog is made on every submit, and it cannot be cancelled with Back, so the form
        // stays covered until the call ends.
        login_progress = new ProgressDialog(LoginActivity.this);
        login_progress.show();
        // Called after show, so this layout replaces the content the dialog builds when it is
        // first shown.
        login_progress.setContentView(R.layout.custom_progressdialog);
        ProgressBar progressBar = login_progress.findViewById(R.id.progressbar);
        progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_IN);
        login_progress.setCancelable(false);
        TextView progress_text = login_progress.findViewById(R.id.text_view_progress_bar);
        progress_text.setText(getString(R.string.operation_progress));

        User user = new User(login_input_email.getText().toString(), login_input_password.getText().toString());
        Call<ApiResponse> call = ApiClient.getClient().create(ApiCloud.class).login(user);
        call.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                // Dismissed first on both paths so the screen is usable again whatever the
                // outcome.
                login_progress.dismiss();
                // Retrofit gives a null body for a non-2xx HTTP status, so those answers show the
                // generic server message.
                if (response.body() == null) {
                    Toast.makeText(getApplicationContext(), getString(R.string.error_server_message), Toast.LENGTH_SHORT).show();
                    return;
                }
                Toast.makeText(getApplicationContext(), response.body().getMessage(), Toast.LENGTH_LONG).show();
                // The code in the body, not the HTTP status, decides the sign-in; any other code
                // leaves the form open with the server's message shown.
                if (response.body().getCode() == 200) {
                    PrefManager prefManager = new PrefManager(getApplicationContext());
                    for (ApiResponse.Value value : response.body().getValues()) {
                        if (SESSION_KEYS.containsKey(value.getName())) {
                            prefManager.setString(SESSION_KEYS.get(value.getName()), value.getValue());
                        }
                    }
                    // Written after the values; this is the flag onCreate reads to skip the form
                    // on the next start.
                    prefManager.setString("LOGGED", "TRUE");
                    openMain();
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                login_progress.dismiss();
                // Reached on network errors and on bodies the Gson converter cannot parse.
                Toast.makeText(getApplicationContext(), R.string.error_server_message, Toast.LENGTH_LONG).show();
            }
        });
    }
}
