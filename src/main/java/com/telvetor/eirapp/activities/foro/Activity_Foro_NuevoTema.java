/*
 * Posts a new forum topic. The button first checks that the title and body are not blank. It then
 * writes a Post under a freshly pushed key of "posts", with the current user's id, name and photo,
 * and closes the screen.
 */
package com.telvetor.eirapp.activities.foro;

import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.telvetor.eirapp.R;
import com.telvetor.eirapp.models.Post;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * New forum topic: a title and a body, written to posts/<key> by the signed-in user.
 */
public class Activity_Foro_NuevoTema extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_foro_nuevotema);
        Toolbar toolbar = findViewById(R.id.toolbar_main);
        toolbar.setTitle("Nuevo tema");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(v -> finish());

        EditText title = findViewById(R.id.edittext_title);
        EditText body = findViewById(R.id.edittext_body);
        findViewById(R.id.button_publicar).setOnClickListener(v -> {
            // Only the first blank field is flagged per tap; the trim applies only to the check,
            // and the stored texts keep their spaces.
            if (title.getText().toString().trim().isEmpty()) {
                title.setError("Escribe un título");
            } else if (body.getText().toString().trim().isEmpty()) {
                body.setError("Escribe tu duda");
            } else {
                FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
                DatabaseReference posts = FirebaseDatabase.getInstance().getReference().child("posts");
                // push() makes the key on the device; it is also stored as the Post's id, which
                // the forum list uses to find the node when a user stars the topic.
                String key = posts.push().getKey();
                // The forum list parses this same "yyyyMMddHHmm" pattern back into a relative
                // time, so the two patterns must change together.
                String timestamp = new SimpleDateFormat("yyyyMMddHHmm", Locale.getDefault()).format(new Date());
                String photoUrl = user.getPhotoUrl() != null ? user.getPhotoUrl().toString() : null;
                posts.child(key).setValue(new Post(key, user.getUid(), title.getText().toString(),
                        body.getText().toString(), timestamp, photoUrl, user.getDisplayName()));
                // The screen closes right after the write is issued, without waiting for the write
                // to finish.
                finish();
            }
        });
    }
}
