/*
 * Carry-forward kinds, each paired with the string HsaBankFragment compares, ignoring case,
 * against a record's carry-forward id.
 */
package portal.aqua.claims.hsaBank;

public enum ECarryForwardType {
  BALANCE("BALANCE"),
  EXPENSE("EXPENSE"),
  NO_CARRY_FWD("NO-CARRY-FWD");
  private String carryForwardType;

  ECarryForwardType(String carryForwardType) {
    this.carryForwardType = carryForwardType;
  }

  public String carryForwardType() {
    return carryForwardType;
  }
}
