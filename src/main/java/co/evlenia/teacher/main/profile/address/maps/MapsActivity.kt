/*
 * Lets the user choose an address on a map, by tapping, from the device location or from place
 * search, and hands it to the presenter to save. onCreate requests the map, and onMapReady then
 * either uses the last known location, starts location updates or asks for permission. Every route
 * to a point ends in addMapMarker, which geocodes it into selectedAddress and calls
 * showSelectedAddress, and that enables saving. saveAddress builds an Address for the presenter,
 * which answers through onSuccessSaveAddress or onFailure. googleMap and locationManager are
 * lateinit and set only in onMapReady, so code that uses them depends on the map being ready
 * first.
 */
package co.evlenia.teacher.main.profile.address.maps

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.LinearLayoutManager

import co.evlenia.teacher.R
import co.evlenia.teacher.base.BaseActivity
import co.evlenia.teacher.main.profile.address.maps.SearchLocationAdapter.PlaceLocation
import co.evlenia.teacher.model.AddressResponse
import co.evlenia.teacher.model.AddressResponse.Address
import co.evlenia.teacher.model.AddressWithName
import co.evlenia.teacher.utils.isLocationPermissionGranted
import co.evlenia.teacher.widget.dialog.DialogBuilder
import co.evlenia.teacher.widget.loadmore.RVListener

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.AutocompleteSessionToken
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse
import com.google.android.libraries.places.api.net.PlacesClient
import com.google.android.material.bottomsheet.BottomSheetBehavior

import kotlinx.android.synthetic.main.activity_maps.*

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.koin.android.ext.android.inject

/**
 * Acts as the map-ready callback, as the LocationListener that requestUpdateLocation registers
 * with the system, and as the presenter's view that receives place lookups and save results.
 */
class MapsActivity : BaseActivity(), OnMapReadyCallback, LocationListener, MapsContract.View {
    /**
     * Koin supplies this lazily, and onCreate attaches it before the map is requested, so every
     * later callback can use it.
     */
    override val presenter: MapsContract.Presenter by inject()

    /**
     * Copied as the id into both the selected AddressWithName and the saved Address, and nothing
     * in this class assigns it.
     */
    private var currentAddressId: String? = null
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<View>

