package portal.aqua.entities;

/**
 * A dependent's or beneficiary's relationship to the member: an IdName.
 */
public class Relationship extends IdName {
    public Relationship(String id, String name) {
        super(id, name);
    }
}
