/*
 * Holds a carrier's name, number and number label as parsed by Gson. The getters return raw values
 * that may be null, while numberWithLabel combines the number and its label into one display
 * string.
 */
package portal.aqua.entities;

import com.google.gson.annotations.SerializedName;

public class Carrier {
  @SerializedName("name")
  private String name;

  @SerializedName("number")
  private String number;

  @SerializedName("numberLabel")
  private String numberLabel;

  //==============================================================================================
  // MEMBER FUNCTIONS
  //==============================================================================================

  public Carrier() {
  }

  public Carrier(String name, String number, String numberLabel) {
    this.name = name;
    this.number = number;
    this.numberLabel = numberLabel;
  }

  // Getters

  public String getName() {
    return name;
  }

  public String getNumber() {
    return number;
  }

  public String getNumberLabel() {
    return numberLabel;
  }

  //==============================================================================================
  // METHODS
  //==============================================================================================

  public String numberWithLabel() {
    // The number decides the result: with number "123" and label "ID" the result is "ID 123"; with
    // label null it is "123". When the number is null the result is "" even if a label is set.
    if (number != null) {
      if (numberLabel != null) return numberLabel + " " + number;
      return number;
    }

    return "";
  }

  //==============================================================================================
  // SETTERS
  //==============================================================================================

  public void setName(String name) {
    this.name = name;
  }

  public void setNumber(String number) {
    this.number = number;
  }

  public void setNumberLabel(String numberLabel) {
    this.numberLabel = numberLabel;
  }
}
