package com.renvirix.data.entities;

/**
 * A member of a shared drive folder as the server lists it: a teacher, a parent (with the pupil it
 * belongs to) or a pupil. pupilOrSubjectName is the pupil's name, or a teacher's subject.
 */
public class Participant {

    private String id;
    private String userId;
    private String pupilId;
    private String actorType;
    private String userFullName;
    private String pupilOrSubjectName;
    private boolean deleted;

    public Participant() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPupilId() {
        return pupilId;
    }

    public void setPupilId(String pupilId) {
        this.pupilId = pupilId;
    }

    public String getActorType() {
        return actorType;
    }

    public void setActorType(String actorType) {
        this.actorType = actorType;
    }

    public String getUserFullName() {
        return userFullName == null ? "" : userFullName;
    }

    public void setUserFullName(String userFullName) {
        this.userFullName = userFullName;
    }

    public String getPupilOrSubjectName() {
        return pupilOrSubjectName == null ? "" : pupilOrSubjectName;
    }

    public void setPupilOrSubjectName(String pupilOrSubjectName) {
        this.pupilOrSubjectName = pupilOrSubjectName;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }
}
