/*
 * Holds one message row of a thread, filled either by Gson or by the full constructor, and its
 * public fields are read directly. The flags are Boolean objects, so any of them is null when the
 * JSON omits it, and a caller must check for null before unboxing.
 */
package portal.aqua.entities;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ThreadMessage {
    @SerializedName("attachments")
    public ArrayList<Asset> attachments;
    @SerializedName("messageId")
    public String messageId;
    @SerializedName("id")
    public String id;
    @SerializedName("rowTypeId")
    public String rowTypeId;
    @SerializedName("summary")
    public String summary;
    @SerializedName("sentDate")
    public String sentDate;
    @SerializedName("fromTo")
    public String fromTo;
    @SerializedName("isRead")
    public Boolean isRead;
    @SerializedName("hasFiles")
    public Boolean hasFiles;
    @SerializedName("canReply")
    public Boolean canReply;
    @SerializedName("isMemberReply")
    public Boolean isMemberReply;

    /**
     * This constructor leaves attachments and messageId null. Only id and the other listed fields
     * are set.
     */
    public ThreadMessage(String id, String rowTypeId, String summary, String sentDate, String fromTo,
                         Boolean isRead, Boolean hasFiles, Boolean canReply, Boolean isMemberReply) {
        this.id = id;
        this.rowTypeId = rowTypeId;
        this.summary = summary;
        this.sentDate = sentDate;
        this.fromTo = fromTo;
        this.isRead = isRead;
        this.hasFiles = hasFiles;
        this.canReply = canReply;
        this.isMemberReply = isMemberReply;
    }

    /**
     * An empty constructor for Gson, which then fills the fields by reflection.
     */
    public ThreadMessage() {

    }
}
