package app.shared.core.ui.models;

import app.common.core.ui.choices.ChoiceListItem;

/** A choice row showing a text; iconResId -1 means no icon. */
public class TextChoiceItem implements ChoiceListItem {
  private final String key;
  private final CharSequence text;
  private final int iconResId;

  public TextChoiceItem(String key, CharSequence text, int iconResId) {
    this.key = key;
    this.text = text;
    this.iconResId = iconResId;
  }

  @Override
  public String getKey() {
    return key;
  }

  @Override
  public CharSequence getText() {
    return text;
  }

  @Override
  public int getIconResId() {
    return iconResId;
  }
}
