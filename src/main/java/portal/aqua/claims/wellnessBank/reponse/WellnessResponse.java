/*
 * Declares an empty response type that has no fields or methods.
 */
package portal.aqua.claims.wellnessBank.reponse;

public class WellnessResponse {
}
