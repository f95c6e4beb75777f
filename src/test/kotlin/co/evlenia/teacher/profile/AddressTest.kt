/*
 * Drives the address flow from the profile tab. AddressActivity shows either the saved address or
 * an empty fragment, and MapsActivity picks a place by search, by map tap or from the device
 * location, then saves it with a detail line. Results are checked on screen and also through
 * coreApi against the replacement server. A shadow Geocoder answers every point with STREET unless
 * its online switch is off. After each test the switch goes back on, the server is reseeded and
 * Koin is stopped.
 */
package co.evlenia.teacher.profile

import android.Manifest
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import co.evlenia.teacher.Backend
import co.evlenia.teacher.R
import co.evlenia.teacher.data.local.PreferencesHelper
import co.evlenia.teacher.main.*
import co.evlenia.teacher.main.profile.address.AddressActivity
import co.evlenia.teacher.main.profile.address.EmptyAddressFragment
import co.evlenia.teacher.main.profile.address.maps.MapsActivity
import java.util.Locale
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Registers StreetGeocoder for every test in the class.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [AddressTest.StreetGeocoder::class])
class AddressTest {

    /** The framework's Geocoder as a device answers it: a street at every point (Robolectric's answers nothing), or none offline. */
    @Implements(Geocoder::class)
    class StreetGeocoder {
        /**
         * Returns one Address at the asked coordinates, with STREET as its first line, and ignores
         * maxResults. When online is false it returns an empty list.
         */
        @Implementation
        fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address> = if (!online) emptyList() else listOf(Address(Locale.US).also {
            it.latitude = latitude
            it.longitude = longitude
            it.setAddressLine(0, STREET)
            it.postalCode = "10110"
        })

        companion object {
            // Lives in the companion, so it is shared by all tests. stop() resets it to true so
            // one offline test does not affect the next.
            var online = true
        }
    }

    /**
     * Set by openAddress. shownAddressSurvivesRecreation replaces it with each rebuilt instance so
     * that shown() and saved() read the current screen.
     */
    private lateinit var address: AddressActivity

    @After
    fun stop() {
        StreetGeocoder.online = true
        // The tests save addresses on the server, so its seed is restored for the next test.
        reseedServer()
        stopKoin()
    }

