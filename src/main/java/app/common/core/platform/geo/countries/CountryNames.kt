package app.common.core.platform.geo.countries

import android.content.res.Resources
import androidx.core.os.ConfigurationCompat
import com.soldezo.datatypes.Country
import java.util.Locale

/** Country names as the user reads them. */
object CountryNames {
    /** The country's name in the resources' language; withCode adds its alpha-3 code. */
    @JvmStatic
    fun getDisplayName(country: Country, resources: Resources, withCode: Boolean): String {
        // The name follows the first locale of the resources' configuration, not the process
        // default, so it tracks the app's language.
        val name = Locale("", country.alpha2).getDisplayCountry(ConfigurationCompat.getLocales(resources.configuration)[0])
        // For example, "Spain (ESP)" with the code, or "Spain" without it.
        return if (withCode) "$name (${country.alpha3})" else name
    }
}
