/*
 * Firebase-mapped post record: the database mapper reads and writes the public fields directly,
 * and toMap builds a key-value map of selected fields.
 */
package com.telvetor.eirapp.models;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.IgnoreExtraProperties;

import java.util.HashMap;
import java.util.Map;

/**
 * Properties in stored data that have no matching field are ignored during mapping instead of
 * causing an error.
 */
@IgnoreExtraProperties
public class Post {

    public String id;
    public String author_uid;
    public String title;
    public String body;
    public String timestamp;
    public String photoUrl;
    public String nick;

    public int starCount = 0;
    public Map<String, Boolean> stars = new HashMap<>();

    public Post() {
    }

    public Post(String id, String author_uid, String title, String body, String timestamp, String photoUrl, String nick) {
        this.id = id;
        this.author_uid = author_uid;
        this.title = title;
        this.body = body;
        this.timestamp = timestamp;
        this.photoUrl = photoUrl;
        this.nick = nick;
    }

    /**
     * Excluded so the mapper does not treat toMap as a property; the map leaves out timestamp and
     * stars, so neither appears in its output.
     */
    @Exclude
    public Map<String, Object> toMap() {
        HashMap<String, Object> result = new HashMap<>();
        result.put("id", id);
        result.put("author_uid", author_uid);
        result.put("title", title);
        result.put("body", body);
        result.put("starCount", starCount);
        result.put("photoUrl", photoUrl);
        result.put("nick", nick);

        return result;
    }

}
