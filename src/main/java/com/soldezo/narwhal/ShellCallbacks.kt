/*
 * Host-activity operations the Shell module relies on: Kount data collection that completes with a
 * Throwable or null, file picking with a nullable result, country sets, and transaction notices.
 */
package com.soldezo.narwhal

import com.soldezo.datatypes.Country

/**
 * What the Shell module asks of the host activity.
 */
interface ShellCallbacks {
    fun collectKountData(kountId: String, completionCallback: (Throwable?) -> Unit)

    fun pickFile(acceptedTypes: MutableList<String>, callback: (PickedFile?) -> Unit)

    fun getSourceCountries(): Set<Country>

    fun getDestinationCountries(source: Country): Set<Country>

    fun onTransactionSubmitted(transactionId: String, firstTransaction: Boolean, expedited: Boolean, scheduled: Boolean)
}
