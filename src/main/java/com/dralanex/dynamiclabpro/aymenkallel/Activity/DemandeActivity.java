/*
 * Shows one Demande passed in the launching Intent under the "demande" key. onCreate reads it,
 * initView binds the toolbar and the text views, and setdata colours the bars from the patient
 * name and fills the fields. initView must run before setdata, because setdata uses the action bar
 * and the views that initView installs and looks up. The same Demande is kept in a field so the
 * options menu can decide whether to offer the PDF action and can forward the object to
 * pdfviewscreen.
 */
package com.dralanex.dynamiclabpro.aymenkallel.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.NavUtils;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.appbar.AppBarLayout;
import com.dralanex.dynamiclabpro.aymenkallel.Entity.Demande;
import com.dralanex.dynamiclabpro.aymenkallel.R;

public class DemandeActivity extends AppCompatActivity{

    private AppBarLayout app_bar_demande;
    private ImageView image_view_demande;

    private TextView
            demande_medecin;
    private TextView
            demande_date;
    private TextView
            demande_datenaissance;
    private TextView
            demande_age;
    private TextView
            demande_telephone;
    private TextView
            demande_analyses;
    private TextView
            demande_rc;
    private TextView
            demande_service;
    private TextView textView;
    private EditText textEdit;
    private int current_page=0;

    /**
     * Request received through the Intent. It is set in onCreate and read later by the menu
     * methods, so it must be set before the menu is built.
     */
    private Demande demande;
    private ProgressDialog login_progress;
    private CoordinatorLayout
            linear_layout_demande;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demande);
        // getSerializableExtra returns null when the extra is absent, and setdata and
        // onCreateOptionsMenu use the object without a check, so callers must always put a Demande
        // under "demande".
        demande = (Demande) getIntent().getSerializableExtra("demande");

        initView();
        setdata(demande);
        // Valid here because initView has already installed the toolbar as the support action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    public void initView(){
        // Installing the toolbar first gives getSupportActionBar a non-null bar for the rest of
        // onCreate and for setdata.
        setSupportActionBar(findViewById(R.id.toolbar));

        app_bar_demande =this.findViewById(R.id.app_bar_demande);
        image_view_demande = this.findViewById(R.id.image_view_demande);
        demande_date=this.findViewById(R.id.demande_date);
        demande_datenaissance=this.findViewById(R.id.demande_datenaissance);
        demande_age=this.findViewById(R.id.demande_age);
        demande_telephone=this.findViewById(R.id.demande_telephone);
        demande_analyses=this.findViewById(R.id.demande_analyses);
        demande_rc=this.findViewById(R.id.demande_rc);
        demande_service=this.findViewById(R.id.demande_service);
        demande_medecin=this.findViewById(R.id.demande_medecin);
        linear_layout_demande=this.findViewById(R.id.linear_layout_demande);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up returns to the parent activity declared for this screen. The PDF item forwards the
        // stored request to pdfviewscreen.
        switch (item.getItemId()) {
            case android.R.id.home:
                NavUtils.navigateUpFromSameTask(this);
                return true;
            case R.id.action_pdf:
                    Intent pdfIntent = new Intent(getApplicationContext(), pdfviewscreen.class);
                    // Passes the stored request on under the same "demande" key that this activity
                    // reads from its own Intent.
                    pdfIntent.putExtra("demande", demande);
                    startActivity(pdfIntent);
                return super.onOptionsItemSelected(item);
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The PDF menu is only shown when the request has a PDF attached
        if(demande.getPdf()!=null)
        {
            // Both the null check and the empty-string check must pass before the menu resource is
            // inflated. Otherwise the menu stays empty, though returning true still lets it be
            // displayed.
            if(!demande.getPdf().isEmpty()){
                MenuInflater inflater = getMenuInflater();
                inflater.inflate(R.menu.menu_demande, menu);
            }}
        return true;
    }






    /**
     * Colours the app bar, header image, action bar and status bar with a pair chosen from the
     * patient name, sets the title, and copies each request field into its text view.
     */
    private void setdata(Demande demande) {

        // Pick one of nine color pairs from the patient name
        int colorIndex = Math.abs(demande.getPatient().hashCode()) % 9;

        // Starts with the contact_0 pair so the default branch still leaves a valid colour. For
        // example, a name hash of -20 gives abs 20, and 20 % 9 = 2 selects contact_2 and
        // contact_2_dark. Equal names always get the same pair.
        int primaryColor = getResources().getColor(R.color.contact_0), primaryDarkColor = getResources().getColor(R.color.contact_0_dark);
        switch (colorIndex) {
            case 0:
                primaryColor = getResources().getColor(R.color.contact_0);
                primaryDarkColor = getResources().getColor(R.color.contact_0_dark);
                break;
            case 1:
                primaryColor = getResources().getColor(R.color.contact_1);
                primaryDarkColor = getResources().getColor(R.color.contact_1_dark);
                break;
            case 2:
                primaryColor = getResources().getColor(R.color.contact_2);
                primaryDarkColor = getResources().getColor(R.color.contact_2_dark);
                break;
            case 3:
                primaryColor = getResources().getColor(R.color.contact_3);
                primaryDarkColor = getResources().getColor(R.color.contact_3_dark);
                break;
            case 4:
                primaryColor = getResources().getColor(R.color.contact_4);
                primaryDarkColor = getResources().getColor(R.color.contact_4_dark);
                break;
            case 5:
                primaryColor = getResources().getColor(R.color.contact_5);
                primaryDarkColor = getResources().getColor(R.color.contact_5_dark);
                break;
            case 6:
                primaryColor = getResources().getColor(R.color.contact_6);
                primaryDarkColor = getResources().getColor(R.color.contact_6_dark);
                break;
            case 7:
                primaryColor = getResources().getColor(R.color.contact_7);
                primaryDarkColor = getResources().getColor(R.color.contact_7_dark);
                break;
            case 8:
                primaryColor = getResources().getColor(R.color.contact_8);
                primaryDarkColor = getResources().getColor(R.color.contact_8_dark);
                break;
            default:
                break;
        }
        app_bar_demande.setBackgroundColor(primaryColor);
        image_view_demande.setBackgroundColor(primaryColor);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(primaryColor));
        // Status bar colouring needs API 21 and the system-bar-backgrounds flag, so older devices
        // keep their default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(primaryDarkColor);
        }


        // The literal "#" marks a patient without a name and is shown with the placeholder string.
        // Any other name is upper-cased for the title.
        if (demande.getPatient().equals("#"))
            getSupportActionBar().setTitle(getString(R.string.contact_name_empty));
        else
            getSupportActionBar().setTitle(demande.getPatient().toUpperCase());


        // Each view is null when the layout has no view with that id. These checks skip such
        // fields instead of failing.
        if(demande_medecin!=null) {
            demande_medecin.setText(demande.getMedecin());
        }
            if(demande_date!=null) {
                demande_date.setText(demande.getDateDemande());
            }

            if(demande_datenaissance!=null) {
                demande_datenaissance.setText(demande.getDateNaissance());
            }

            if(demande_age!=null) {
                demande_age.setText(demande.getAge());
            }

            if(demande_telephone!=null) {
                demande_telephone.setText(demande.getTelephone());
            }

            if(demande_analyses!=null) {
                demande_analyses.setText(demande.getAnalyses());
            }

            if(demande_rc!=null) {
                demande_rc.setText(demande.getRC());
            }

            if(demande_service!=null) {
                demande_service.setText(demande.getService());
            }

        LinearLayoutManager layoutManager= new LinearLayoutManager(getApplicationContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);


    }



}
