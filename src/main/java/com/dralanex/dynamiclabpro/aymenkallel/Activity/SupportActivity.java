/*
 * Sends a support message. The button posts the typed subject and message, together with the email
 * stored under EMAIL_USER in the session, through the API's addSupport call. The answer's message
 * is shown as a toast, and the screen closes only when the body's code is 200, so the typed text
 * stays for another try on every other outcome.
 */
package com.dralanex.dynamiclabpro.aymenkallel.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dralanex.dynamiclabpro.aymenkallel.Api.ApiClient;
import com.dralanex.dynamiclabpro.aymenkallel.Api.ApiCloud;
import com.dralanex.dynamiclabpro.aymenkallel.Entity.ApiResponse;
import com.dralanex.dynamiclabpro.aymenkallel.Manager.PrefManager;
import com.dralanex.dynamiclabpro.aymenkallel.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SupportActivity extends AppCompatActivity {

    private EditText support_input_subject;
    private EditText support_input_message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support);
        support_input_subject = findViewById(R.id.support_input_subject);
        support_input_message = findViewById(R.id.support_input_message);
        findViewById(R.id.support_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                send();
            }
        });
    }

    /** Sends the subject and message with the session's email; the server's message is shown. */
    private void send() {
        // When EMAIL_USER was never stored, this is PrefManager's default value, and the request
        // is still sent with it.
        String email = new PrefManager(getApplicationContext()).getString("EMAIL_USER");
        Call<ApiResponse> call = ApiClient.getClient().create(ApiCloud.class).addSupport(email,
                support_input_subject.getText().toString(), support_input_message.getText().toString());
        call.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                // A null body comes with a non-2xx HTTP status; the generic message is shown and
                // the form kept.
                if (response.body() == null) {
                    Toast.makeText(getApplicationContext(), R.string.error_server_message, Toast.LENGTH_LONG).show();
                    return;
                }
                Toast.makeText(getApplicationContext(), response.body().getMessage(), Toast.LENGTH_LONG).show();
                // Any other code leaves the screen open with the server's message already shown.
                if (response.body().getCode() == 200) {
                    finish();
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                // Network errors and answers the converter cannot parse also keep the form filled
                // for a retry.
                Toast.makeText(getApplicationContext(), R.string.error_server_message, Toast.LENGTH_LONG).show();
            }
        });
    }
}
