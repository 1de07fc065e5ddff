/*
 * A topic identified by its name wrapped as a hashtag. For the name "news" the title is "#news# ",
 * while equality and hashing use "#news#" without the trailing space.
 */
package com.weldalin.mzcz.widget.discuss;

import androidx.annotation.NonNull;

public class Topic implements DiscussType {

    private String name;
    private String hashtag;

    public Topic(String name) {
        this.name = name;
        // The hashtag is fixed here, so equals and hashCode stay stable for the object's lifetime.
        this.hashtag = "#" + name + "#";
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Topic)) {
            return false;
        }
        Topic other = (Topic) obj;
        return hashtag.equals(other.hashtag);
    }

    @NonNull
    @Override
    public String getTitle() {
        return hashtag + " ";
    }

    @Override
    public int hashCode() {
        return hashtag.hashCode();
    }
}
