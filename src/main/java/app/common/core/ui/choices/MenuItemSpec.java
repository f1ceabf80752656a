package app.common.core.ui.choices;

/**
 * A toolbar menu item: its id and its title resource, shown as text (callers pass -1 for the
 * icon).
 */
public class MenuItemSpec {
  private final int id;
  /**
   * A string resource id, shown as the item's text in the menu.
   */
  private final int title;

  public MenuItemSpec(int id, int iconResId, int title) {
    this.id = id;
    this.title = title;
  }

  public int getId() {
    return id;
  }

  public int getTitle() {
    return title;
  }
}