    /**
     * Signs in, opens the profile tab, taps the address row and builds AddressActivity from the
     * intent that the tap started.
     */
    private fun openAddress(email: String, password: String, schoolId: String) {
        val main = openProfile(email, password, schoolId)
        main.findViewById<View>(R.id.layoutAddress).performClick()
        address = Robolectric.buildActivity(AddressActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
    }

    private fun openMaps(): MapsActivity {
        address.findViewById<View>(R.id.btnAddress).performClick()
        return Robolectric.buildActivity(MapsActivity::class.java, shadowOf(address).nextStartedActivity).setup().get()
    }

    /**
     * Fills the detail line, saves, then waits for the success dialog and presses its button.
     */
    private fun save(maps: MapsActivity, detail: String) {
        maps.findViewById<EditText>(R.id.etAddressDetail).setText(detail)
        maps.findViewById<View>(R.id.btnSaveAddress).performClick()
        confirmDialog(maps.getString(R.string.address_already_updated))
    }

    /**
     * The map fragment's view, which receives the touch events directly.
     */
    private fun map(maps: MapsActivity) = maps.supportFragmentManager.findFragmentById(R.id.map)!!.requireView()

    private fun detail(maps: MapsActivity) = maps.findViewById<EditText>(R.id.etAddressDetail).text.toString()

    private fun shown() = Backend.texts(address.findViewById(R.id.contentAddress))

    /**
     * Asks the server for the stored address using the saved token and school id. blockingFirst
     * waits for the first answer.
     */
    private fun saved() = coreApi().getAddress(PreferencesHelper(address).token!!, PreferencesHelper(address).selectedSchool!!.id!!)
            .blockingFirst().data!!.address!!

    /**
     * budi in sch-2 has no address in the seed, so the empty fragment shows first.
     */
    @Test
    fun placeFoundBySearchIsSavedAndShown() {
        openAddress("budi.santoso@evlenia.example", "Budi1234", "sch-2")
        assertTrue(address.supportFragmentManager.findFragmentById(R.id.contentAddress) is EmptyAddressFragment)
        val maps = openMaps()
        maps.findViewById<EditText>(R.id.etSearchLocation).setText("istiqlal")
        // rowShowing waits until the search results list holds a row with this name.
        rowShowing(maps.findViewById(R.id.rvPlaces), "Masjid Istiqlal").performClick()
        Backend.awaitUntil { maps.findViewById<TextView>(R.id.tvSelectedName).text.toString() == "Masjid Istiqlal" }
        save(maps, "Gerbang Al Fattah")
        Backend.awaitUntil { shown().containsAll(listOf("Masjid Istiqlal", "Gerbang Al Fattah")) }
        // The saved address keeps the place id of the row that was chosen.
        assertEquals("masjid-istiqlal", saved().placeId)
    }

    @Test
    fun savedAddressIsShownAndAMapClickUpdatesIt() {
        // rina in sch-1 already has an address in the seed, so it shows before the maps screen
        // opens.
        openAddress("rina.kartika@evlenia.example", "Rina1234", "sch-1")
        Backend.awaitUntil { shown().containsAll(listOf("Bundaran Hotel Indonesia", "Jl. Melati No. 5, Menteng")) }
        val maps = openMaps()
        val map = map(maps)
        // Waits for layout so the map's centre has non-zero coordinates.
        Backend.awaitUntil { map.width > 0 }
        // A down then an up at the centre makes a tap. The shadow geocoder answers it with STREET,
        // which fills the detail field.
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
            map.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), it, map.width / 2f, map.height / 2f, 0))
        }
        Backend.awaitUntil { detail(maps) == STREET }
        save(maps, "Monas, gerbang barat")
        Backend.awaitUntil { "Monas, gerbang barat" in shown() }
        // The update keeps the existing id adr-1 instead of creating a new address. The latitude
        // is compared within 1e-4.
        assertEquals("adr-1", saved().id)
        assertEquals(-6.1753924, saved().latitude!!, 1e-4)
    }

    @Test
    fun deviceLocationIsChosenWhenPermitted() {
        openAddress("budi.santoso@evlenia.example", "Budi1234", "sch-2")
        // The permission and a last known GPS fix are set before MapsActivity is built.
        shadowOf(address.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(address.getSystemService(LocationManager::class.java)).apply {
            setProviderEnabled(LocationManager.GPS_PROVIDER, true)
            setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply {
                latitude = -6.2
                longitude = 106.8
            })
        }
        val maps = openMaps()
        // The map shows the coordinates with five decimals: -6.2 and 106.8 become "-6.20000,
        // 106.80000".
        Backend.awaitUntil { Backend.texts(map(maps)).any { "-6.20000, 106.80000" in it } }
        assertEquals(STREET, detail(maps))
    }

    @Test
    fun offlineTheDevicesLocationStillShowsAndUpdatesEndWithTheScreen() {
        openAddress("budi.santoso@evlenia.example", "Budi1234", "sch-2")
        val locations = shadowOf(address.getSystemService(LocationManager::class.java))
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply {
            latitude = -6.2
            longitude = 106.8
        })
        // With the geocoder offline it answers an empty list, yet the coordinates must still show.
        StreetGeocoder.online = false
        address.findViewById<View>(R.id.btnAddress).performClick()
        val intent = shadowOf(address).nextStartedActivity
        val first = Robolectric.buildActivity(MapsActivity::class.java, intent).setup()
        // The permission is not granted yet, so the screen requests it. The test grants exactly
        // what was asked and delivers the result itself. IntArray fills with 0, which is
        // PackageManager.PERMISSION_GRANTED.
        val asked = shadowOf(first.get()).lastRequestedPermission
        shadowOf(address.application).grantPermissions(*asked.requestedPermissions)
        first.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size))
        Backend.awaitUntil { Backend.texts(map(first.get())).any { "-6.20000, 106.80000" in it } }
        // The first instance is fully destroyed before the second is built from the same intent.
        first.pause().stop().destroy()

        // With no known location the screen follows the GPS until it closes.
        locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, null)
        val second = Robolectric.buildActivity(MapsActivity::class.java, intent).setup()
        // The permission is still granted but there is no last fix, so the screen registers itself
        // for updates. After destroy it must no longer be a listener.
        assertTrue(locations.locationUpdateListeners.contains(second.get()))
        second.pause().stop().destroy()
        assertFalse(locations.locationUpdateListeners.contains(second.get()))
    }

    @Test
    fun shownAddressSurvivesRecreation() {
        openAddress("rina.kartika@evlenia.example", "Rina1234", "sch-1")
        Backend.awaitUntil { shown().containsAll(listOf("Bundaran Hotel Indonesia", "Jl. Melati No. 5, Menteng")) }
        // Builds a second AddressActivity from the same intent. Its controller's recreate() then
        // runs the configuration-change path, after which the same address texts must come back.
        val controller = Robolectric.buildActivity(AddressActivity::class.java, address.intent).setup()
        address = controller.get()
        Backend.awaitUntil { shown().isNotEmpty() }
        controller.recreate()
        address = controller.get()
        Backend.awaitUntil { shown().containsAll(listOf("Bundaran Hotel Indonesia", "Jl. Melati No. 5, Menteng")) }
    }

    companion object {
        /**
         * The single line every online geocoder answer carries, and what the detail field must
         * hold after a map tap or a device location.
         */
        const val STREET = "Jl. Medan Merdeka Utara, Jakarta"
    }
}
