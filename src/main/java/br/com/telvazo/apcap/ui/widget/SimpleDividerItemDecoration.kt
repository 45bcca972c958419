package br.com.telvazo.apcap.ui.widget

import android.content.Context
import android.support.v7.widget.DividerItemDecoration

/**
 * A line between the rows of a vertical list, drawn with the theme's list divider.
 */
class SimpleDividerItemDecoration(context: Context) :
    DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
