package app.common.core.ui.choices;

/**
 * A toolbar menu item: its id, an icon string resource (-1 for a text-only item) and its title
 * resource. (One class: also written {@code app.shared.core.ui.models.FilePickResult} by the
 * toolbar controller.)
 */
public class MenuItemSpec {
  private final int id;
  private final int iconResId;
  private final int title;

  public MenuItemSpec(int id, int iconResId, int title) {
    this.id = id;
    this.iconResId = iconResId;
    this.title = title;
  }

  public int getId() {
    return id;
  }

  public int getIconResId() {
    return iconResId;
  }

  public int getTitle() {
    return title;
  }
}
