// Stand-in for Google Places (com.google.android.libraries.places:places): not served from the registries here, and its server cannot be reached from this build.
package com.google.android.libraries.places.api.model

class AutocompleteSessionToken private constructor() {
    companion object {
        @JvmStatic
        fun newInstance() = AutocompleteSessionToken()
    }
}
