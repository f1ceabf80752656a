package com.selviren.mobile.sdk.core.util.platform

import android.content.res.TypedArray
import com.selviren.mobile.sdk.api.KlarnaEnvironment
import com.selviren.mobile.sdk.api.KlarnaRegion
import com.selviren.mobile.sdk.api.KlarnaResourceEndpoint
import com.selviren.mobile.sdk.api.KlarnaTheme

/**
 * Read KlarnaEnvironment enum value of the [TypedArray].
 *
 * @param styleable the R.styleable id for the attribute.
 *
 * @return the index decoded to KlarnaEnvironment.
 */
internal fun TypedArray.readKlarnaEnvironment(styleable: Int): KlarnaEnvironment? {
    // Checking hasValue first separates an absent attribute from one set to index 0.
    return if (hasValue(styleable)) {
        val index = getInt(styleable, 0)
        // The XML integer is the enum ordinal, so reordering KlarnaEnvironment constants changes
        // how existing layouts are read; out-of-range values give null.
        if (index in KlarnaEnvironment.values().indices) {
            KlarnaEnvironment.values()[index]
        } else {
            null
        }
    } else {
        null
    }
}

/**
 * Read KlarnaRegion enum value of the [TypedArray].
 *
 * @param styleable the R.styleable id for the attribute.
 *
 * @return the index decoded to KlarnaRegion.
 */
internal fun TypedArray.readKlarnaRegion(styleable: Int): KlarnaRegion? {
    return if (hasValue(styleable)) {
        val index = getInt(styleable, 0)
        // Same ordinal rule: the attribute order must match KlarnaRegion declaration order.
        if (index in KlarnaRegion.values().indices) {
            KlarnaRegion.values()[index]
        } else {
            null
        }
    } else {
        null
    }
}

/**
 * Read KlarnaResourceEndpoint enum value of the [TypedArray].
 *
 * @param styleable the R.styleable id for the attribute.
 *
 * @return the index decoded to KlarnaResourceEndpoint.
 */
fun TypedArray.readKlarnaResourceEndpoint(styleable: Int): KlarnaResourceEndpoint? {
    return if (hasValue(styleable)) {
        val index = getInt(styleable, 0)
        // Same ordinal rule for KlarnaResourceEndpoint; an unknown index yields null instead of
        // throwing.
        if (index in KlarnaResourceEndpoint.values().indices) {
            KlarnaResourceEndpoint.values()[index]
        } else {
            null
        }
    } else {
        null
    }
}

/**
 * Read string value of the [TypedArray].
 *
 * @param styleable the R.styleable id for the attribute.
 *
 * @return the string value or `null`.
 */
internal fun TypedArray.readString(styleable: Int): String? {
    return if (hasValue(styleable)) {
        // May still return null when the attribute holds a value that is not text.
        getString(styleable)
    } else {
        null
    }
}

/**
 * Read KlarnaTheme enum value of the [TypedArray].
 *
 * @param styleable the R.styleable id for the attribute.
 *
 * @return the index decoded to KlarnaTheme.
 */
internal fun TypedArray.readKlarnaTheme(styleable: Int): KlarnaTheme? {
    return if (hasValue(styleable)) {
        val index = getInt(styleable, 0)
        // Same ordinal rule for KlarnaTheme; adding constants only at the end keeps existing
        // values valid.
        if (index in KlarnaTheme.values().indices) {
            KlarnaTheme.values()[index]
        } else {
            null
        }
    } else {
        null
    }
}
