/*
 * Keeps one message record: audit fields, type, topic, dates, recipient and pupil details, event
 * registration limits, signature and payment state, each behind a plain getter and setter. A few
 * methods derive values instead: content becomes HTML for the editor, the messageProperties JSON
 * text is parsed again on every call to give change notes and a subject, and the appointment date
 * falls back from eventDate to startDate. Nothing is cached, so each derived value follows the
 * fields as they stand when called.
 */
package com.renvirix.data.entities;

import android.text.Html;
import android.text.TextUtils;
import com.renvirix.data.MessageChange;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A class message (usual, event, survey, emergency, absence, payment ...): a row of the Messages table.
 */
public class Messages implements Serializable, Cloneable {

    private String id;
    private String version;
    private String createdBy;
    private String updatedBy;
    /**
     * Starts true, so a new message counts as active until setActive(false); getActive() reads
     * this same field.
     */
    private boolean isActive = true;
    private Date createdAt;
    private Date updatedAt;
    /**
     * A free-form string; no method here checks it against a set of types, so the derived getters
     * behave the same for every type.
     */
    private String messageType;
    private String topic;
    private Date dueDate;
    private Date startDate;
    private Date endDate;
    private Date oldTime;
    private Date newTime;
    private String schoolClassId;
    private String content;
    private boolean isCompletedBySender;
    private int recipientsCount;
    private String recipientsType;
    /**
     * Raw JSON text, parsed afresh by getMessagePropertiesAsJSON on every call, which getChanges
     * and getSubject build on; invalid JSON here never throws, it only makes those methods see an
     * empty object.
     */
    private String messageProperties;
    private String pupilId;
    private String pupilName;
    private String pupilNameForParent;
    /**
     * Like the other counters here, a stored number that no method in this class recomputes from
     * other fields.
     */
    private int numberSigned;
    private int numberAttending;
    private boolean isDone;
    private boolean isOwned;
    private boolean isRead;
    private boolean isSigned;
    private boolean isAttending;
    /**
     * Paired with startDate in getAppointmentsDate: when both are set, this one wins.
     */
    private Date eventDate;
    private String senderName;
    private int instantMessagesCount;
    private boolean instantMessagesAllowed;
    private boolean hasUnreadInstantMessages;
    private boolean allowMultipleSurveyOptions;
    private boolean arePupilsInvited;
    private int maxPupilParticipants;
    private Date pupilRegistratioOpenUntil;
    private boolean areParentsInvited;
    private int maxParentParticipants;
    private Date parentRegistratioOpenUntil;
    private int numberAttendingPupils;
    private int numberAttendingParents;
    private boolean signatureRequired;
    private boolean hasSignature;
    private String createdAsActorType;
    private boolean allDayEvent;
    private boolean isPrivate;
    private boolean isVideoConference;
    private String signedByUserName;
    private Date signingDate;
    private String recipientName;
    private int numberPayments;
    /**
     * Amounts are kept as strings, not numbers; nothing in this class parses or totals them.
     */
    private String paymentAmountPerPupil;
    private String paymentCurrency;
    private String paymentOptions;
    private boolean isPaid;
    private boolean paymentClosed;
    private String paymentOrderId;
    private String applicationVersion;

