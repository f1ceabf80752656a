package app.common.core.ui.choices;

/**
 * A toolbar menu item: its id and its title resource, shown as text (callers pass -1 for the
 * icon). (One class: also written {@code app.shared.core.ui.models.FilePickResult} by the
 * toolbar controller.)
 */
public class MenuItemSpec {
  private final int id;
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
