/*
 * Replaces glossary markers in text with the singular or plural word from the app config held by
 * PreferencesHelper, cased upper, capitalized or lower according to the marker.
 */
package br.com.telvazo.apcap.utils.extensions

import br.com.telvazo.apcap.data.local.PreferencesHelper

enum class GlossaryType(val toReplace: String, private val uppercase: Boolean, private val capitalize: Boolean, private val plural: Boolean) {
    UPPERCASE_PLURAL("!UP!", true, false, true),
    CAPITALIZE_PLURAL("!CP!", false, true, true),
    LOWERCASE_PLURAL("!LP!", false, false, true),
    UPPERCASE_SINGULAR("!US!", true, false, false),
    CAPITALIZE_SINGULAR("!CS!", false, true, false),
    LOWERCASE_SINGULAR("!LS!", false, false, false);

    companion object {
        fun replaceGlossary(string: String): String{
            // Only the first marker found, in declaration order, is replaced. A string holding
            // both !UP! and !LS! gets !UP! replaced but keeps !LS!.
            return GlossaryType.values().firstOrNull {
                string.contains(it.toReplace)
            }?.replace(string) ?: string
        }
    }

    fun replace(string: String): String?{
        val glossaryWord = if(plural){
            // With no config or glossary the word is empty, so the marker is simply removed.
            PreferencesHelper.getInstance().getAppConfig()?.glossario?.certificados ?: ""
        } else {
            PreferencesHelper.getInstance().getAppConfig()?.glossario?.certificado ?: ""
        }

        // uppercase is checked before capitalize, so it wins if both flags are set.
        val replaceWith = if(uppercase) {
            glossaryWord.toUpperCase()
        } else {
            if(capitalize) {
                glossaryWord.capitalizeFirstLetter()
            } else {
                glossaryWord.toLowerCase()
            }
        }

        return string.replace(toReplace, replaceWith)
    }
}
