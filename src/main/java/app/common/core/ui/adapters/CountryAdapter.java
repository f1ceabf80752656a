/*
 * Gives a spinner a list of countries. ArrayAdapter inflates and recycles the platform text rows,
 * and each row, closed or in the dropdown, then has its text replaced by the country's localized
 * name.
 */
package app.common.core.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.soldezo.datatypes.Country;

import java.util.List;

import app.common.core.platform.geo.countries.CountryNames;

/** Countries for a spinner, shown by their display names. */
public class CountryAdapter extends ArrayAdapter<Country> {
  public CountryAdapter(Context context, List<Country> countries) {
    super(context, android.R.layout.simple_spinner_item, countries);
    setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
  }

  /**
   * Both platform layouts have a TextView root, so the cast holds; withCode is false, so the
   * alpha-3 code is left off.
   */
  private View named(View view, int position) {
    ((TextView) view).setText(CountryNames.getDisplayName(getItem(position), getContext().getResources(), false));
    return view;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    return named(super.getView(position, convertView, parent), position);
  }

  @Override
  public View getDropDownView(int position, View convertView, ViewGroup parent) {
    return named(super.getDropDownView(position, convertView, parent), position);
  }
}
