/*
 * Presenter for the address map feature. It reaches the Places SDK, the platform Geocoder and
 * LocationManager, and the backend save endpoint. attach stores the view that receives the
 * asynchronous results. setPlaceClient must come before getAddressById. detach disposes the save
 * subscriptions. Toasts and permission checks use the application context taken from the
 * preferences helper, so they do not depend on the attached view.
 */
package co.evlenia.teacher.main.profile.address.maps

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.provider.Settings
import android.util.Log
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat

import co.evlenia.teacher.R
import co.evlenia.teacher.base.BasePresenter
import co.evlenia.teacher.data.api.CoreService
import co.evlenia.teacher.data.local.PreferencesHelper
import co.evlenia.teacher.model.AddressResponse
import co.evlenia.teacher.model.AddressWithName

import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.net.FetchPlaceRequest
import com.google.android.libraries.places.api.net.PlacesClient

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.util.Locale

class MapsPresenter(coreServices: CoreService, pref: PreferencesHelper) :
    BasePresenter(),
    MapsContract.Presenter {

    private var context: Context

    /**
     * Any callback that fires before attach throws, because this property is lateinit.
     */
    override lateinit var view: MapsContract.View
    private val compositeDisposable: CompositeDisposable = CompositeDisposable()
    lateinit var placesClient: PlacesClient

    init {
        this.coreServices = coreServices
        this.preferencesHelper = pref
        context = pref.context
    }

    override fun attach(view: MapsContract.View) {
        this.view = view
    }

    override fun detach() {
        // A disposed CompositeDisposable disposes anything added later at once, so a saveAddress
        // after detach never delivers a result.
        this.compositeDisposable.dispose()
    }

    override fun setPlaceClient(client: PlacesClient) {
        placesClient = client
    }

    override fun getAddressById(placeId: String) {
        Log.d("getAddressById", "---------> ${placeId}")
        // Only these four fields are requested, so any other getter on the returned Place yields
        // null.
        val placeFields = arrayListOf(
            Place.Field.ID,
            Place.Field.NAME,
            Place.Field.LAT_LNG,
            Place.Field.ADDRESS
        )
        val request = FetchPlaceRequest.newInstance(placeId, placeFields)
        placesClient.fetchPlace(request)
            .addOnSuccessListener {
                Log.d("onSUCCESS", "---------> ${it.place}")
                view.onSuccessAddressById(it.place)
            }
            .addOnFailureListener {
                // A failure only shows a toast from the presenter's context; no View method is
                // called on this path.
                Log.d("onERROR", "---------> ${it.cause}")
                Toast.makeText(
                    context,
                    context.getString(R.string.unable_to_get_location),
                    Toast.LENGTH_SHORT
                ).show()
            }

    }

    override fun getAddressFromGeocoder(
        activity: Activity,
        latLng: LatLng
    ): AddressWithName? {
        var addresses: MutableList<Address>
        val geocoder = Geocoder(activity.applicationContext, Locale.getDefault())
        var address: Address? = null
        var result: AddressWithName? = null
        try {
            // The lookup blocks the calling thread and asks for at most one result. An
            // IOException, for example with no network, lands in the catch and leaves result null.
            addresses = geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1)
            when {
                addresses.isEmpty() -> Toast.makeText(
                    activity,
                    "Unable to load address",
                    Toast.LENGTH_SHORT
                ).show()
                // Equivalent to an else branch, because an empty list was handled just above.
                addresses.size > 0 -> {
                    address = addresses[0]
                    // Coordinates come from the geocoded Address, not from the tapped latLng,
                    // along with its first address line and postal code. The other positions are
                    // null.
                    result = AddressWithName(
                        null,
                        address.latitude,
                        address.longitude,
                        null,
                        null,
                        address.getAddressLine(0),
                        address?.postalCode
                    )
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result
    }

    override fun showTurnGPSQuestion(activity: Activity) {
        AlertDialog.Builder(activity)
            .setTitle("Turn On GPS")
            .setMessage("To access location you need to turn on GPS")
            .setPositiveButton(android.R.string.yes) { _, _ ->
                val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                // The request code lets the calling activity react in onActivityResult once the
                // user returns from the system location settings.
                activity.startActivityForResult(intent, MapsActivity.REQUEST_LOCATION_SETTING)

            }
            .setNegativeButton(android.R.string.no) { dialog, which ->
                // do nothing
            }
            .setIcon(android.R.drawable.ic_dialog_alert)
            .show()
    }

    override fun getLastKnownLocation(locationManager: LocationManager): Location? {

        var bestLocation: Location? = null
        val isGpsEnabled = isGPSEnabled(locationManager)
        val isNetworkEnabled = isNetworkEnabled(locationManager)
        // Both flags are already computed, so the non-short-circuit or costs nothing. With both
        // providers off, the method returns null without reading any location.
        if (isGpsEnabled or isNetworkEnabled) {

            // Passing true lists only providers that are currently enabled.
            val providers = locationManager.getProviders(true)
            // Either fine or coarse permission is enough. Without both, the method returns null.
            if (ActivityCompat.checkSelfPermission(
                    context,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(
                    context,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                for (index in providers.indices) {
                    // For example, if GPS reports 20 m and network reports 150 m, GPS is kept.
                    // Providers with no cached fix return null and are skipped.
                    val location = locationManager.getLastKnownLocation(providers[index])
                    if (location != null)
                        // accuracy is a radius in meters, so smaller is better
                        if (bestLocation == null || location.accuracy < bestLocation.accuracy) {
                            bestLocation = location
                        }
                }

            }

        }
        return bestLocation

    }

    override fun saveAddress(body: AddressResponse.Data) {
        view.showLoading()
        val service = coreServices
        val coreServiceApi = service.coreModule
        // A missing token or selected school throws immediately, before any request is made. The
        // request runs on the io scheduler and its result arrives on the main thread.
        val disposable = coreServiceApi.saveAddress(
            preferencesHelper.token!!,
            preferencesHelper.selectedSchool?.id!!,
            body
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                view.hideLoading()
                view.onSuccessSaveAddress(it)
            }, {
                view.hideLoading()
                // The throwable's localized message is used when present. Otherwise the service's
                // errorHandler supplies one.
                view.onFailure(it.localizedMessage ?: service.errorHandler(it).message)
            })
        compositeDisposable.add(disposable)

    }

    /**
     * True means the provider is turned on in settings, not that a fix is available.
     */
    override fun isGPSEnabled(locationManager: LocationManager) =
        locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)

    override fun isNetworkEnabled(locationManager: LocationManager) =
        locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
}
