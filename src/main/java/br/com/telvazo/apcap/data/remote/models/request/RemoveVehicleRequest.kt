/*
 * Wraps a single vehicle id as a non-null Int, so an id must always be given.
 */
package br.com.telvazo.apcap.data.remote.models.request

data class RemoveVehicleRequest(var idVeiculo: Int)