    /**
     * Leaves every field at its Java default except isActive, so dates and strings start null and
     * counts start at 0.
     */
    public Messages() {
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

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public Date getDueDate() {
        return dueDate;
    }

    public void setDueDate(Date dueDate) {
        this.dueDate = dueDate;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public Date getOldTime() {
        return oldTime;
    }

    public void setOldTime(Date oldTime) {
        this.oldTime = oldTime;
    }

    public Date getNewTime() {
        return newTime;
    }

    public void setNewTime(Date newTime) {
        this.newTime = newTime;
    }

    public String getSchoolClassId() {
        return schoolClassId;
    }

    public void setSchoolClassId(String schoolClassId) {
        this.schoolClassId = schoolClassId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isCompletedBySender() {
        return isCompletedBySender;
    }

    public void setCompletedBySender(boolean isCompletedBySender) {
        this.isCompletedBySender = isCompletedBySender;
    }

    public int getRecipientsCount() {
        return recipientsCount;
    }

    public void setRecipientsCount(int recipientsCount) {
        this.recipientsCount = recipientsCount;
    }

    public String getRecipientsType() {
        return recipientsType;
    }

    public void setRecipientsType(String recipientsType) {
        this.recipientsType = recipientsType;
    }

    public String getMessageProperties() {
        return messageProperties;
    }

    public void setMessageProperties(String messageProperties) {
        this.messageProperties = messageProperties;
    }

    public String getPupilId() {
        return pupilId;
    }

    public void setPupilId(String pupilId) {
        this.pupilId = pupilId;
    }

    public String getPupilName() {
        return pupilName;
    }

    public void setPupilName(String pupilName) {
        this.pupilName = pupilName;
    }

    public String getPupilNameForParent() {
        return pupilNameForParent;
    }

    public void setPupilNameForParent(String pupilNameForParent) {
        this.pupilNameForParent = pupilNameForParent;
    }

    public int getNumberSigned() {
        return numberSigned;
    }

    public void setNumberSigned(int numberSigned) {
        this.numberSigned = numberSigned;
    }

    public int getNumberAttending() {
        return numberAttending;
    }

    public void setNumberAttending(int numberAttending) {
        this.numberAttending = numberAttending;
    }

    public boolean isDone() {
        return isDone;
    }

    public void setDone(boolean isDone) {
        this.isDone = isDone;
    }

    public boolean isOwned() {
        return isOwned;
    }

    public void setOwned(boolean isOwned) {
        this.isOwned = isOwned;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean isRead) {
        this.isRead = isRead;
    }

    public boolean isSigned() {
        return isSigned;
    }

    public void setSigned(boolean isSigned) {
        this.isSigned = isSigned;
    }

    public boolean isAttending() {
        return isAttending;
    }

    public void setAttending(boolean isAttending) {
        this.isAttending = isAttending;
    }

    public Date getEventDate() {
        return eventDate;
    }

    public void setEventDate(Date eventDate) {
        this.eventDate = eventDate;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public int getInstantMessagesCount() {
        return instantMessagesCount;
    }

    public void setInstantMessagesCount(int instantMessagesCount) {
        this.instantMessagesCount = instantMessagesCount;
    }

    /**
     * Same field as getInstantMessagesAllowed(); several boolean fields here have both an is- and
     * a get- accessor returning one value.
     */
    public boolean isInstantMessagesAllowed() {
        return instantMessagesAllowed;
    }

    public boolean getInstantMessagesAllowed() {
        return instantMessagesAllowed;
    }

    public void setInstantMessagesAllowed(boolean instantMessagesAllowed) {
        this.instantMessagesAllowed = instantMessagesAllowed;
    }

    public boolean isHasUnreadInstantMessages() {
        return hasUnreadInstantMessages;
    }

    public boolean getHasUnreadInstantMessages() {
        return hasUnreadInstantMessages;
    }

    public void setHasUnreadInstantMessages(boolean hasUnreadInstantMessages) {
        this.hasUnreadInstantMessages = hasUnreadInstantMessages;
    }

    public boolean isAllowMultipleSurveyOptions() {
        return allowMultipleSurveyOptions;
    }

    public boolean getAllowMultipleSurveyOptions() {
        return allowMultipleSurveyOptions;
    }

    public void setAllowMultipleSurveyOptions(boolean allowMultipleSurveyOptions) {
        this.allowMultipleSurveyOptions = allowMultipleSurveyOptions;
    }

    public boolean isArePupilsInvited() {
        return arePupilsInvited;
    }

    public boolean getArePupilsInvited() {
        return arePupilsInvited;
    }

    public void setArePupilsInvited(boolean arePupilsInvited) {
        this.arePupilsInvited = arePupilsInvited;
    }

    public int getMaxPupilParticipants() {
        return maxPupilParticipants;
    }

    public void setMaxPupilParticipants(int maxPupilParticipants) {
        this.maxPupilParticipants = maxPupilParticipants;
    }

    public Date getPupilRegistratioOpenUntil() {
        return pupilRegistratioOpenUntil;
    }

    public void setPupilRegistratioOpenUntil(Date pupilRegistratioOpenUntil) {
        this.pupilRegistratioOpenUntil = pupilRegistratioOpenUntil;
    }

    public boolean isAreParentsInvited() {
        return areParentsInvited;
    }

    public boolean getAreParentsInvited() {
        return areParentsInvited;
    }

    public void setAreParentsInvited(boolean areParentsInvited) {
        this.areParentsInvited = areParentsInvited;
    }

    public int getMaxParentParticipants() {
        return maxParentParticipants;
    }

    public void setMaxParentParticipants(int maxParentParticipants) {
        this.maxParentParticipants = maxParentParticipants;
    }

    public Date getParentRegistratioOpenUntil() {
        return parentRegistratioOpenUntil;
    }

    public void setParentRegistratioOpenUntil(Date parentRegistratioOpenUntil) {
        this.parentRegistratioOpenUntil = parentRegistratioOpenUntil;
    }

    public int getNumberAttendingPupils() {
        return numberAttendingPupils;
    }

    public void setNumberAttendingPupils(int numberAttendingPupils) {
        this.numberAttendingPupils = numberAttendingPupils;
    }

    public int getNumberAttendingParents() {
        return numberAttendingParents;
    }

    public void setNumberAttendingParents(int numberAttendingParents) {
        this.numberAttendingParents = numberAttendingParents;
    }

    public boolean isSignatureRequired() {
        return signatureRequired;
    }

    public boolean getSignatureRequired() {
        return signatureRequired;
    }

    public void setSignatureRequired(boolean signatureRequired) {
        this.signatureRequired = signatureRequired;
    }

    public boolean isHasSignature() {
        return hasSignature;
    }

    public boolean getHasSignature() {
        return hasSignature;
    }

    public void setHasSignature(boolean hasSignature) {
        this.hasSignature = hasSignature;
    }

    public String getCreatedAsActorType() {
        return createdAsActorType;
    }

    public void setCreatedAsActorType(String createdAsActorType) {
        this.createdAsActorType = createdAsActorType;
    }

    public boolean isAllDayEvent() {
        return allDayEvent;
    }

    public boolean getAllDayEvent() {
        return allDayEvent;
    }

    public void setAllDayEvent(boolean allDayEvent) {
        this.allDayEvent = allDayEvent;
    }

    public boolean isPrivate() {
        return isPrivate;
    }

    public void setPrivate(boolean isPrivate) {
        this.isPrivate = isPrivate;
    }

    public boolean isVideoConference() {
        return isVideoConference;
    }

    public void setVideoConference(boolean isVideoConference) {
        this.isVideoConference = isVideoConference;
    }

    public String getSignedByUserName() {
        return signedByUserName;
    }

    public void setSignedByUserName(String signedByUserName) {
        this.signedByUserName = signedByUserName;
    }

    public Date getSigningDate() {
        return signingDate;
    }

    public void setSigningDate(Date signingDate) {
        this.signingDate = signingDate;
    }

    public String getRecipientName() {
        return recipientName;
    }

    public void setRecipientName(String recipientName) {
        this.recipientName = recipientName;
    }

    public int getNumberPayments() {
        return numberPayments;
    }

    public void setNumberPayments(int numberPayments) {
        this.numberPayments = numberPayments;
    }

    public String getPaymentAmountPerPupil() {
        return paymentAmountPerPupil;
    }

    public void setPaymentAmountPerPupil(String paymentAmountPerPupil) {
        this.paymentAmountPerPupil = paymentAmountPerPupil;
    }

    public String getPaymentCurrency() {
        return paymentCurrency;
    }

    public void setPaymentCurrency(String paymentCurrency) {
        this.paymentCurrency = paymentCurrency;
    }

    public String getPaymentOptions() {
        return paymentOptions;
    }

    public void setPaymentOptions(String paymentOptions) {
        this.paymentOptions = paymentOptions;
    }

    public boolean isPaid() {
        return isPaid;
    }

    public void setPaid(boolean isPaid) {
        this.isPaid = isPaid;
    }

    public boolean isPaymentClosed() {
        return paymentClosed;
    }

    public boolean getPaymentClosed() {
        return paymentClosed;
    }

    public void setPaymentClosed(boolean paymentClosed) {
        this.paymentClosed = paymentClosed;
    }

    public String getPaymentOrderId() {
        return paymentOrderId;
    }

    public void setPaymentOrderId(String paymentOrderId) {
        this.paymentOrderId = paymentOrderId;
    }

    public String getApplicationVersion() {
        return applicationVersion;
    }

    public void setApplicationVersion(String applicationVersion) {
        this.applicationVersion = applicationVersion;
    }

    /**
     * Reads isActive, the same field as isActive().
     */
    public boolean getActive() {
        return isActive;
    }

    /**
     * The content as HTML text (the server stores message content as HTML; plain text is escaped).
     */
    public String getContentAsHtml() {
        // Null content stays null rather than becoming an empty string, so callers must check for
        // null.
        if (content == null) {
            return null;
        }
        // Any "<" makes the whole text count as HTML and it is returned as it is, so "3 < 5" comes
        // back unchanged. Otherwise the text is escaped first and newlines replaced after; in the
        // other order the inserted br tags would themselves be escaped. Example: "Tom & Jerry\nSee
        // you" gives "Tom &amp; Jerry<br>See you".
        return content.contains("<") ? content : TextUtils.htmlEncode(content).replace("\n", "<br>");
    }

    /**
     * messageProperties parsed as a JSON object; empty when unset or not valid JSON.
     */
    public JSONObject getMessagePropertiesAsJSON() {
        // TextUtils.isEmpty is true for both null and "", so either one skips parsing and yields
        // an empty object.
        if (!TextUtils.isEmpty(messageProperties)) {
            try {
                // A new object is built on each call; editing it does not change
                // messageProperties.
                return new JSONObject(messageProperties);
            } catch (JSONException e) {
                // falls through to an empty object
            }
        }
        // Reached for null, empty or unparseable text, so callers never receive null.
        return new JSONObject();
    }

    /**
     * The change notes kept in messageProperties under "Changes" ({"Date": ..., "Text": ...}), in
     * stored order; null when there are none.
     */
    public MessageChange[] getChanges() {
        // optJSONArray gives null when "Changes" is absent or holds something other than an array,
        // for example a string.
        JSONArray array = getMessagePropertiesAsJSON().optJSONArray("Changes");
        // Checked before the list is built, so a missing key, empty properties or invalid JSON all
        // give null rather than an empty array.
        if (array == null) {
            return null;
        }
        List<MessageChange> changes = new ArrayList<>();
        // Index i runs over every stored entry; optJSONObject returns null instead of throwing for
        // entries of another kind.
        for (int i = 0; i < array.length(); i++) {
            // Entries that are not JSON objects are skipped, so the result can be shorter than the
            // stored array: [{"Text":"a"}, 5] yields one change.
            JSONObject item = array.optJSONObject(i);
            if (item == null) {
                continue;
            }
            MessageChange change = new MessageChange();
            // A missing "Date" becomes "" while a missing "Text" becomes null, so callers reading
            // the text must allow null.
            change.setDate(item.optString("Date", ""));
            change.setText(item.optString("Text", null));
            changes.add(change);
        }
        // An empty "Changes" array gives an empty result, not null, so callers must handle both a
        // null result and a zero-length one.
        return changes.toArray(new MessageChange[0]);
    }

    /**
     * The subject line kept in messageProperties under "Subject"; "" when there is none.
     */
    public String getSubject() {
        // Reads from a freshly parsed copy of messageProperties; with no properties, invalid JSON
        // or no "Subject" key the result is "".
        return getMessagePropertiesAsJSON().optString("Subject", "");
    }

    /**
     * The content for the rich text editor (HTML).
     */
    public String getHtml() {
        // Same value as getContentAsHtml, including null for null content.
        return getContentAsHtml();
    }

    /**
     * The title the edit screens show: the topic.
     */
    public String getTitle() {
        // Returns topic, not the "Subject" stored in messageProperties; the two are separate
        // values and can differ.
        return topic;
    }

    /**
     * The date of the appointment a message announces (an event or meeting): the event date, else
     * the start date; null for messages without one.
     */
    public Date getAppointmentsDate() {
        // Example: eventDate null and startDate set gives startDate; both set gives eventDate;
        // both null gives null.
        return eventDate != null ? eventDate : startDate;
    }

    /**
     * True exactly when getAppointmentsDate would return non-null, that is when eventDate or
     * startDate is set.
     */
    public boolean haveAppointmentsDate() {
        return getAppointmentsDate() != null;
    }

    /**
     * A shallow copy (dates are copied, so editing the copy leaves this message unchanged).
     */
    @Override
    public Messages clone() {
        // super.clone copies every field value; primitives and the immutable Strings need nothing
        // more, but Date objects are mutable and would otherwise be shared between original and
        // copy.
        try {
            Messages copy = (Messages) super.clone();
            copy.dueDate = copyOf(dueDate);
            copy.startDate = copyOf(startDate);
            copy.endDate = copyOf(endDate);
            copy.oldTime = copyOf(oldTime);
            copy.newTime = copyOf(newTime);
            copy.eventDate = copyOf(eventDate);
            copy.createdAt = copyOf(createdAt);
            copy.updatedAt = copyOf(updatedAt);
            copy.signingDate = copyOf(signingDate);
            copy.pupilRegistratioOpenUntil = copyOf(pupilRegistratioOpenUntil);
            copy.parentRegistratioOpenUntil = copyOf(parentRegistratioOpenUntil);
            // All eleven Date fields of the class are replaced above; a Date field added later
            // must be copied the same way, or the copy would share it with the original.
            return copy;
        } catch (CloneNotSupportedException e) {
            // Messages implements Cloneable, so super.clone does not throw here; the
            // AssertionError only marks that branch as unreachable.
            throw new AssertionError(e);
        }
    }

    private static Date copyOf(Date date) {
        // Keeps null as null and otherwise builds a new Date with the same millisecond value.
        return date == null ? null : new Date(date.getTime());
    }

}
