/*
 * Masks a password field by showing every character as an asterisk while keeping the real length,
 * so the field's underlying text is unchanged.
 */
package br.com.telvazo.apcap.utils

import android.text.method.PasswordTransformationMethod
import android.view.View

class InputPasswordTransformationMethod: PasswordTransformationMethod() {
    override fun getTransformation(source: CharSequence?, view: View?): CharSequence = PasswordCharSequence(source)

    private inner class PasswordCharSequence constructor(private val mSource: CharSequence?) : CharSequence {
        override val length: Int get() = mSource!!.length

        override fun get(index: Int): Char = '*'

        // subSequence returns the real characters, not asterisks.
        override fun subSequence(startIndex: Int, endIndex: Int): CharSequence = mSource!!.subSequence(startIndex, endIndex)
    }
}
