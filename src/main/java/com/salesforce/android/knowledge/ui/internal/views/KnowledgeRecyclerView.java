/*
 * A RecyclerView that schedules one extra layout request after each attach to a window.
 */
package com.salesforce.android.knowledge.ui.internal.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class KnowledgeRecyclerView extends RecyclerView {

	public KnowledgeRecyclerView(Context context) {
		super(context);
	}

	public KnowledgeRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public KnowledgeRecyclerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		// Request a layout pass once the attach has been handled.
		this.post(new Runnable() {
			@Override
			public void run() {
				KnowledgeRecyclerView.this.requestLayout();
			}
		});
	}
}
