/*
 * Holds one grid option's selected and requested flags with its certificate.
 */
package br.com.telvazo.apcap.ui.certificateselection

import br.com.telvazo.apcap.data.local.models.CertificateModel

data class CertificateOptionModel(
        var selected: Boolean = false,
        var requested: Boolean = false,
        var certificate: CertificateModel? = null
)
