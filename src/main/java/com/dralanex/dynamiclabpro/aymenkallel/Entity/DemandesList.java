/*
 * Wraps the list of requests in a server reply; addDemandes appends to the same list that
 * getDemandes returns.
 */
package com.dralanex.dynamiclabpro.aymenkallel.Entity;

import java.util.ArrayList;
import java.util.List;

public class DemandesList {
    private List<Demande> demandes = new ArrayList<>();

    public List<Demande> getDemandes() {
        return demandes;
    }

    public void addDemandes(Demande demande) {
        demandes.add(demande);
    }
}
