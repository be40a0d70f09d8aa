/*
 * Holds a phone number and its type, as read from the server.
 */
package com.dralanex.dynamiclabpro.aymenkallel.Entity;

public class Phone {
    private String number;
    private String type;

    public String getNumber() {
        return number;
    }

    public String getType() {
        return type;
    }
}
