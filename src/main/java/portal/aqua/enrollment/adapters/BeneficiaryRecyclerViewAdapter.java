/*
 * Declares an empty adapter class with no fields or methods.
 */
package portal.aqua.enrollment.adapters;

public class BeneficiaryRecyclerViewAdapter {
}
