/*
 * Registers itself on the list when constructed. On each scroll it gives the header 4dp of
 * elevation while content lies above the viewport, and none at the top; detach unregisters it.
 */
package app.common.core.ui.scroll;

import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

/** Lifts the header (elevation) while the list under it is scrolled away from its top. */
public class HeaderScrollHelper extends RecyclerView.OnScrollListener {
  private final RecyclerView list;
  private final View header;
  private final float liftedElevation;

  public HeaderScrollHelper(RecyclerView list, View header) {
    this.list = list;
    this.header = header;
    // 4dp in pixels: at density 2.0 this is 8px.
    this.liftedElevation = 4 * header.getResources().getDisplayMetrics().density;
    list.addOnScrollListener(this);
  }

  @Override
  public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
    ViewCompat.setElevation(header, recyclerView.canScrollVertically(-1) ? liftedElevation : 0f);
  }

  public void detach() {
    list.removeOnScrollListener(this);
  }
}
