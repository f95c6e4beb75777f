// Stand-in for Google Places (com.google.android.libraries.places:places): not served from the registries here, and its server cannot be reached from this build.
package com.google.android.libraries.places.api.net

import com.google.android.libraries.places.api.model.AutocompleteSessionToken

class FindAutocompletePredictionsRequest private constructor(internal val query: String?, internal val country: String?) {
    class Builder internal constructor() {
        private var query: String? = null
        private var country: String? = null

        fun setQuery(query: String?) = apply { this.query = query }

        fun setCountry(country: String?) = apply { this.country = country }

        fun setSessionToken(sessionToken: AutocompleteSessionToken?) = this

        fun build() = FindAutocompletePredictionsRequest(query, country)
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
