/*
 * Wizard screen that lists choices and reports the user's pick as a SelectionEvent. onViewAttached
 * builds the adapter, header and scroll helper, and onViewCreated uses them to apply the skip
 * menu, filter, title and other text sources that the setters store. Without a button, every
 * selection change posts an event at once; with one, the button shows only while something is
 * selected and posts on click. The selected choice's key is saved and restored under a key built
 * from stateKey.
 */
package com.soldezo.orca.ui.controllers;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.soldezo.androidapp.R;
import com.soldezo.orca.ui.views.IconSpanButton;
import com.soldezo.orca.ui.views.WizardButtonRecyclerView;

import app.common.core.ui.adapters.ChoiceAdapter;
import com.soldezo.orca.platform.data.models.Choice;
import app.common.core.ui.choices.ChoiceListItem;
import app.common.core.ui.choices.ChoiceLists;
import app.common.core.ui.choices.MenuItemSpec;
import app.common.core.ui.controllers.ControllerEvent;
import app.common.core.ui.controllers.ControllerLayout;
import app.common.core.ui.decorations.LabelSpacingDecoration;
import app.common.core.ui.header.HeaderFilter;
import app.common.core.ui.header.WizardHeader;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

@ControllerLayout(R.layout.view_choice)
@SuppressWarnings({"unused", "unchecked"})
public class ChoiceViewController extends AppBarViewController<LinearLayout> {

    @BindView(R.id.wizard_header_root)
    ViewGroup _header;

    @BindView(R.id.list)
    WizardButtonRecyclerView _list;

    @BindView(R.id.button)
    IconSpanButton _button;

    private rx.functions.Func1<Context, CharSequence> titleSource;
    private rx.functions.Func1<Context, CharSequence> subtitleSource;
    private rx.functions.Func1<Context, CharSequence> infoSource;
    private rx.functions.Func1<Context, CharSequence> buttonTextSource;
    private rx.functions.Func1<Context, Drawable> iconSource;

    private Choice selectedChoice;
    private ChoiceAdapter choiceAdapter;
    private WizardHeader header;
    private boolean deselectable = false;
    // Set when the title source changes; onViewCreated applies the title only while this is true,
    // then clears it.
    private boolean titleChanged;
    private boolean skipEnabled;
    // Must not be null; the constructor rejects null with checkNotNull.
    private final List<ChoiceListItem> choices;
    private app.common.core.ui.scroll.HeaderScrollHelper listHelper;
    private final boolean hasButton;
    private final String stateKey;

    private HeaderFilter filter = new HeaderFilter.Default();

    public ChoiceViewController(List<ChoiceListItem> choices, boolean hasButton, String stateKey) {
        this.choices = Preconditions.checkNotNull(choices);
        this.stateKey = stateKey;
        this.hasButton = hasButton;
    }

    // Posts even a null choice, which is how a cleared or skipped selection is reported.
    private void selectChoice(Choice choice) {
        post(new SelectionEvent(choice));
    }

    // With a button, clearing the selection hides the button. Without one, the same change posts
    // SelectionEvent(null).
    private void refreshSelection() {
        if (hasButton) {
            app.common.core.ui.ViewUtils.setVisible(_button, selectedChoice != null);
        } else {
            selectChoice(selectedChoice);
        }
    }

    // A suffix of "q1" gives "ChoiceViewController[q1].SelectedItem", so instances with different
    // stateKeys can share one bundle. A null suffix yields "[null]".
    private static String buildStateKey(String suffix) {
        return String.format(Locale.US, "ChoiceViewController[%s].SelectedItem", suffix);
    }

    @Override
    protected void onRestoreState(Bundle state) {
        // An absent or empty saved key keeps the current selection.
        String key = state.getString(buildStateKey(this.stateKey));
        if (!Strings.isNullOrEmpty(key)) {
            this.selectedChoice = ChoiceLists.findByKey(choices, key);
        }
        super.onRestoreState(state);
    }

    @Override
    protected void onSaveState(Bundle state) {
        super.onSaveState(state);
        // Nothing is saved without a selection, so a later restore leaves selectedChoice as it is.
        if (null != selectedChoice) {
            state.putString(buildStateKey(this.stateKey), selectedChoice.getKey());
        }
    }

    public List<View> getFocusableViews() {
        // Order is the visible header views, then the list, then the button if visible. header is
        // null until onViewAttached has run.
        List<View> allViews = com.google.common.collect.Lists.newArrayList(com.google.common.collect.Iterables.filter(header.getViews(), app.common.core.ui.ViewUtils::isVisible));
        allViews.add(_list);
        if (app.common.core.ui.ViewUtils.isVisible(_button)) {
            allViews.add(_button);
        }
        return allViews;
    }

