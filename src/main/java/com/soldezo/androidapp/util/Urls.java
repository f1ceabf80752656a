package com.soldezo.androidapp.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class Urls {
  private Urls() {}

  /** URL-encodes a value (UTF-8); null encodes as the empty string. */
  public static String encode(String value) {
    if (value == null) {
      return "";
    }
    try {
      // Form encoding: a space becomes "+", for example "a b" becomes "a+b".
      return URLEncoder.encode(value, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      // Every Java platform supports UTF-8, so this cannot happen.
      throw new AssertionError(e);
    }
  }
}
