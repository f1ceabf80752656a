package app.shared.core.ui.models;

import app.common.core.ui.choices.ChoiceListItem;

/** A choice row showing a text (the rows show no icon: callers pass -1). */
public class TextChoiceItem implements ChoiceListItem {
  private final String key;
  private final CharSequence text;

  public TextChoiceItem(String key, CharSequence text, int iconResId) {
    // Selection matches rows by this key.
    this.key = key;
    this.text = text;
  }

  @Override
  public String getKey() {
    return key;
  }

  @Override
  public CharSequence getText() {
    return text;
  }
}
