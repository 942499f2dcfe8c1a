/*
 * Lists forum topics from a Firebase query in a RecyclerView, in the reverse of the query's order,
 * showing author, title, body, relative time and star count on each row. Subclasses change only
 * getQuery(). A null query leaves the list empty, hides the spinner and makes the tab ask for
 * sign-in when it is shown. Tapping a row's star toggles the current user's star on that topic
 * through a transaction, and the adapter listens for changes only between onStart and onStop.
 */
package com.telvetor.eirapp.activities.foro;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Query;
import com.google.firebase.database.Transaction;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.telvetor.eirapp.R;
import com.telvetor.eirapp.models.Post;

import org.ocpsoft.prettytime.PrettyTime;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Forum tab "Recientes": every topic under "posts", newest first. The other tabs change only the
 * query.
 */
public class Activity_Foro_TabFragment0 extends Fragment {

    /**
     * Null when getQuery() returned null; onStart, onStop and setUserVisibleHint all test it
     * before use.
     */
    FirebaseRecyclerAdapter<Post, PostHolder> adapter;
    CircleProgressBar circle;

    /** Firebase orders ascending; the adapter shows the rows mirrored. */
    Query getQuery() {
        return FirebaseDatabase.getInstance().getReference().child("posts");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.layout_foro_tab, container, false);
        circle = v.findViewById(R.id.circle);
        RecyclerView rv = v.findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        Query query = getQuery();
        // No query means no adapter: the spinner is removed from the layout and the empty list
        // stays.
        if (query == null) {
            circle.setVisibility(View.GONE);
            return v;
        }
        FirebaseRecyclerOptions<Post> options = new FirebaseRecyclerOptions.Builder<Post>()
                .setQuery(query, Post.class)
                .build();
        adapter = new FirebaseRecyclerAdapter<Post, PostHolder>(options) {
            @Override
            public PostHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new PostHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_post, parent, false));
            }

            @Override
            public Post getItem(int position) {
                // Mirrors positions: with 3 posts, position 0 reads snapshot 2 and position 2
                // reads snapshot 0, so the last item in query order is shown first.
                return super.getItem(getItemCount() - 1 - position);
            }

            @Override
            protected void onBindViewHolder(PostHolder holder, int position, Post post) {
                holder.nick.setText(post.nick != null ? post.nick : "Anónimo");
                holder.title.setText(post.title);
                holder.body.setText(post.body);
                holder.timestamp.setText(hace(post.timestamp));
                // Singular only for exactly 1, so 0 reads "0 estrellas".
                holder.stars.setText(post.starCount + (post.starCount == 1 ? " estrella" : " estrellas"));
                FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
                // The star is filled when the signed-in user's uid is a key in the topic's stars
                // map; a signed-out user always sees the empty star.
                holder.star.setImageResource(user != null && post.stars.containsKey(user.getUid())
                        ? R.drawable.ic_star_white_48dp : R.drawable.ic_star_border_white_48dp);
                // The listener is set again on each bind, so a recycled row stars the topic it now
                // shows.
                holder.star.setOnClickListener(view -> estrella(post.id));
            }

            @Override
            public void onDataChanged() {
                // The spinner hides once the adapter has received its data.
                circle.setVisibility(View.INVISIBLE);
                // The indexes are mirrored, so the whole list is refreshed.
                adapter.notifyDataSetChanged();
            }
        };
        rv.setAdapter(adapter);
        return v;
    }

    /** A tab without a query (so without an adapter) asks to sign in when it comes on screen. */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isVisible() requires the fragment to be added and its view shown, so a hint set before
        // then does not show the sign-in message.
        if (isVisible() && isVisibleToUser && adapter == null) pideSesion();
    }

    /** The same sign-in message as Progreso. */
    private void pideSesion() {
        Snackbar.make(getActivity().findViewById(android.R.id.content), "Debes iniciar sesión para usar esta característica.", Snackbar.LENGTH_LONG).show();
    }

    /** PrettyTime of a "yyyyMMddHHmm" timestamp. */
    private static String hace(String timestamp) {
        try {
            // A timestamp that does not parse shows as an empty string; the parsing pattern uses
            // the default locale.
            return new PrettyTime().format(new SimpleDateFormat("yyyyMMddHHmm").parse(timestamp));
        } catch (ParseException e) {
            return "";
        }
    }

    /** Adds the signed-in user's star to the topic, or removes it, and counts it. */
    private void estrella(String id) {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user == null) {
            pideSesion();
            return;
        }
        // Uses a transaction so that two users starring at once each change the count once;
        // Firebase runs doTransaction again with newer data when the node changed in between.
        FirebaseDatabase.getInstance().getReference().child("posts").child(id).runTransaction(new Transaction.Handler() {
            @Override
            public Transaction.Result doTransaction(MutableData mutableData) {
                Post p = mutableData.getValue(Post.class);
                // If the node holds nothing, the data is committed unchanged.
                if (p == null) {
                    return Transaction.success(mutableData);
                }
                // Toggle: a uid already in stars is removed and the count drops by one; otherwise
                // the uid is added with true and the count rises by one, so starCount matches the
                // map's size as long as every change goes through here.
                if (p.stars.containsKey(user.getUid())) {
                    p.starCount = p.starCount - 1;
                    p.stars.remove(user.getUid());
                } else {
                    p.starCount = p.starCount + 1;
                    p.stars.put(user.getUid(), true);
                }
                mutableData.setValue(p);
                return Transaction.success(mutableData);
            }

            @Override
            public void onComplete(DatabaseError databaseError, boolean committed, DataSnapshot dataSnapshot) {
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only tabs with a query listen, and listening stops in onStop, so the list stays live
        // only while the fragment is started.
        if (adapter != null) adapter.startListening();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (adapter != null) adapter.stopListening();
    }

    static class PostHolder extends RecyclerView.ViewHolder {
        TextView nick, title, body, timestamp, stars;
        ImageView star;

        PostHolder(View itemView) {
            super(itemView);
            nick = itemView.findViewById(R.id.textview_nick);
            title = itemView.findViewById(R.id.textview_title);
            body = itemView.findViewById(R.id.textview_body);
            timestamp = itemView.findViewById(R.id.textview_timestamp);
            stars = itemView.findViewById(R.id.textview_stars);
            star = itemView.findViewById(R.id.imageview_star);
        }
    }
}
