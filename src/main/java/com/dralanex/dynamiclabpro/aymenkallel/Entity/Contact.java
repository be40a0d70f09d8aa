/*
 * Holds a list of phones, which starts empty until it is filled.
 */
package com.dralanex.dynamiclabpro.aymenkallel.Entity;

import java.util.ArrayList;
import java.util.List;

public class Contact {
    private List<Phone> phone = new ArrayList<>();

    public List<Phone> getPhone() {
        return phone;
    }
}
