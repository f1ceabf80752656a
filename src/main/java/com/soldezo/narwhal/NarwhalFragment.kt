/*
 * A React Native host fragment whose packages come from the app component's bridge. While the
 * fragment is attached, it is that bridge's registered fragment, which is how deep links and
 * activity results reach it.
 */
package com.soldezo.narwhal

import android.content.Context
import android.os.Bundle
import com.facebook.react.ReactFragment
import com.facebook.react.ReactPackage
import com.soldezo.androidapp.SoldezoApplication

/**
 * Hosts the Narwhal screens; the packages come from the app's bridge, which it registers with
 * while attached.
 */
class NarwhalFragment : ReactFragment() {
    private var bridge: NarwhalBridge<*>? = null

    override fun onAttach(context: Context) {
        // Looked up from the attaching context. Until this runs, getPackages yields an empty list.
        bridge = SoldezoApplication.componentOf(context).bridge()
        bridge?.fragment = this
        super.onAttach(context)
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared only if the bridge still points here, so a newer fragment that attached in the
        // meantime keeps its registration.
        if (bridge?.fragment === this) bridge?.fragment = null
    }

    override fun getPackages(): List<ReactPackage> = bridge?.modules?.packages ?: emptyList()

    companion object {
        fun create(componentName: String, launchOptions: Bundle): NarwhalFragment {
            val fragment = NarwhalFragment()
            fragment.arguments = ReactFragment.argumentsFor(componentName, launchOptions)
            return fragment
        }
    }
}
