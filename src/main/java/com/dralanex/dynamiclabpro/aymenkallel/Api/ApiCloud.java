/*
 * Declares the HTTP endpoints the app calls through Retrofit. Each method returns a Call that the
 * caller must execute or enqueue, and the converter configured on the Retrofit instance turns the
 * response body into the named entity type. Paths are resolved against that instance's base URL.
 */
package com.dralanex.dynamiclabpro.aymenkallel.Api;

import com.dralanex.dynamiclabpro.aymenkallel.Entity.AnalysesList;
import com.dralanex.dynamiclabpro.aymenkallel.Entity.ApiResponse;
import com.dralanex.dynamiclabpro.aymenkallel.Entity.ContactList;
import com.dralanex.dynamiclabpro.aymenkallel.Entity.DemandesList;
import com.dralanex.dynamiclabpro.aymenkallel.Entity.User;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface ApiCloud {
    /**
     * The User object is serialized as the request body by the configured converter.
     */
    @POST("api/login")
    Call<ApiResponse> login(@Body User user);

    @POST("api/User/register/API_KEY_PLACEHOLDER/")
    @FormUrlEncoded
    Call<ApiResponse> register(
            @Field("email") String email,
            @Field("password") String password
    );

    @POST("api/User/edit/API_KEY_PLACEHOLDER/")
    @FormUrlEncoded
    Call<ApiResponse> edit(
            @Field("id") String id,
            @Field("nom") String nom,
            @Field("prenom") String prenom,
            @Field("phone") String phone
    );

    @GET("v1/analyses")
    Call<AnalysesList> listAnalyses();

    /**
     * Two overloads: the second adds a mode path segment after the id.
     */
    @GET("api/medecin/demandes/{id}")
    Call<DemandesList> listDemandes(@Path("id") String id);

    @GET("api/medecin/demandes/{id}/{mode}")
    Call<DemandesList> listDemandes(@Path("id") String id, @Path("mode") String mode);

    @GET("api/contact/list/{id}/API_KEY_PLACEHOLDER/")
    Call<ContactList> listContacts(@Path("id") String id);

    @GET("api/contact/delete/{id_user}/{id_contact}/API_KEY_PLACEHOLDER/")
    Call<ApiResponse> deleteContacts(@Path("id_user") String id_user, @Path("id_contact") String id_contact);

    @POST("api/contact/upload/API_KEY_PLACEHOLDER/")
    Call<ContactList> uploadContacts(@Body ContactList contactList);
    @GET("api/medecin/check/{id}/{key}")
    Call<ApiResponse> check(@Path("id") String id, @Path("key") String key);
    @POST("api/User/resetpassword/API_KEY_PLACEHOLDER/")
    @FormUrlEncoded
    Call<ApiResponse> resetPassword(@Field("email") String email);
    @POST("api/medecin/registerToken")
    @FormUrlEncoded
    Call<ApiResponse> registerToken(@Field("oid_user") String oid_user,@Field("pushToken") String pushToken);
    @GET("api/User/password/{id}/{old}/{new_}/API_KEY_PLACEHOLDER/")
    Call<ApiResponse> changePassword(@Path("id") String id, @Path("old") String old, @Path("new_") String neww);
    /**
     * The leading slash makes this path resolve from the host root instead of the base URL's path.
     * Email, subject and message are each sent as an encoded path segment.
     */
    @GET("/api/support/add/{email}/{subject}/{message}/API_KEY_PLACEHOLDER/")
    Call<ApiResponse> addSupport(
            @Path("email")String email,
            @Path("subject")String subject,
            @Path("message")String message

            );
}
