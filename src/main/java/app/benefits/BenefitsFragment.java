package app.benefits;

/**
 * The dashboard's benefits tile opens this screen: the same benefit-coverage list (current,
 * future and waived benefits) that the benefit menu and the home screen open.
 */
public class BenefitsFragment extends portal.aqua.benefits.BenefitsFragment {
}
