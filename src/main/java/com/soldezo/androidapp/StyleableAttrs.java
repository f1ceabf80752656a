package com.soldezo.androidapp;

/** The attribute arrays the app's own views read, under the names the views use. */
public final class StyleableAttrs {
  private StyleableAttrs() {}

  /** Indices: textAllCaps, fontPath, fontPathDisabled, fontPathSelected, iconColor, iconTextSize, iconSpace, leftIcon, rightIcon. */
  public static final int[] IconSpanButton = R.styleable.IconSpanButton;
}
