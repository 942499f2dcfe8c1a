package com.telvetor.eirapp.activities.foro;

import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;

/**
 * Forum tab "Top valorados": topics by star count, most starred first.
 */
public class Activity_Foro_TabFragment2 extends Activity_Foro_TabFragment0 {

    @Override
    Query getQuery() {
        return FirebaseDatabase.getInstance().getReference().child("posts").orderByChild("starCount");
    }
}
