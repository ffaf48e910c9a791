/*
 * An immutable pair of strings, key and value, set once by the constructor and read through two
 * getters.
 */
package com.welvono.kernel.ui.editcontact;

public class ContactMessage {
  private String key;
  private String value;
  
  public ContactMessage(String key, String value) {
    super();
    this.key = key;
    this.value = value;
  }

  public final String getKey() {
    return key;
  }

  public final String getValue() {
    return value;
  }  
}
