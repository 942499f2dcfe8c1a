// Stand-in for FirebaseUI Auth's sign-in screens: a sign-in service, not served; asks for an e-mail and a name instead.
package com.firebase.ui.auth;

import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;

/**
 * Signs the typed account in through the FirebaseAuth stand-in and returns RESULT_OK; an empty
 * e-mail is refused. Back leaves it with the default RESULT_CANCELED.
 */
public class SignInActivity extends AppCompatActivity {

    public static final int ID_EMAIL = 1;
    public static final int ID_NAME = 2;
    public static final int ID_BUTTON = 3;

    static final String EXTRA_LOGO = "com.firebase.ui.auth.logo";
    static final String EXTRA_THEME = "com.firebase.ui.auth.theme";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int theme = getIntent().getIntExtra(EXTRA_THEME, 0);
        if (theme != 0) {
            setTheme(theme);
        }
        super.onCreate(savedInstanceState);
        int padding = (int) (24 * getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);

        int logo = getIntent().getIntExtra(EXTRA_LOGO, 0);
        if (logo != 0) {
            ImageView image = new ImageView(this);
            image.setImageResource(logo);
            layout.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 4 * padding));
        }
        EditText email = field(ID_EMAIL, "Correo electrónico",
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        EditText name = field(ID_NAME, "Nombre",
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
        Button button = new Button(this);
        button.setId(ID_BUTTON);
        button.setText("Iniciar sesión");
        button.setOnClickListener(v -> signIn(email, name));
        layout.addView(email);
        layout.addView(name);
        layout.addView(button);
        setContentView(layout);
    }

    private EditText field(int id, String hint, int inputType) {
        EditText field = new EditText(this);
        field.setId(id);
        field.setHint(hint);
        field.setInputType(inputType);
        field.setSingleLine(true);
        return field;
    }

    private void signIn(EditText email, EditText name) {
        String address = email.getText().toString().trim();
        if (address.isEmpty()) {
            email.setError("Escribe tu correo electrónico");
            return;
        }
        FirebaseAuth.getInstance().signIn(address, name.getText().toString().trim());
        // Returns RESULT_OK with no result Intent, unlike FirebaseUI, whose sign-in result Intent
        // carries an IdpResponse read through IdpResponse.fromResultIntent.
        setResult(RESULT_OK);
        finish();
    }
}
