package com.telvetor.eirapp.activities.foro;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.telvetor.eirapp.R;
import com.telvetor.eirapp.models.Post;

/**
 * Forum tab "Recientes": every topic under "posts", newest first. The other tabs change only the
 * query.
 */
public class Activity_Foro_TabFragment0 extends Fragment {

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
        if (query == null) {
            circle.setVisibility(View.GONE);
            Snackbar.make(container, "Debes iniciar sesión para usar esta característica.", Snackbar.LENGTH_LONG).show();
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
                return super.getItem(getItemCount() - 1 - position);
            }

            @Override
            protected void onBindViewHolder(PostHolder holder, int position, Post post) {
                holder.nick.setText(post.nick != null ? post.nick : "Anónimo");
                holder.title.setText(post.title);
                holder.body.setText(post.body);
                holder.timestamp.setText(post.timestamp);
                holder.stars.setText(post.starCount + " estrellas");
            }

            @Override
            public void onDataChanged() {
                circle.setVisibility(View.INVISIBLE);
            }
        };
        rv.setAdapter(adapter);
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (adapter != null) adapter.startListening();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (adapter != null) adapter.stopListening();
    }

    static class PostHolder extends RecyclerView.ViewHolder {
        TextView nick, title, body, timestamp, stars;

        PostHolder(View itemView) {
            super(itemView);
            nick = itemView.findViewById(R.id.textview_nick);
            title = itemView.findViewById(R.id.textview_title);
            body = itemView.findViewById(R.id.textview_body);
            timestamp = itemView.findViewById(R.id.textview_timestamp);
            stars = itemView.findViewById(R.id.textview_stars);
        }
    }
}
