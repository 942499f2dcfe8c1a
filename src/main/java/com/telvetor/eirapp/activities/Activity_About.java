/*
 * Shows the about screen: a toolbar whose back arrow returns to the previous screen, plus two
 * tappable rows, one handing off to AppRater.openStore and one opening a mail composer. onCreate
 * sets the layout before setUI so that findViewById finds the views it wires.
 */
package com.telvetor.eirapp.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.telvetor.eirapp.R;
import com.telvetor.eirapp.utils.AppRater;

import java.util.Objects;

public class Activity_About extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_about);
        init();
    }

    private void init() {
        setUI();
    }

    private void setUI() {

        Toolbar myToolbar = findViewById(R.id.toolbar_main);
        myToolbar.setTitle("Acerca de EIR App");

        setSupportActionBar(myToolbar);
        // requireNonNull throws at once if there is no action bar; one exists only after
        // setSupportActionBar on the line above.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        myToolbar.setNavigationOnClickListener(v -> onBackPressed());

        LinearLayout linear_rate = findViewById(R.id.linearlayout_rate);
        LinearLayout linear_idea = findViewById(R.id.linearlayout_idea);
        linear_rate.setOnClickListener(v -> intentValorar());
        linear_idea.setOnClickListener(v -> sendEmail());


    }

    private void intentValorar() {
        AppRater.openStore(this);
    }

    private void sendEmail() {
        // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle that scheme; only
        // the subject is prefilled.
        Intent intent = new Intent (Intent.ACTION_SENDTO, Uri.fromParts("mailto","support@app.example", null));
        intent.putExtra(Intent.EXTRA_SUBJECT, "EIR App");
        startActivity(Intent.createChooser(intent, "Contacto..."));
    }
}
