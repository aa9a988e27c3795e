/*
 * Groups a list of Dependent objects with a list of Pair arrays and carries no Gson annotations.
 * The constructor and setters store the lists passed in rather than copies, so later changes made
 * by the caller show here.
 */
package portal.aqua.entities;

import java.util.ArrayList;

public class PairDependentModel {

    private ArrayList<Dependent> dependents;
    private ArrayList<Pair[]> benPairs;


    public PairDependentModel() {
    }

    public PairDependentModel(ArrayList<Dependent> dependents, ArrayList<Pair[]> benPairs) {
        this.dependents = dependents;
        this.benPairs = benPairs;
    }

    public ArrayList<Pair[]> getBenPairs() {
        return benPairs;
    }


    public ArrayList<Dependent> getDependents() {
        return dependents;
    }


    public void setBenPairs(ArrayList<Pair[]> benPairs) {
        this.benPairs = benPairs;
    }


    public void setDependents(ArrayList<Dependent> dependents) {
        this.dependents = dependents;
    }

}
