/*
 * Keeps its own copy of the choice rows and the one selected choice, and draws each row as a
 * platform single-choice row, checked when its key matches the selection. A tap only reports to
 * the listener and never moves the check itself; the caller moves it with setSelected, which
 * redraws every row. setItems replaces the rows and the selection in one redraw.
 */
package app.common.core.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.recyclerview.widget.RecyclerView;

import com.soldezo.orca.platform.data.models.Choice;

import app.common.core.ui.choices.ChoiceListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows choice rows, the selected one checked. A tap on a row reports it as selected; a tap on the
 * selected row reports it cleared when the list is deselectable, else selected again.
 */
public class ChoiceAdapter extends RecyclerView.Adapter<ChoiceAdapter.ChoiceHolder> {
  /** The view type of a choice row (the rows are the choices' labels). */
  public static final int VIEW_TYPE_CHOICE = 2;

  public interface OnChoiceChangedListener {
    void onChoiceChanged(Choice choice, boolean selected);
  }

  /**
   * Filled by copying the caller's items, so later changes to the caller's list do not show until
   * setItems is called again.
   */
  private final List<ChoiceListItem> items = new ArrayList<>();
  private Choice selected;
  private boolean deselectable;
  private OnChoiceChangedListener listener;

  public void setDeselectable(boolean deselectable) {
    this.deselectable = deselectable;
  }

  public void setOnChoiceChangedListener(OnChoiceChangedListener listener) {
    this.listener = listener;
  }

  public void setItems(List<ChoiceListItem> items, Choice selected) {
    this.items.clear();
    this.items.addAll(items);
    this.selected = selected;
    notifyDataSetChanged();
  }

  public void setSelected(Choice selected) {
    this.selected = selected;
    notifyDataSetChanged();
  }

  /**
   * Compares keys, not objects, so a selection rebuilt from a stored key still checks its row; a
   * null selection checks none.
   */
  private boolean isSelected(ChoiceListItem item) {
    return selected != null && selected.getKey().equals(item.getKey());
  }

  @Override
  public int getItemViewType(int position) {
    return VIEW_TYPE_CHOICE;
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  @Override
  public ChoiceHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View row = LayoutInflater.from(parent.getContext())
        .inflate(android.R.layout.simple_list_item_single_choice, parent, false);
    return new ChoiceHolder((CheckedTextView) row);
  }

  @Override
  public void onBindViewHolder(ChoiceHolder holder, int position) {
    ChoiceListItem item = items.get(position);
    holder.row.setText(item.getText());
    holder.row.setChecked(isSelected(item));
    // The selection is read at tap time, not bind time. With deselectable true and row a selected,
    // a tap on a reports (a, false) and a tap on b reports (b, true); with deselectable false, a
    // tap on a reports (a, true).
    holder.row.setOnClickListener(v -> {
      if (listener != null) {
        listener.onChoiceChanged(item, !(deselectable && isSelected(item)));
      }
    });
  }

  static class ChoiceHolder extends RecyclerView.ViewHolder {
    final CheckedTextView row;

    ChoiceHolder(CheckedTextView row) {
      super(row);
      this.row = row;
    }
  }
}
