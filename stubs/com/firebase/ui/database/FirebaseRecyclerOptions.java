// Stand-in for FirebaseUI Database's FirebaseRecyclerOptions: not served (it needs firebase-database, which isn't); runs over the database replacement.
package com.firebase.ui.database;

import com.google.firebase.database.Query;

/** The query a {@link FirebaseRecyclerAdapter} listens to and the class each child maps to. */
public final class FirebaseRecyclerOptions<T> {

    private final Query query;
    private final Class<T> modelClass;

    private FirebaseRecyclerOptions(Query query, Class<T> modelClass) {
        this.query = query;
        this.modelClass = modelClass;
    }

    Query getQuery() {
        return query;
    }

    Class<T> getModelClass() {
        return modelClass;
    }

    public static final class Builder<T> {

        private Query query;
        private Class<T> modelClass;

        public Builder<T> setQuery(Query query, Class<T> modelClass) {
            this.query = query;
            this.modelClass = modelClass;
            return this;
        }

        public FirebaseRecyclerOptions<T> build() {
            if (query == null) {
                throw new IllegalStateException("setQuery was not called");
            }
            return new FirebaseRecyclerOptions<>(query, modelClass);
        }
    }
}
