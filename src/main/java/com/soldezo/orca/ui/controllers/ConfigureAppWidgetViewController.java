/*
 * Configuration screen for an app widget's source and target countries. The user picks a send
 * country, the receive spinner is refilled with destinations that pass the corridor check, and OK
 * saves the pair for this widget id. OK also dispatches an analytics event, returns RESULT_OK,
 * broadcasts a widget update and finishes. Because the result is preset to RESULT_CANCELED on
 * attach, leaving any other way cancels the configuration. Initial selections come from the
 * corridor in the injected cache, read in onCreate and again each time the view is created.
 */
package com.soldezo.orca.ui.controllers;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.widget.AppCompatSpinner;

import butterknife.BindView;

import com.soldezo.androidapp.R;
import com.soldezo.androidapp.SoldezoApplication;
import com.soldezo.core.platform.Dispatcher;
import com.soldezo.androidapp.prefs.ForexRateCache;
import com.soldezo.datatypes.Corridor;
import com.soldezo.datatypes.Country;

import app.common.core.analytics.events.WidgetEvents;
import shared.common.core.countries.CountryUtils;
import app.common.core.platform.geo.countries.CorridorCrosses;
import app.common.core.ui.adapters.CountryAdapter;
import app.common.core.ui.controllers.ControllerLayout;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import javax.inject.Inject;

@ControllerLayout(R.layout.activity_configure_appwidget)
public class ConfigureAppWidgetViewController extends AppBarViewController<LinearLayout> {

    public static final String TAG = ConfigureAppWidgetViewController.class.getSimpleName();

    @Inject
    ForexRateCache corridorStore;

    @BindView(R.id.send_country)
    AppCompatSpinner _send;

    @BindView(R.id.receive_country)
    AppCompatSpinner _receive;

    private Corridor corridor;
    private final int widgetId;

    public ConfigureAppWidgetViewController(int widgetId) {
        super(TAG);
        this.widgetId = widgetId;
    }

    /**
     * Casts the context to Activity, so any other context type throws ClassCastException. Returns
     * null while no context is set.
     */
    private Activity getActivity() {
        return getContext() != null ?
                (Activity) getContext() :
                null;
    }

    private void sendWidgetUpdate(Activity activity) {
        Intent updateWidgetIntent = com.soldezo.androidapp.activities.WidgetIntents.createUpdateIntent(activity, widgetId);
        activity.sendBroadcast(updateWidgetIntent);
    }

    /**
     * The widget host reads EXTRA_APPWIDGET_ID from the result intent to tell which widget the
     * result is for.
     */
    private void setWidgetResult(Activity activity, int resultCode) {
        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        activity.setResult(resultCode, resultValue);
    }

    /**
     * Sorts by display name with a PRIMARY-strength collator, so case and accent differences do
     * not affect order. A selected country missing from the list leaves the spinner at its default
     * position.
     */
    private void populateSpinner(Spinner spinner, Set<Country> countries, Country selected) {
        List<Country> entries = new ArrayList<>(countries);
        final Collator collator = Collator.getInstance();
        collator.setStrength(Collator.PRIMARY);
        final Resources resources = getContext().getResources();
        Collections.sort(entries, (lhs, rhs) -> {
            String p1 = app.common.core.platform.geo.countries.CountryNames.getDisplayName(lhs, resources, false);
            String p2 = app.common.core.platform.geo.countries.CountryNames.getDisplayName(rhs, resources, false);
            return collator.compare(p1, p2);
        });
        spinner.setAdapter(new CountryAdapter(spinner.getContext(), entries));
        if (null != selected) {
            // indexOf relies on Country.equals to find the country again among the sorted entries.
            int selectedIndex = entries.indexOf(selected);
            if (selectedIndex >= 0) {
                spinner.setSelection(selectedIndex);
            }
        }

    }

    private void updateReceiveCountries(Country source) {
        // With a null source the receive spinner is emptied.
        Set<Country> destCountries = Collections.emptySet();
        if (source != null) {
            // Destination d is kept only if the corridor (source, d) has at least one cross whose
            // source and target differ. Crosses [(A,A)] drop d, while [(A,A),(A,B)] keep it.
            // Sets.filter is a lazy view, and populateSpinner copies it once.
            destCountries = Sets.filter(CountryUtils.destinationsFor(source), country -> 0 < Sets.filter(ImmutableSet.copyOf(CorridorCrosses.forCorridor(new Corridor(source, country))), x -> !Objects.equals(x.getSource(), x.getTarget())).size());
        }

        Country countrySelected = null;
        // The previous target is preselected only if the spinner has a selection, a corridor
        // exists and the send country still matches that corridor's source.
        if (_receive.getSelectedItemPosition() != -1 && corridor != null && source != null && source.equals(corridor.getSource())) {
            countrySelected = corridor.getTarget();
        }

        populateSpinner(_receive, destCountries, countrySelected);
    }

    /**
     * Throws if no activity is attached. It saves through the application's ForexRateCache, and
     * sets RESULT_OK before finish so the host receives it.
     */
    private void confirmCorridor(Country source, Country target) {
        Activity activity = Preconditions.checkNotNull(getActivity());
        SoldezoApplication.from(getContext()).getForexRateCache().saveCorridor(widgetId, source, target);
        Dispatcher.dispatch(new WidgetEvents.CorridorConfigured(new Corridor(source, target)));
        setWidgetResult(activity, Activity.RESULT_OK);
        sendWidgetUpdate(activity);
        activity.finish();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Preset here so that back, cancel or any exit other than OK reports cancellation.
        setWidgetResult(Preconditions.checkNotNull(getActivity()), Activity.RESULT_CANCELED);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        getInjector().inject(this);

        corridor = corridorStore.getCorridor();
    }

    @Override
    public void onViewCreated(Context context, LinearLayout view) {
        super.onViewCreated(context, view);

        // Read again so that a recreated view reflects the corridor stored at that time.
        corridor = corridorStore.getCorridor();

        Country source = null;
        if (null != corridor) {
            source = corridor.getSource();
        }

        // The send spinner is filled first, and the receive list is then derived from the saved
        // source.
        populateSpinner(_send, CountryUtils.sourceCountries(), source);
        updateReceiveCountries(source);
    }

    @Override
    public void onViewAttached(Context context, LinearLayout view) {
        super.onViewAttached(context, view);

        _send.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                updateReceiveCountries((Country) _send.getSelectedItem());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                updateReceiveCountries(null);
            }
        });

        // getSelectedItem returns null when a spinner has no selection, so an empty receive list
        // passes a null target.
        view.findViewById(R.id.ok).setOnClickListener(v -> confirmCorridor((Country) _send.getSelectedItem(),
                (Country) _receive.getSelectedItem()));
        // Cancel only navigates back; the RESULT_CANCELED set in onAttach stays in place.
        view.findViewById(R.id.cancel).setOnClickListener(v -> post(new app.common.core.ui.events.BackEvent()));
    }
}
