/*
 * A row record with an id, a kind, a constant and a growable list of distinct SolverVariable
 * references, and rows sort by rowId. setConstant and updateVariables call each listed variable
 * and then empty the list, and reset returns the fields to their starting state.
 */
package solver;

import java.util.Arrays;

public final class SolverRow implements Comparable {
    public boolean constant;
    public float constantValue;
    public final float[] scratch;
    public int rowId = -1;
    public int kind;
    public int variableCount = 0;
    public SolverVariable[] variables;
    public int usageCount = 0;
    public int generation = 0;
    public int pivotIndex = -1;
    public boolean updated = false;
    public final float[] startValues = new float[9];

    /**
     * Orders by ascending rowId, so rowId 3 comes before 7.
     */
    public final int compareTo(Object o) {
        SolverRow solverRow = (SolverRow) o;
        return this.rowId - solverRow.rowId;
    }

    /**
     * Finds the variable by identity, shifts the later entries one place left and stops after the
     * first match; an absent variable changes nothing.
     */
    public final void removeVariable(SolverVariable solverVariable) {
        for (int i = 0; i < this.variableCount; i++) {
            if (this.variables[i] == solverVariable) {
                for (int i2 = i; i2 < this.variableCount - 1; i2++) {
                    SolverVariable[] solverVariableArr = this.variables;
                    solverVariableArr[i2] = solverVariableArr[i2 + 1];
                }
                this.variableCount--;
                return;
            }
        }
    }

    public final String toString() {
        return "" + this.rowId;
    }

    public final void addVariable(SolverVariable solverVariable) {
        // A variable already present by identity is not added again, so the list holds each one at
        // most once.
        for (int i = 0; i < this.variableCount; i++) {
            if (this.variables[i] == solverVariable) {
                return;
            }
        }
        // The array doubles when full: it starts with 16 slots, and the 17th add grows it to 32.
        if (this.variableCount >= this.variables.length) {
            this.variables = Arrays.copyOf(this.variables, this.variables.length * 2);
        }
        SolverVariable[] solverVariableArr = this.variables;
        int i2 = this.variableCount;
        solverVariableArr[i2] = solverVariable;
        this.variableCount = i2 + 1;
    }

    public final void updateVariables(LinearSystem linearSystem, SolverVariable targetVariable) {
        // The count is read once before the loop, so the loop covers the entries present at the
        // start even if the calls change variableCount; the list is emptied afterwards.
        int currentSize = this.variableCount;
        for (int i = 0; i < currentSize; i++) {
            this.variables[i].updateFromVariable(linearSystem, targetVariable, false);
        }
        this.variableCount = 0;
    }

    public final void setConstant(LinearSystem linearSystem, float f) {
        this.constantValue = f;
        this.updated = true;
        int currentSize = this.variableCount;
        // These fields are set before the loop, so they already hold the new state during each
        // updateFromRow call.
        this.pivotIndex = -1;
        for (int i = 0; i < currentSize; i++) {
            this.variables[i].updateFromRow(linearSystem, this, false);
        }
        this.variableCount = 0;
    }

    public final void reset() {
        this.kind = 5;
        this.generation = 0;
        this.rowId = -1;
        this.pivotIndex = -1;
        this.constantValue = 0.0f;
        this.updated = false;
        int currentSize = this.variableCount;
        for (int i = 0; i < currentSize; i++) {
            // Slots up to the count are nulled so the row drops its references; the array keeps
            // its grown size.
            this.variables[i] = null;
        }
        this.variableCount = 0;
        this.usageCount = 0;
        this.constant = false;
        Arrays.fill(this.scratch, 0.0f);
    }

    public SolverRow(int i) {
        this.kind = i;
        this.variables = new SolverVariable[16];
        this.scratch = new float[9];
    }
}
