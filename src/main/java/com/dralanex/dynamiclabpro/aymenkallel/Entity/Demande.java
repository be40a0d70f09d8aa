/*
 * Holds one lab request as Gson reads it from the server, with every field but the numeric code
 * kept as a string. It is Serializable so the whole request can travel in an Intent extra, which
 * is how the PDF screen receives it.
 */
package com.dralanex.dynamiclabpro.aymenkallel.Entity;

import java.io.Serializable;
import java.util.Comparator;

public class Demande implements Serializable {
    /** Newest request (highest code) first. */
    public static final Comparator<Demande> COMPARE_BY_CODE = new Comparator<Demande>() {
        @Override
        public int compare(Demande a, Demande b) {
            // The arguments are swapped to sort in descending order; Long.compare avoids the
            // overflow that subtracting two codes could cause.
            return Long.compare(b.code, a.code);
        }
    };

    private long code;
    private String patient;
    private String sexe;
    private String age;
    private String dateNaissance;
    private String telephone;
    private String medecin;
    private String service;
    private String analyses;
    private String rc;
    private String dateDemande;
    /**
     * A path relative to the server's base URL; the PDF screen resolves it before fetching.
     */
    private String pdf;

    public String getPatient() {
        return patient;
    }

    public String getSexe() {
        return sexe;
    }

    public String getAge() {
        return age;
    }

    public String getDateNaissance() {
        return dateNaissance;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getMedecin() {
        return medecin;
    }

    public String getService() {
        return service;
    }

    public String getAnalyses() {
        return analyses;
    }

    public String getRC() {
        return rc;
    }

    public String getDateDemande() {
        return dateDemande;
    }

    public String getPdf() {
        return pdf;
    }
}
