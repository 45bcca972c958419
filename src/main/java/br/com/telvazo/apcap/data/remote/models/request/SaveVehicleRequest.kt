/*
 * Mutable vehicle data where only modelo may be null; placa and codigoTipoVeiculo are required
 * strings.
 */
package br.com.telvazo.apcap.data.remote.models.request

data class SaveVehicleRequest(var modelo: String?, var placa: String, var codigoTipoVeiculo: String)
