/*
 * Binds one category header row of the home list. It shows the category's label, image and colour,
 * and sets a drop-down icon to 0 or 180 degrees depending on whether the presenter reports that
 * category as expanded. Header clicks are forwarded to the presenter. The presenter owns the
 * expanded state: this holder only reads it through isCategoryExpanded, and setExpanded animates
 * the icon to whatever state the caller passes in.
 */
package com.salesforce.android.knowledge.ui.internal.home;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.salesforce.android.knowledge.ui.R;
import com.salesforce.android.knowledge.ui.internal.models.DataCategoryInfo;

/**
 * ViewHolder for the category header views
 */
class CategoryHeaderViewHolder extends RecyclerView.ViewHolder {
    final HomePresenter mPresenter;
    final TextView mCategoryName;
    final ImageView mCategoryImage;
    final ImageView mDropDownIcon;

    /**
     * Rotation angles in degrees for the drop-down icon: a collapsed header shows the icon
     * unrotated, and an expanded header shows it turned half a turn.
     */
    static final int ICON_ORIENTATION_COLLAPSED = 0;
    static final int ICON_ORIENTATION_EXPANDED = 180;

    // Construction
    private CategoryHeaderViewHolder(View view, HomePresenter presenter) {
        super(view);
        mPresenter = presenter;
        mCategoryName = itemView.findViewById(R.id.knowledge_category_name);
        mCategoryImage = itemView.findViewById(R.id.knowledge_category_image);
        mDropDownIcon = itemView.findViewById(R.id.knowledge_icon_dropdown);

        // Keep the icon's pivot point at its centre so it rotates in place
        mDropDownIcon.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Integer division of the laid-out size, so a 25-pixel-wide icon gets pivot 12;
                // the pivot is recomputed on every layout change, so it follows any resize.
                mDropDownIcon.setPivotX((right - left) / 2);
                mDropDownIcon.setPivotY((bottom - top) / 2);
            }
        });
    }

    public static CategoryHeaderViewHolder create(View view, HomePresenter presenter) {
        return new CategoryHeaderViewHolder(view, presenter);
    }

    // Operations
    public Context getContext() {
        return itemView.getContext();
    }

    boolean isCategoryExpanded(DataCategoryInfo category) {
        return mPresenter.isCategoryExpanded(category);
    }

    /**
     * Sets the icon angle directly, without animation, from the presenter's current expanded
     * category, so a rebound holder shows the correct state at once.
     */
    public void setDataCategory(final Context context, final DataCategoryInfo dataCategory) {
        mCategoryName.setText(dataCategory.getLabel());
        mCategoryImage.setImageDrawable(dataCategory.getDrawable(context));
        mDropDownIcon.setRotation((isCategoryExpanded(dataCategory)) ? ICON_ORIENTATION_EXPANDED : ICON_ORIENTATION_COLLAPSED);
        itemView.setBackgroundColor(dataCategory.getColor());
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The presenter toggles the expanded category first, so the check below reads the
                // new state and the content description matches what was just done.
                mPresenter.onDataCategorySelected(dataCategory);
                if (isCategoryExpanded(dataCategory)) {
                    mDropDownIcon.setContentDescription(context.getString(R.string.knowledge_home_expanded));
                } else {
                    mDropDownIcon.setContentDescription(context.getString(R.string.knowledge_home_expand));
                }
            }
        });
    }

    /**
     * Unlike setDataCategory, this animates the turn and does not ask the presenter, so the caller
     * must pass the state to show.
     */
    public void setExpanded(boolean expanded) {
        RotateAnimation.rotate(
                mDropDownIcon,
                expanded ? ICON_ORIENTATION_EXPANDED : ICON_ORIENTATION_COLLAPSED);
    }
}
