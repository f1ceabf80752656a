package app.common.core.ui.choices;

import com.soldezo.orca.platform.data.models.Choice;

/**
 * One row of a choice list: a choice with its text. ({@code TextChoiceItem} is the plain-text
 * kind.)
 */
public interface ChoiceListItem extends Choice {
  /**
   * The row label; getKey from Choice is what selection matches on.
   */
  CharSequence getText();
}