    @Override
    protected void onViewCreated(Context context, LinearLayout view) {
        super.onViewCreated(context, view);
        // Replaces the false set when the adapter was built with the deselectable flag.
        choiceAdapter.setDeselectable(deselectable);
        if (skipEnabled) {
            // Skip clears the selection and then refreshes. Without a button that posts
            // SelectionEvent(null); with one it hides the button.
            header.getToolbar().setMenuItems(Collections.singletonList(new MenuItemSpec(R.id.menu_skip, -1, R.string.skip)), itemId -> {
                if (itemId == R.id.menu_skip) {
                    setSelectedChoice(null);
                    refreshSelection();
                    return true;
                }
                return false;
            });
        } else {
            header.getToolbar().setMenuItems(Collections.emptyList(), null);
        }
        header.getToolbar().setFilter(filter);

        // If titleSource was set to null after a change, the title becomes empty rather than being
        // left unchanged.
        if (titleChanged) {
            CharSequence title = titleSource != null ? titleSource.call(context) : "";
            header.getToolbar().setTitle(title);
            titleChanged = false;
        }
        // Sources that are unset leave the matching header parts untouched.
        if (subtitleSource != null) {
            header.setSubtitle(subtitleSource.call(context));
        }
        if (infoSource != null) {
            header.setInfo(infoSource.call(context));
        }
        if (iconSource != null) {
            header.setIcon(iconSource.call(context));
        }

        if (buttonTextSource != null) {
            _button.setText(buttonTextSource.call(context));
        }
    }

    @Override
    protected void onViewAttached(Context context, LinearLayout view) {
        super.onViewAttached(context, view);
        // The adapter is rebuilt on every attach, so setSelectedChoice must not run before the
        // first attach.
        choiceAdapter = new ChoiceAdapter();
        choiceAdapter.setDeselectable(false);
        // A selection stores the choice and a deselection stores null. Either way refreshSelection
        // then updates the button or posts the event.
        choiceAdapter.setOnChoiceChangedListener((choice, selected) -> {
            if (selected) {
                setSelectedChoice(choice);
            } else {
                setSelectedChoice(null);
            }
            refreshSelection();
        });
        // The adapter receives the restored selection so that it shows as chosen.
        choiceAdapter.setItems(choices, selectedChoice);

        _list.setAdapter(choiceAdapter);
        int labelTop = context.getResources().getDimensionPixelSize(R.dimen.wizard_list_label_top);
        _list.addItemDecoration(new LabelSpacingDecoration(ChoiceAdapter.VIEW_TYPE_CHOICE, labelTop));

        header = new WizardHeader(_header);
        header.getToolbar().setOnNavigationClick(view1 -> {
            post(new app.common.core.ui.events.BackEvent());
            return null;
        });
        // Marks the title for re-applying whenever a source exists, since the header was just
        // rebuilt.
        titleChanged = null != titleSource;

        // Posts the selection current at the moment of the click, not the one at attach time.
        _button.setOnClickListener(view1 -> selectChoice(selectedChoice));
        // Shown only for a choice already made; refreshSelection updates it.
        app.common.core.ui.ViewUtils.setVisible(_button, hasButton && selectedChoice != null);
        listHelper = new app.common.core.ui.scroll.HeaderScrollHelper(_list, _header);
    }

    @Override
    protected void onViewDetached(Context context, LinearLayout view) {
        // The helper is detached and dropped before the parent detaches; the next attach creates a
        // new one.
        listHelper.detach();
        listHelper = null;
        super.onViewDetached(context, view);
    }

    public void setFilter(HeaderFilter filter) {
        this.filter = filter;
    }

    // current 2 and total 5 format R.string.title_question_count_fmt with 2 and 5, read from the
    // context when the title is applied.
    public void setQuestionCount(int current, int total) {
        setTitleSource((ctx) -> ctx.getString(R.string.title_question_count_fmt, current, total));
        titleChanged = true;
        invalidate();
    }

    // Needs the adapter from onViewAttached, and pushes the value into it so the list highlight
    // matches.
    protected void setSelectedChoice(Choice value) {
        selectedChoice = value;
        choiceAdapter.setSelected(selectedChoice);
    }

    // The menu is rebuilt from this flag when onViewCreated next runs.
    public void setSkipEnabled(boolean skipEnabled) {
        this.skipEnabled = skipEnabled;
        invalidate();
    }

    public void setInfoSource(rx.functions.Func1<Context, CharSequence> message) {
        infoSource = message;
        invalidate();
    }

    public void setTitleSource(rx.functions.Func1<Context, CharSequence> titleSource) {
        this.titleSource = titleSource;
        titleChanged = true;
        invalidate();
    }

    public static class SelectionEvent extends ControllerEvent {
        public final Choice choice;

        public SelectionEvent(Choice choice) {
            this.choice = choice;
        }
    }
}
