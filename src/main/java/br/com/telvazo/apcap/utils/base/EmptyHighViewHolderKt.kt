/*
 * Inflates the empty footer layout, parented to this ViewGroup but not attached, inside an
 * EmptyHighViewHolder.
 */
@file:JvmName("EmptyHighViewHolderKt")

package br.com.telvazo.apcap.utils.base

import android.view.LayoutInflater
import android.view.ViewGroup

import br.com.telvazo.apcap.R

fun ViewGroup.getEmptyViewHolder() = EmptyHighViewHolder(
    LayoutInflater.from(context).inflate(R.layout.empty_footer, this, false)
)
