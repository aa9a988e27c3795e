/*
 * Holds the unread message count and a critical flag from the payload, and lets callers adjust the
 * count locally as messages change state.
 */
package portal.aqua.entities;

import com.google.gson.annotations.SerializedName;

public class MessagesInfo {

    @SerializedName("unreadMessageCount")
    private int unreadMessageCount;

    @SerializedName("isCritical")
    private boolean isCritical;


    /**
     * Decrements first and returns the new value. There is no floor, so from 0 it returns -1.
     */
    public int countDownUnreadMessagesCount() {
        return --this.unreadMessageCount;
    }


    public int countUpUnreadMessagesCount() {
        return ++this.unreadMessageCount;
    }


    public int getUnreadMessageCount() {
        return this.unreadMessageCount;
    }


    public boolean isCritical() {
        return this.isCritical;
    }


    public void setCritical(boolean isCritical) {
        this.isCritical = isCritical;
    }


    public void setUnreadMessageCount(int unreadMessageCount) {
        this.unreadMessageCount = unreadMessageCount;
    }

}
