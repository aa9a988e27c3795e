/*
 * A field-free object for requests with no content, shared through the single INSTANCE.
 */
package portal.aqua.entities;

public class EmptyRequest {

    public static final EmptyRequest INSTANCE = new EmptyRequest();

}
