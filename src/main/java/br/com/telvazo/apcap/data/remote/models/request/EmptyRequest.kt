/*
 * Declares no properties; as a plain class, instances compare by identity, not value.
 */
package br.com.telvazo.apcap.data.remote.models.request

class EmptyRequest
