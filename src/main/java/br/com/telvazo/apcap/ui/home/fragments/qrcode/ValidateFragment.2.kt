package br.com.telvazo.apcap.ui.home.fragments.qrcode

/**
 * Request codes that tell apart the results of the three code-entry screens.
 */
private const val REQUEST_ADD_CONTROL_NUMBER = 201

private const val REQUEST_ADD_SECURITY_CODE = 202

private const val REQUEST_ADD_AUTH_CODE = 203

private const val CAMERA_PERMISSION_CODE = 101

fun createValidateFragment() = ValidateFragment()
