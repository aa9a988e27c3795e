package app.util2;

/**
 * A form that is told, after each check of one of its required fields, whether that field is
 * valid; the form then recomputes its submit state.
 */
public interface BeneficiaryView {
    void setValid(boolean valid);
}
