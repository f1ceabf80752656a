/*
 * A RecyclerView that installs its own LinearLayoutManager in the inflation constructor, so the
 * list lays out without one being set elsewhere.
 */
package com.soldezo.orca.ui.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/** The vertical list of a wizard page's choices. */
public class WizardButtonRecyclerView extends RecyclerView {
  public WizardButtonRecyclerView(Context context, AttributeSet attrs) {
    super(context, attrs);
    // LinearLayoutManager defaults to vertical orientation.
    setLayoutManager(new LinearLayoutManager(context));
  }
}
