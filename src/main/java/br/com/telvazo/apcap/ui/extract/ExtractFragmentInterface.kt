/*
 * Lets extract page fragments reload on demand and ask their host for a retry snackbar.
 */
package br.com.telvazo.apcap.ui.extract

interface ExtractFragmentInterface {
    interface Fragment {
        fun loadItems()
        fun attachActivity(activity: Activity)
    }

    interface Activity {
        fun displaySnack(action: () -> Unit)
    }
}
