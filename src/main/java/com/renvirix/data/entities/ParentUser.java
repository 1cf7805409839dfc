package com.renvirix.data.entities;

/**
 * A parent of a pupil together with how the parent is related to the pupil.
 */
public class ParentUser {

    private final String relationType;
    private final Users user;

    public ParentUser(String relationType, Users user) {
        this.relationType = relationType;
        this.user = user;
    }

    public String getRelationType() {
        return relationType;
    }

    public Users getUser() {
        return user;
    }
}
