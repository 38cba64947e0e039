/*
 * An immutable name and value. AppCommonUtil URL-encodes both into the form body and sends a null
 * value as the text "null".
 */
package com.velviza.httpmanager;

/**
 * One parameter of a server call.
 */
public class VelvizaNameValuePair {

  private final String name;
  private final String value;

  public VelvizaNameValuePair(String name, String value) {
    this.name = name;
    this.value = value;
  }

  public String getName() {
    return name;
  }

  public String getValue() {
    return value;
  }
}
