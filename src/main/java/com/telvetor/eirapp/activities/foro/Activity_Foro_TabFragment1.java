package com.telvetor.eirapp.activities.foro;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;

/**
 * Forum tab "Mis temas": the signed-in user's topics. Without a user there is nothing to list.
 */
public class Activity_Foro_TabFragment1 extends Activity_Foro_TabFragment0 {

    @Override
    Query getQuery() {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user == null) {
            return null;
        }
        return FirebaseDatabase.getInstance().getReference().child("posts").orderByChild("author_uid").equalTo(user.getUid());
    }
}
