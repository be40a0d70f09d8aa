/*
 * Carries the login credentials; Gson serialises these two fields as the body of the login
 * request.
 */
package com.dralanex.dynamiclabpro.aymenkallel.Entity;

public class User {
    private String email;
    private String password;

    public User(String email, String password) {
        this.email = email;
        this.password = password;
    }
}
