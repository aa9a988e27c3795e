/*
 * Holder for a list of Statement entities; the no-argument constructor leaves an empty list rather
 * than null.
 */
package portal.aqua.trusteed.annualStatements.response;

import java.util.ArrayList;

import portal.aqua.entities.Statement;

public class StatementsResponse {

    //Fields.
    private ArrayList<Statement> collection = new ArrayList<>();

    public StatementsResponse() {}

    /**
     * Stores the given list itself, not a copy, so a null argument leaves the collection null.
     */
    public StatementsResponse(ArrayList<Statement> statements) {
        this.collection = statements;
    }

    //Getters and setters.
    public ArrayList<Statement> getCollection() {
        return collection;
    }

    public void setCollection(ArrayList<Statement> collection) {
        this.collection = collection;
    }
}
