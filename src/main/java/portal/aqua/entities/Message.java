/*
 * Models one inbox message as parsed by Gson, with each annotated field bound to the JSON key of
 * the same name, as in the sample payload above. It extends ThreadMessage, from which it takes id,
 * rowTypeId, fromTo, hasFiles, isRead, canReply and isMemberReply, and adds type, subject, date,
 * criticality, thread id and a list of thread entries. Most getters turn a null field into false
 * or an empty string, so callers need no null checks. getReceivedDate and getThread are the
 * exceptions and return the raw field.
 */
package portal.aqua.entities;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/* E.g.
{
    "id": "9446435782",
    "messageTypeId": "MEMBERSERVICES",
    "rowTypeId": "INBOXUSER",
    "fromTo": "System",
    "subject": "test",
    "receivedDate": "2024-05-23T13:46:14.213-0400",
    "isCritical": false,
    "hasFiles": false,
    "isRead": false,
    "canReply": false,
    "isMemberReply": false,
    "threadId": "9446435814"
 }
 */
public class Message extends ThreadMessage {

    @SerializedName("isCritical")
    public Boolean isCritical;

    @SerializedName("messageTypeId")
    public String messageTypeId;

    @SerializedName("receivedDate")
    public String receivedDate;

    @SerializedName("subject")
    public String subject;

    @SerializedName("threadId")
    public String threadId;

    /**
     * Stays null when the payload has no thread key, and getThread passes that null through
     * unchanged.
     */
    @SerializedName("thread")
    public ArrayList<ThreadMessage> thread;


    /**
     * Fills only the summary fields. id, threadId and the other inherited fields stay null, so
     * getId returns an empty string and getCanReply returns false for an object built here.
     */
    public Message(String messageTypeId, String subject, String receivedDate, Boolean isCritical, Boolean isRead) {
        this.messageTypeId = messageTypeId;
        this.subject = subject;
        this.receivedDate = receivedDate;
        this.isCritical = isCritical;
        this.isRead = isRead;
    }


    /**
     * Fills the row fields but not messageTypeId or isCritical, so getMessageTypeId returns an
     * empty string and getCritical returns false for an object built here.
     */
    public Message(String id, String threadId, String rowTypeId, String fromTo, String subject, String receivedDate,
                   Boolean hasFiles, Boolean isRead, Boolean canReply, Boolean isMemberReply) {
        this.id = id;
        this.threadId = threadId;
        this.rowTypeId = rowTypeId;
        this.fromTo = fromTo;
        this.subject = subject;
        this.receivedDate = receivedDate;
        this.hasFiles = hasFiles;
        this.isRead = isRead;
        this.canReply = canReply;
        this.isMemberReply = isMemberReply;
    }


    public Boolean getCanReply() {
        return this.canReply != null ? this.canReply : false;
    }

    
    public Boolean getCritical() {
        return this.isCritical != null ? this.isCritical : false;
    }


    public String getId() {
        return this.id != null ? this.id : "";
    }


    public String getMessageTypeId() {
        return this.messageTypeId != null ? this.messageTypeId : "";
    }


    public Boolean getRead() {
        return this.isRead != null ? this.isRead : false;
    }


    /**
     * Returns the raw date text, null included, with no parsing and no default.
     */
    public String getReceivedDate() {
        return this.receivedDate;
    }


    public String getRowTypeId() {
        return this.rowTypeId != null ? this.rowTypeId : "";
    }


    public String getSubject() {
        return this.subject != null ? this.subject : "";
    }


    public ArrayList<ThreadMessage> getThread() {
        return this.thread;
    }


    public void setCanReply(Boolean canReply) {
        this.canReply = canReply;
    }


    public void setCritical(Boolean isCritical) {
        this.isCritical = isCritical;
    }


    public void setId(String id) {
        this.id = id;
    }


    public void setMessageTypeId(String messageTypeId) {
        this.messageTypeId = messageTypeId;
    }


    public void setRead(Boolean isRead) {
        this.isRead = isRead;
    }


    public void setReceivedDate(String receivedDate) {
        this.receivedDate = receivedDate;
    }


    public void setRowTypeId(String rowTypeId) {
        this.rowTypeId = rowTypeId;
    }


    public void setSubject(String subject) {
        this.subject = subject;
    }


    public void setThread(ArrayList<ThreadMessage> thread) {
        this.thread = thread;
    }

}
