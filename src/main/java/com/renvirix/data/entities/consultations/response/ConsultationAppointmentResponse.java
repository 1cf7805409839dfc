/*
 * Holds one booked consultation appointment as mutable state: audit fields, the school and
 * consultation it belongs to, a title, the host's id, name and description, the pupil's
 * master-data id and name, display texts for user names, class names, hosts and invitees, the time
 * span, an online flag and a deleted flag. Accessors store and return fields as given. Each
 * boolean flag has both an is- and a get-prefixed getter, and getStartDate is a second name for
 * the start.
 */
package com.renvirix.data.entities.consultations.response;

import java.util.Date;

/**
 * A booked appointment of a consultation day: a row of the ConsultationAppointments table.
 */
public class ConsultationAppointmentResponse {

    private String id;
    private String version;
    private String createdBy;
    private String updatedBy;
    /**
     * Defaults to true and is separate from deleted; isActive() and getActive() both read it.
     */
    private boolean isActive = true;
    private Date createdAt;
    private Date updatedAt;
    private String schoolId;
    private String consultationId;
    private String title;
    private String hostId;
    private String hostName;
    private String hostDescription;
    private String pupilMasterDataId;
    private String pupilName;
    /**
     * userNames, classNames, hostsInfo and inviteesInfo are single strings rather than lists; this
     * class neither splits nor builds them.
     */
    private String userNames;
    private String classNames;
    private String hostsInfo;
    private String inviteesInfo;
    /**
     * start, end and durationMinutes are stored independently: setting start to 10:00 and
     * durationMinutes to 15 leaves end as it was rather than making it 10:15, so callers set all
     * three. The Date getters return the stored objects, so changing a returned Date changes this
     * appointment.
     */
    private Date start;
    private Date end;
    /**
     * A primitive int, 0 until set.
     */
    private int durationMinutes;
    /**
     * Primitive, so it is false until set and cannot hold the null that AppointmentBody.online
     * allows.
     */
    private boolean online;
    /**
     * Separate from isActive; isDeleted() and getDeleted() both read it.
     */
    private boolean deleted;

    public ConsultationAppointmentResponse() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public String getUpdatedBy() {
        return updatedBy;
    }

    public void setUpdatedBy(String updatedBy) {
        this.updatedBy = updatedBy;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean isActive) {
        this.isActive = isActive;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public String getConsultationId() {
        return consultationId;
    }

    public void setConsultationId(String consultationId) {
        this.consultationId = consultationId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getHostId() {
        return hostId;
    }

    public void setHostId(String hostId) {
        this.hostId = hostId;
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public String getHostDescription() {
        return hostDescription;
    }

    public void setHostDescription(String hostDescription) {
        this.hostDescription = hostDescription;
    }

    public String getPupilMasterDataId() {
        return pupilMasterDataId;
    }

    public void setPupilMasterDataId(String pupilMasterDataId) {
        this.pupilMasterDataId = pupilMasterDataId;
    }

    public String getPupilName() {
        return pupilName;
    }

    public void setPupilName(String pupilName) {
        this.pupilName = pupilName;
    }

    public String getUserNames() {
        return userNames;
    }

    public void setUserNames(String userNames) {
        this.userNames = userNames;
    }

    public String getClassNames() {
        return classNames;
    }

    public void setClassNames(String classNames) {
        this.classNames = classNames;
    }

    public String getHostsInfo() {
        return hostsInfo;
    }

    public void setHostsInfo(String hostsInfo) {
        this.hostsInfo = hostsInfo;
    }

    public String getInviteesInfo() {
        return inviteesInfo;
    }

    public void setInviteesInfo(String inviteesInfo) {
        this.inviteesInfo = inviteesInfo;
    }

    public Date getStart() {
        return start;
    }

    public void setStart(Date start) {
        this.start = start;
    }

    public Date getEnd() {
        return end;
    }

    public void setEnd(Date end) {
        this.end = end;
    }

    public int getDurationMinutes() {
        return durationMinutes;
    }

    public void setDurationMinutes(int durationMinutes) {
        this.durationMinutes = durationMinutes;
    }

    public boolean isOnline() {
        return online;
    }

    public boolean getOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public boolean getDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public boolean getActive() {
        return isActive;
    }

    /**
     * The appointment's start (the sort key of appointment lists).
     */
    public Date getStartDate() {
        // Returns the same field as getStart(), so the two always agree; setStart is the only way
        // to change it.
        return start;
    }

}
