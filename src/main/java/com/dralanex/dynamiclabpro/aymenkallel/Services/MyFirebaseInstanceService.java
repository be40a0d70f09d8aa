/*
 * Registers this device for push messages with the lab server. The static sendRegistrationToken
 * reads the current Firebase instance token, saves it in the session, and posts it with the
 * session's OID_USER through the API's registerToken call. The class extends
 * FirebaseMessagingService but overrides none of its methods.
 */
package com.dralanex.dynamiclabpro.aymenkallel.Services;

import android.content.Context;

import com.dralanex.dynamiclabpro.aymenkallel.Api.ApiClient;
import com.dralanex.dynamiclabpro.aymenkallel.Api.ApiCloud;
import com.dralanex.dynamiclabpro.aymenkallel.Entity.ApiResponse;
import com.dralanex.dynamiclabpro.aymenkallel.Manager.PrefManager;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyFirebaseInstanceService extends FirebaseMessagingService {

    /**
     * Keeps this device's push token as PUSH_TOKEN and sends it to the lab server for the doctor in
     * OID_USER. A send that fails is ignored.
     */
    public static void sendRegistrationToken(Context context) {
        String token = FirebaseInstanceId.getInstance().getToken();
        PrefManager prefManager = new PrefManager(context);
        // Stored before the send, so the session keeps the token even when the server never
        // receives it.
        prefManager.setString("PUSH_TOKEN", token);
        ApiClient.getClient().create(ApiCloud.class)
                .registerToken(prefManager.getString("OID_USER"), token)
                .enqueue(new Callback<ApiResponse>() {
                    @Override
                    public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                    }

                    @Override
                    public void onFailure(Call<ApiResponse> call, Throwable t) {
                    }
                });
    }
}
