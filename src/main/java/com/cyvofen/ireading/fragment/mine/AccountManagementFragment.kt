/*
 * Shows a preference screen inside the single-child host, which places the nested
 * PreferencesFragment in its container; that fragment loads its entries from an XML resource.
 */
package com.cyvofen.ireading.fragment.mine

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceFragmentCompat
import com.cyvofen.ireading.R

class AccountManagementFragment: BaseSingleFragment() {
    class PreferencesFragment: PreferenceFragmentCompat() {
        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            addPreferencesFromResource(R.xml.d)
        }
    }

    override fun onCreateFragment(): Fragment {
        return PreferencesFragment()
    }
}
