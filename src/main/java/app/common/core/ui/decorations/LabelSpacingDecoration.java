package app.common.core.ui.decorations;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Puts space above each item of one view type (the labels), except at the top of the list. */
public class LabelSpacingDecoration extends RecyclerView.ItemDecoration {
  private final int viewType;
  private final int spaceTop;

  public LabelSpacingDecoration(int viewType, int spaceTop) {
    this.viewType = viewType;
    this.spaceTop = spaceTop;
  }

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    int position = parent.getChildAdapterPosition(view);
    RecyclerView.Adapter<?> adapter = parent.getAdapter();
    // A view being removed reports NO_POSITION (-1), so it fails the position > 0 check too. The
    // first item never gets the space.
    if (position > 0 && adapter != null && adapter.getItemViewType(position) == viewType) {
      outRect.top = spaceTop;
    }
  }
}
