/*
 * Manages the signed-in account: Google sign-in through FirebaseUI, showing the profile, renaming
 * the nick, signing out and deleting the account. onCreate reads the current FirebaseUser into the
 * user field, and startLogin picks one of two cards from it; userTrue and userFalse switch between
 * them. A successful sign-in returns through onActivityResult, which refreshes user and writes the
 * display name into the global, weekly, monthly and yearly ranking branches, keyed by the date
 * strings built at the end. cambiarNick and borrarCuenta touch those same paths, so a new ranking
 * branch must be added in all three places.
 */
package com.telvetor.eirapp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.firebase.ui.auth.AuthUI;
import com.google.android.gms.common.SignInButton;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.FirebaseUserMetadata;
import com.google.firebase.auth.UserProfileChangeRequest;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.telvetor.eirapp.R;
import com.telvetor.eirapp.utils.Pro;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class Activity_Login extends AppCompatActivity {

    private CardView card_logged, card_login;
    private CircleProgressBar circle;
    private TextView nick, email;
    private CircleImageView avatar;
    private FirebaseUser user;
    private DatabaseReference mDatabase;

    /**
     * Request code given to startActivityForResult for the sign-in flow; onActivityResult skips
     * the sign-in handling for any other code.
     */
    private final int RC_SIGN_IN = 23;

    /**
     * Google is the only identity provider offered; the list is static and shared by every
     * instance.
     */
    private static final List<AuthUI.IdpConfig> providers = Collections.singletonList(
            new AuthUI.IdpConfig.GoogleBuilder().build());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDatabase = FirebaseDatabase.getInstance().getReference();
        // user is read before init because startLogin and userTrue use it; it is null when nobody
        // is signed in, which selects the login card.
        user = FirebaseAuth.getInstance().getCurrentUser();
        setContentView(R.layout.layout_login);
        init();
    }

    private void setToolbar(){
        Toolbar myToolbar = findViewById(R.id.toolbar_main);
        myToolbar.setTitle("Tu cuenta");

        setSupportActionBar(myToolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        myToolbar.setNavigationOnClickListener(v -> onBackPressed());
    }

    private void init(){
        startUI();
        startLogin();
    }

    private void startUI(){
        setToolbar();
        card_logged = findViewById(R.id.card_logged);
        card_login = findViewById(R.id.card_login);
        circle = findViewById(R.id.circle);
            circle.setColorSchemeColors(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimaryDark));
            circle.setVisibility(View.GONE);
        nick = findViewById(R.id.nick);
        email = findViewById(R.id.email);
        avatar = findViewById(R.id.circle_profile);
        ImageView imageview_cambiarNick = findViewById(R.id.imageview_cambiarnick);
            imageview_cambiarNick.setOnClickListener(v -> dialogCambiarNick());
        SignInButton button_google = findViewById(R.id.button_google);
            // Starts the FirebaseUI sign-in screen with Google as the sole provider; the outcome
            // comes back in onActivityResult under RC_SIGN_IN.
            button_google.setOnClickListener(view ->
                startActivityForResult(
                    AuthUI.getInstance()
                    .createSignInIntentBuilder()
                    .setLogo(R.drawable.logo_eirapp)
                    .setAvailableProviders(providers)
                    .setTheme(R.style.AppTheme)
                    .setTosAndPrivacyPolicyUrls(
                    "https://example.com/terms.html",
                    "https://example.com/privacy.html")
                    .build(),
                    RC_SIGN_IN)
            );
        Button button_borrar = findViewById(R.id.delete_button);
            button_borrar.setOnClickListener(v -> dialogBorrarCuenta());
        Button button_sign_out = findViewById(R.id.logout_button);
            // userFalse runs in the completion listener, once the sign-out task has finished,
            // whether it succeeded or not.
            button_sign_out.setOnClickListener(v -> AuthUI.getInstance()
                .signOut(getApplicationContext())
                    .addOnCompleteListener(task ->
                            userFalse()));
    }

    private void startLogin(){
        if (user != null) {
            userTrue();
        } else {
            userFalse();
        }
    }

    /**
     * Needs a non-null user; fills the profile card from the Firebase profile, with Picasso
     * loading the photo URL into the avatar asynchronously.
     */
    private void userTrue(){
        card_logged.setVisibility(View.VISIBLE);
        card_login.setVisibility(View.GONE);
        nick.setText(user.getDisplayName());
        Picasso.get().load(user.getPhotoUrl()).into(avatar);
        email.setText(user.getEmail());
    }

    private void userFalse(){
        card_logged.setVisibility(View.GONE);
        card_login.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_SIGN_IN) {
            if (resultCode == RESULT_OK) {
                // user is refreshed first because the ranking writes, the new-user check and
                // userTrue below all read it.
                user = FirebaseAuth.getInstance().getCurrentUser();
                // Successfully signed in
                FirebaseUserMetadata metadata = Objects.requireNonNull(FirebaseAuth.getInstance().getCurrentUser()).getMetadata();

                // Each ranking branch stores the nick under the user's uid; the weekly, monthly
                // and yearly branches are further keyed by the current period, so a sign-in in a
                // new period writes under that period's key.
                mDatabase.child("ranking").child("global").child(user.getUid()).child("nick").setValue(user.getDisplayName());
                mDatabase.child("ranking").child("semanal").child(getStringSemanal()).child(user.getUid()).child("nick").setValue(user.getDisplayName());
                mDatabase.child("ranking").child("mensual").child(getStringMensual()).child(user.getUid()).child("nick").setValue(user.getDisplayName());
                mDatabase.child("ranking").child("anual").child(getStringAno()).child(user.getUid()).child("nick").setValue(user.getDisplayName());


                // Equal creation and last-sign-in timestamps mark a first sign-in: the nick is set
                // to a placeholder in every path, overwriting the Google name just written, and
                // the rename dialog is then offered.
                if (metadata.getCreationTimestamp() == metadata.getLastSignInTimestamp()){
                    // Usuario nuevo, cambiar nick
                    cambiarNick("Anónimo");
                    dialogCambiarNick();
                }

                userTrue();

            } else {
                Toast.makeText(getApplicationContext(),"Ocurrió un error al conectar", Toast.LENGTH_LONG).show();
            }
        }


        // Runs for every activity result, not only for sign-in, and whether or not the sign-in
        // succeeded.
        Pro pro = new Pro(getApplicationContext());
        pro.checkPro();
    }

    private void dialogBorrarCuenta(){

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("Borrar cuenta")
                .setMessage("Esta acción no se puede deshacer. ¿Estás seguro?.")
                .setPositiveButton("Sí", (dialog, id) -> borrarCuenta(user.getUid()))
                .setNegativeButton("No", (dialog, id) -> {
                });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void dialogCambiarNick() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // Get the layout inflater
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.alertdialog_nick, null);

        // Pass null as the parent view because its going in the dialog layout
        builder.setView(view);
        // Add action buttons
        EditText campo_nick = view.findViewById(R.id.campo_nick);
        builder
                .setTitle("Cambiar nick")
                .setMessage("Elige un nuevo nombre de usuario")
                .setPositiveButton("Aceptar", (dialog, id) -> cambiarNick(campo_nick.getText().toString()))
                .setNegativeButton("Cancelar", (dialog, id) -> {
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void cambiarNick(String nick_nuevo){
        // The spinner is hidden when the profile update ends; a failure is told to the user.
        circle.setVisibility(View.VISIBLE);

        // The five database writes are not awaited; only the profile update below drives the
        // spinner and the shown nick.
        mDatabase.child("users").child(user.getUid()).child("nick").setValue(nick_nuevo);
        UserProfileChangeRequest profileUpdates = new UserProfileChangeRequest.Builder()
                .setDisplayName(nick_nuevo)
                .build();
        mDatabase.child("ranking").child("global").child(user.getUid()).child("nick").setValue(nick_nuevo);
        mDatabase.child("ranking").child("semanal").child(getStringSemanal()).child(user.getUid()).child("nick").setValue(nick_nuevo);
        mDatabase.child("ranking").child("mensual").child(getStringMensual()).child(user.getUid()).child("nick").setValue(nick_nuevo);
        mDatabase.child("ranking").child("anual").child(getStringAno()).child(user.getUid()).child("nick").setValue(nick_nuevo);

        user.updateProfile(profileUpdates)
            .addOnCompleteListener(task -> {
                if (task.isSuccessful()) {
                    nick.setText(nick_nuevo);
                } else {
                    Toast.makeText(getApplicationContext(), "No se ha podido cambiar el nick", Toast.LENGTH_SHORT).show();
                }
                circle.setVisibility(View.INVISIBLE);
            });
    }

    private void borrarCuenta(String uidUser){

        // Borrar nodo usuario
        DatabaseReference mDatabase;
        mDatabase = FirebaseDatabase.getInstance().getReference();
        // Removes the user's node, the global ranking entry and the entries for the current week,
        // month and year; entries stored under earlier period keys stay in place.
        mDatabase.child("users").child(uidUser).removeValue();

        // Borrar registros rankings
        mDatabase.child("ranking").child("global").child(user.getUid()).removeValue();
        mDatabase.child("ranking").child("semanal").child(getStringSemanal()).child(user.getUid()).removeValue();
        mDatabase.child("ranking").child("mensual").child(getStringMensual()).child(user.getUid()).removeValue();
        mDatabase.child("ranking").child("anual").child(getStringAno()).child(user.getUid()).removeValue();

        // Desconectar y eliminar usuario
        AuthUI.getInstance()
                .delete(getApplicationContext())
                .addOnCompleteListener(task -> {
                    // The login card is shown only when the deletion succeeded.
                    if (task.isSuccessful()) {
                        Toast.makeText(getApplicationContext(), "Cuenta eliminada", Toast.LENGTH_SHORT).show();
                        userFalse();
                    } else {
                        Toast.makeText(getApplicationContext(), "No se ha podido eliminar la cuenta", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private String getStringAno(){
        // Current year from the default calendar and time zone as a decimal string; it keys the
        // yearly ranking and prefixes the monthly and weekly keys.
        int ano = Calendar.getInstance().get(Calendar.YEAR);
        return Integer.toString(ano);
    }

    private String getStringMensual(){
        // Calendar.MONTH is zero-based, so 1 is added; the month is appended unpadded, so January
        // gives year + "1" and November year + "11", making keys of varying length.
        int mes = Calendar.getInstance().get(Calendar.MONTH)+1;
        return getStringAno() + mes;
    }

    private String getStringSemanal(){
        Calendar calendario = Calendar.getInstance();
        // With minimal days set to 1, the week holding the month's first day counts as week 1, so
        // WEEK_OF_MONTH runs from 1 up to at most 6 and is appended unpadded, e.g. the third week
        // of November gives year + "11" + "3".
        calendario.setMinimalDaysInFirstWeek(1);
        int semana = calendario.get(Calendar.WEEK_OF_MONTH);
        return getStringMensual() + semana;
    }

}
