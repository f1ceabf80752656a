package app.common.core.ui.choices;

import com.soldezo.orca.platform.data.models.Choice;

import java.util.List;

public final class ChoiceLists {
  private ChoiceLists() {}

  /** The first item with the key, or null. */
  public static Choice findByKey(List<ChoiceListItem> items, String key) {
    for (ChoiceListItem item : items) {
      // The key must not be null; an item's own key may be.
      if (key.equals(item.getKey())) {
        return item;
      }
    }
    return null;
  }
}
