package br.com.telvazo.apcap.ui.perfil

import android.content.Context
import android.content.Intent

import org.jetbrains.anko.intentFor

/**
 * Builds an explicit Intent that opens PerfilActivityExpiration from any Context, using Anko's
 * intentFor.
 */
fun Context.createPerfilActivityIntent(): Intent = intentFor<PerfilActivityExpiration>()
