/*
 * Writes each password it is given into the supplied Preferences' password property.
 */
package com.elsadex.instaxminiplay.ui.settings

import com.elsadex.instaxminiplay.util.Preferences

class PasswordSaver(
    private val preferences: Preferences,
) : (String) -> Unit {

    override fun invoke(password: String) {
        this.preferences.password = password
    }

}
