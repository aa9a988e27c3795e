/*
 * Carries one status string for an interactive message, with the accepted status words kept as
 * constants.
 */
package portal.aqua.messages.interactive.entities;

import com.google.gson.annotations.SerializedName;

/**
 * This class is a part of the interactive message body.
 */
public class InteractiveMessageStatus {

    public static final String DELETED = "DELETED";

    public static final String CONFIRMED = "CONFIRMED";
    public static final String INTERESTED = "INTERESTED";
    /**
     * The wire values use hyphens, for example "NOT-INTERESTED", so compare against the constants
     * rather than the constant names.
     */
    public static final String NOT_INTERESTED = "NOT-INTERESTED";
    public static final String PENDING_CONFIRMATION = "PENDING-CONFIRMATION";

    /**
     * Neither the constructor nor the setter checks the value against the constants, so any string
     * is accepted.
     */
    @SerializedName(value = "status")
    private String status;

    /**
     * Constructor
     */
    public InteractiveMessageStatus(String status) {
        this.status = status;
    }

    /**
     * Setter
     */
    public void setStatus(String status) {
        this.status = status;
    }

}