    private lateinit var googleMap: GoogleMap
    private lateinit var locationManager: LocationManager
    private lateinit var statusDialog : Dialog
    /**
     * Holds the latest fix, from the presenter's last known location or from onLocationChanged.
     */
    private var selectedLocation: Location? = null
    /**
     * Holds the point currently chosen. addMapMarker rebuilds it from the geocoder on every pick,
     * so it can become null when geocoding finds nothing, and saveAddress then shows a toast
     * instead of saving.
     */
    private var selectedAddress : AddressWithName? = null
    private lateinit var placesClient: PlacesClient
    /**
     * Sets the camera target in onMapReady, before any fix or pick is known.
     */
    private var defaultLocation = LatLng(-6.1753924, 106.8249641) // JKT



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_maps)
        presenter.attach(this)


        openMap()

        initBottomSheet()

        imgBackMap.onClick {
            analytics.eventProfileAddressTextBack()
            onBackPressed()
        }


        // Save stays disabled until showSelectedAddress runs for a chosen point.
        btnSaveAddress.isEnabled = false
    }

    private fun openMap() {
        val mapFragment = supportFragmentManager
                .findFragmentById(R.id.map) as SupportMapFragment
        // The map loads asynchronously and onMapReady is called once it is ready. The cast throws
        // if R.id.map is not a SupportMapFragment.
        mapFragment.getMapAsync(this)
    }


    override fun onMapReady(googleMap: GoogleMap) {
        this.googleMap = googleMap

        this.googleMap.uiSettings.isMyLocationButtonEnabled = false
        this.googleMap.uiSettings.isZoomControlsEnabled = true
       this.googleMap.moveCamera(CameraUpdateFactory.newLatLng(defaultLocation))
        // A tap picks that exact point, with no place name and no place id.
        googleMap.setOnMapClickListener(object : GoogleMap.OnMapClickListener{
            override fun onMapClick(position: LatLng) {
                addMapMarker(null, position, null)
            }

        })

        // locationManager is assigned only here. onRequestPermissionsResult, onActivityResult and
        // onDestroy all rely on this having run.
        locationManager = applicationContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        selectedLocation = presenter.getLastKnownLocation(locationManager)

        getLogs()

        // Before Android M, location permissions are granted at install, so the runtime check is
        // bypassed.
        if(isLocationPermissionGranted() || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (selectedLocation != null) {
                // selectedLocation was checked for null just above, and nothing in between changes
                // it.
                val loc = LatLng(selectedLocation?.latitude!!, selectedLocation?.longitude!!)
                selectedAddress = presenter.getAddressFromGeocoder(this, loc)
                googleMap.isMyLocationEnabled = true
                addMapMarker(null, LatLng(selectedLocation?.latitude!!, selectedLocation?.longitude!!), null)
            } else {
                // GPS is preferred. The network provider is used only when GPS is off, and with
                // neither on, the presenter's showTurnGPSQuestion is called.
                if(presenter.isGPSEnabled(locationManager)) {
                    requestUpdateLocation(LocationManager.GPS_PROVIDER)
                }else if(presenter.isNetworkEnabled(locationManager)){
                    requestUpdateLocation(LocationManager.NETWORK_PROVIDER)
                } else{
                    presenter.showTurnGPSQuestion(this)
                }
            }
        }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
            // The answer arrives in onRequestPermissionsResult under REQUEST_CODE_ASK_PERMISSIONS.
            requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION), REQUEST_CODE_ASK_PERMISSIONS)
        }

    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        when (requestCode) {
            REQUEST_CODE_ASK_PERMISSIONS -> {
                // Only the first result is checked, which is for ACCESS_FINE_LOCATION, the first
                // permission requested. On denial nothing happens and the camera stays at
                // defaultLocation.
                if (grantResults.isNotEmpty() && PackageManager.PERMISSION_GRANTED == grantResults[0]) {

                    val lastKnownLocation = presenter.getLastKnownLocation(locationManager)
                    if (lastKnownLocation != null) {
                        selectedAddress = presenter.getAddressFromGeocoder(this, LatLng(lastKnownLocation.latitude, lastKnownLocation.longitude))
                        // If the geocoder returns nothing, the raw coordinates of the fix are used
                        // instead.
                        addMapMarker(null, LatLng(selectedAddress?.latitude ?: lastKnownLocation.latitude, selectedAddress?.longitude ?: lastKnownLocation.longitude), null)
                    } else {
                        if(presenter.isGPSEnabled(locationManager) ) {
                            requestUpdateLocation(LocationManager.GPS_PROVIDER)
                        } else if(presenter.isNetworkEnabled(locationManager)){
                            requestUpdateLocation(LocationManager.NETWORK_PROVIDER)
                        } else {
                            presenter.showTurnGPSQuestion(this)
                        }
                    }


                }
                return
            }
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Runs only for REQUEST_LOCATION_SETTING, and only when permission is now granted.
        if (requestCode == REQUEST_LOCATION_SETTING) {

            if (isLocationPermissionGranted()) {

                val lastKnownLocation = presenter.getLastKnownLocation(locationManager)

                lastKnownLocation?.let {
                    addMapMarker(null, LatLng(it.latitude, it.longitude), null)
                }

                // Unlike onMapReady, both providers can be registered here. The toast appears
                // whenever the network provider is off, even if GPS is on.
                if (presenter.isGPSEnabled(locationManager)) {
                    // Function to get current latitude and longitude (using GPS).
                    requestUpdateLocation(LocationManager.GPS_PROVIDER)
                }

                if (presenter.isNetworkEnabled(locationManager)) {
                    // This provider determines location based on availability of cell tower and WiFi access points. Results are retrieved by means of a network lookup.
                    requestUpdateLocation(LocationManager.NETWORK_PROVIDER)
                }else{
                   Toast.makeText(this, getString(R.string.unable_to_get_location), Toast.LENGTH_SHORT).show()
                }


            }
        }

    }

    /**
     * Clears the map so only one marker is ever shown, then zooms to level 16 on the point. For
     * example, a map tap passes nulls, so name and placeId are both set to "". The third argument
     * is stored as placeId, and onSuccessAddressById passes the Place id into it.
     */
    private fun addMapMarker(placeName: String?, position: LatLng, address: String?) {
        googleMap.clear()
        googleMap.addMarker(MarkerOptions().position(position))
        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(position, 16f))
        selectedAddress = presenter.getAddressFromGeocoder(this, position)
        selectedAddress?.name = placeName ?: ""
        selectedAddress?.placeId = address ?: ""
        // Without a geocoded address (no result, or offline) the marker's own position is shown.
        showSelectedAddress(placeName, LatLng(selectedAddress?.latitude ?: position.latitude,selectedAddress?.longitude ?: position.longitude))
    }

    /**
     * Each fix delivered under the limits set in requestUpdateLocation moves the marker and
     * replaces the selection. The location is dereferenced with !!, so a null here throws.
     */
    override fun onLocationChanged(location: Location?) {
        selectedLocation = location
        addMapMarker(null, LatLng(location!!.latitude, location.longitude), null)
    }

    /**
     * When a provider is switched on while this listener is registered, updates are requested from
     * that provider.
     */
    override fun onProviderEnabled(provider: String?) {
        provider?.let {
            requestUpdateLocation(provider)
        }
    }

    /**
     * The sheet peeks 70 px when collapsed. showAutoCompleteGooglePlaces expands it for searching,
     * and "select on map" collapses it so the map can be tapped.
     */
    private fun initBottomSheet() {

        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetBeh)
        // BottomSheetBehavior takes this value in pixels, not dp.
        bottomSheetBehavior.peekHeight = 70
        showAutoCompleteGooglePlaces(this)
        btnSelectMap.onClick {
            analytics.eventProfileAddressSelectViaMaps()
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        }
    }

    /**
     * Nothing happens when a provider is turned off, so updates from it simply stop arriving.
     */
    override fun onProviderDisabled(provider: String?) {

    }
    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {

    }

    override fun onDestroy() {
        super.onDestroy()
        // Updates are delivered to this activity, so they end with it.
        locationManager.removeUpdates(this)
    }

    /**
     * Registers only if fine or coarse permission is held; otherwise the request is skipped
     * without a message. The system sends an update once 2 ms have passed and the device has moved
     * at least 100 m.
     */
    private fun requestUpdateLocation(provider: String) {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED) 
        {
            // Function to request location update.
            locationManager.requestLocationUpdates(provider,
                    MIN_TIME_REQUEST_UPDATE_LOCATION,
                    MIN_DISTANCE_REQUEST_UPDATE_LOCATION, this)
        }
    }

    /**
     * Creates the Places client and shares it with the presenter, so getAddressById can use the
     * same client.
     */
    private fun showAutoCompleteGooglePlaces(context: Context) {
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        placesClient = Places.createClient(context)
        presenter.setPlaceClient(placesClient)

        // Create a new token for the autocomplete session.
        val token = AutocompleteSessionToken.newInstance()

        // Use the builder to create a FindAutocompletePredictionsRequest.
        var requestBuilder = FindAutocompletePredictionsRequest.builder()
                .setCountry("ID")
                .setSessionToken(token)

        // Every edit fires a new prediction request with no delay, and all of them use the same
        // session token and builder.
        etSearchLocation.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {

                getAddressPredictions(context, requestBuilder, p0.toString())
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

        })

        etSearchLocation.let {
            // Hands the search field itself to analytics.
            analytics.eventProfileAddressInputAddress(it)
        }
    }

    /**
     * setQuery changes the shared builder before each build, so the builder always carries the
     * last query typed.
     */
    private fun getAddressPredictions(context: Context, requestBuilder : FindAutocompletePredictionsRequest.Builder, query: String) {
        var request = requestBuilder.setQuery(query).build()

        placesClient.findAutocompletePredictions(request)
                .addOnSuccessListener(object : OnSuccessListener<FindAutocompletePredictionsResponse> {
                    // Each response replaces the list with a new adapter. A response that arrives
                    // late can therefore overwrite newer results.
                    override fun onSuccess(response: FindAutocompletePredictionsResponse?) {

                        Log.d("addOnSuccessListener","-------> ${response?.autocompletePredictions}")
                        var adapter = SearchLocationAdapter(context, placeListener)
                        var placeLocationList = mutableListOf<PlaceLocation>()
                        // The list of predictions is dereferenced with !!, so a response without
                        // one throws inside the callback.
                        for (prediction in response?.autocompletePredictions!!) {
                            val primaryText = prediction.getPrimaryText(null).toString()
                            val fullText = prediction.getFullText(null).toString()
                            placeLocationList.add(PlaceLocation(prediction.placeId, primaryText, fullText, null))
                        }

                        // For example, the query "xyz" with zero predictions shows the not-found
                        // layout. An empty query with zero predictions shows an empty, visible
                        // list instead.
                        if (placeLocationList.isEmpty() && !query.isBlank()) {
                            rvPlaces.visibility = View.GONE
                            layoutNotFound.visibility = View.VISIBLE
                        } else {
                            for (location in placeLocationList) {
                                adapter.addItem(location)
                            }
                            rvPlaces.visibility = View.VISIBLE
                            layoutNotFound.visibility = View.GONE
                        }

                        rvPlaces.adapter = adapter
                        rvPlaces.layoutManager = LinearLayoutManager(context)
                        adapter.notifyDataSetChanged()
                    }
                }).addOnFailureListener { exception: Exception ->
                    exception.printStackTrace()
                    Log.d("addOnFailureListener","-------> $exception")
                }
    }

    /**
     * Tapping a prediction resolves its place id through the presenter, and the result comes back
     * in onSuccessAddressById.
     */
    private val placeListener = object : RVListener<PlaceLocation> {

        override fun onClick(item: PlaceLocation) {
            analytics.eventProfileAddressSelectAddress()
            presenter.getAddressById(item.id!!)
        }
    }

    /**
     * Geocodes the point again to prefill the detail field with the street. If geocoding fails,
     * the field is left empty.
     */
    private fun showSelectedAddress(placeName: String?, latLng: LatLng) {
        selectedAddress?.name = placeName
        var addressInfo = presenter.getAddressFromGeocoder(this, latLng)
        layoutSearch.visibility = View.GONE
        layoutSelectedLocation.visibility = View.VISIBLE

        tvSelectedName.text = placeName ?: ""
        etAddressDetail.setText(addressInfo?.street ?: "")

        etAddressDetail.let {
            analytics.eventProfileAddressMapDesc(it)
        }
        // These click listeners are set again on every pick, and each call replaces the previous
        // listener.
        imgSelectedSearch.onClick {
            layoutSearch.visibility = View.VISIBLE
            layoutSelectedLocation.visibility = View.GONE
        }

        var imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(window.decorView.windowToken, 0); // automatically hide keyboard
        // Hides the keyboard and expands the sheet so the selected address and the save button are
        // visible.
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED

        btnSaveAddress.isEnabled = true
        btnSaveAddress.onClick {
            analytics.eventProfileAddressMapSave()
            saveAddress()
        }

    }

    /**
     * Saves only when selectedAddress is set; otherwise the user gets a toast.
     */
    private fun saveAddress() {
        if (selectedAddress != null) {
            // A selection made from search has no postal code yet, so one more geocoder lookup
            // fills it. The latitude and longitude are dereferenced with !!.
            if (selectedAddress?.postalCode == null) {
                val addressInfo =
                    presenter.getAddressFromGeocoder(this, LatLng(selectedAddress?.latitude!!, selectedAddress?.longitude!!))
                selectedAddress?.postalCode = addressInfo?.postalCode
            }
            selectedAddress?.id = currentAddressId

            var fullAddress: String? = selectedAddress?.street

            if (selectedAddress?.name != null && selectedAddress?.name?.isBlank() != true) {
                // Add placeName + street
                fullAddress = "${selectedAddress?.name}, ${selectedAddress?.street}"
            }

            if (etAddressDetail?.text != null && !etAddressDetail!!.text.isBlank()) {
                fullAddress = "$fullAddress, ${etAddressDetail!!.text}"
            }

            // street is taken from the text the user edited, not from the geocoder's street.
            val address = Address(
                id = currentAddressId,
                latitude = selectedAddress?.latitude,
                longitude = selectedAddress?.longitude,
                placeId = selectedAddress?.placeId ?: "",
                street = etAddressDetail.text.toString(),
                postalCode = selectedAddress?.postalCode
            )
            // Wraps the address in the request shape that presenter.saveAddress expects.
            val data = AddressResponse.Data(address = address)

            presenter.saveAddress(data)
        } else {
            Toast.makeText(this, getString(R.string.please_select_address), Toast.LENGTH_SHORT).show()
        }

    }

    /**
     * When the dialog button is pressed, the saved Address is posted on the default EventBus for
     * any subscriber, and then the screen closes.
     */
    override fun onSuccessSaveAddress(response: AddressResponse) {
        val message = getString(R.string.success_message_subtitle)
        val action = getString(R.string.address_already_updated)
        val btnLabel = getString(R.string.back)
        statusDialog = DialogBuilder.messageSuccess(this, message, action, btnLabel, View.OnClickListener {
            analytics.eventProfileAddressMapDoneSave()
            statusDialog.dismiss()

            (response.data?.address as Address).let { address ->
                EventBus.getDefault().post(address)
            }
            onBackPressed()
        })
        statusDialog.show()
    }

    /**
     * Maps the Place into an AddressWithName. postalCode starts as null and is filled in by
     * saveAddress.
     */
    override fun onSuccessAddressById(response: Place?) {
        selectedAddress = AddressWithName(
            id = currentAddressId,
            latitude = response?.latLng?.latitude,
            longitude = response?.latLng?.longitude,
            placeId = response?.id,
            name = response?.name,
            street = response?.address,
            postalCode = null
        )
        // addMapMarker then replaces this object with a fresh geocoder result and keeps only the
        // name and place id from the Place. Null coordinates throw here.
        addMapMarker(selectedAddress?.name, LatLng(selectedAddress?.latitude!!, selectedAddress?.longitude!!), response?.id)
    }

    /**
     * The error dialog cannot be cancelled, so only its button closes it, and the user stays on
     * the map.
     */
    override fun onFailure(errorMessages: String) {
        val headerLabel = getString(R.string.error_message_title)
        val btnLabel = getString(R.string.back)
        statusDialog = DialogBuilder.errorDialog(this, headerLabel, errorMessages, btnLabel, View.OnClickListener {
            statusDialog.dismiss()
        })
        statusDialog.setCancelable(false)
        statusDialog.show()
    }

    /**
     * Writes the permission and provider state to debug logs only. It needs locationManager, so it
     * must run after that field is set.
     */
    private fun getLogs() {
        Log.d("IS PERMISSION GRANTED", "--------> ${isLocationPermissionGranted()}")
        Log.d("IS GPS ENABLED", "--------> ${presenter.isGPSEnabled(locationManager)}")
        Log.d("IS NETWORK ENABLED", "--------> ${presenter.isNetworkEnabled(locationManager)}")
    }

    /**
     * The two request codes tie the permission and settings results back to their handlers.
     * MIN_DISTANCE is in meters and MIN_TIME is in milliseconds, as requestLocationUpdates
     * expects.
     */
    companion object {
        fun startIntent(context: Context) = Intent(context, MapsActivity::class.java)

        const val MIN_DISTANCE_REQUEST_UPDATE_LOCATION = 100f
        const val MIN_TIME_REQUEST_UPDATE_LOCATION = 2L
        const val REQUEST_CODE_ASK_PERMISSIONS = 123
        const val REQUEST_LOCATION_SETTING = 111
    }


}
