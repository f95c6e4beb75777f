/*
 * Declares the two halves of the address map feature. The presenter does place lookups, geocoding,
 * location checks and saving, and the view receives results as callbacks. getAddressById and
 * saveAddress answer through View, while the geocoder and location methods return their values
 * directly.
 */
package co.evlenia.teacher.main.profile.address.maps

import android.app.Activity
import android.location.Location
import android.location.LocationManager

import co.evlenia.teacher.base.IPresenter
import co.evlenia.teacher.base.IView
import co.evlenia.teacher.model.AddressResponse
import co.evlenia.teacher.model.AddressWithName

import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.net.PlacesClient

interface MapsContract {

    interface View : IView<Presenter> {
        fun onFailure(errorMessages: String)
        fun onSuccessSaveAddress(response: AddressResponse)
        /**
         * The place may be null, and the fragment then hides the name.
         */
        fun onSuccessAddressById(response: Place?)
    }

    interface Presenter : IPresenter<View> {
        fun getAddressById(placeId: String)
        /**
         * Returns null when no address is found or the lookup throws.
         */
        fun getAddressFromGeocoder(activity: Activity, latLng: LatLng): AddressWithName?
        fun showTurnGPSQuestion(activity: Activity)
        fun getLastKnownLocation(locationManager: LocationManager): Location?
        fun saveAddress(body: AddressResponse.Data)
        fun isGPSEnabled(locationManager: LocationManager): Boolean
        fun isNetworkEnabled(locationManager: LocationManager): Boolean
        /**
         * Must be called before getAddressById, which uses this client.
         */
        fun setPlaceClient(client: PlacesClient)

    }
}
