package br.com.telvazo.apcap.utils.helpers

import android.support.design.bottomnavigation.LabelVisibilityMode
import android.support.design.widget.BottomNavigationView

object BottomNavigationViewHelper {

    /**
     * With more than three items the bar "shifts": only the selected item shows its label and the
     * items move when selected. This keeps every label showing and the items in place.
     */
    fun removeShiftMode(view: BottomNavigationView) {
        view.labelVisibilityMode = LabelVisibilityMode.LABEL_VISIBILITY_LABELED
        view.isItemHorizontalTranslationEnabled = false
    }
}
