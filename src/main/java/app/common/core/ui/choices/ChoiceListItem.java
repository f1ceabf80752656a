package app.common.core.ui.choices;

import com.soldezo.orca.platform.data.models.Choice;

/**
 * One row of a choice list: a choice with its text. (One
 * type: also written {@code app.shared.core.ui.models.ChoiceItem} by some callers;
 * {@code TextChoiceItem} is the plain-text kind.)
 */
public interface ChoiceListItem extends Choice {
  CharSequence getText();
}
