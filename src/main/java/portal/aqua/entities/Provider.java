package portal.aqua.entities;

/**
 * The provider block of a benefit card; the app keeps it with the card but reads none of its
 * fields.
 */
public class Provider {
}
