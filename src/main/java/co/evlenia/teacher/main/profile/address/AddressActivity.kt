/*
 * Hosts an address screen that swaps between an empty-address fragment and a fragment showing the
 * stored address inside contentAddress. A boolean intent extra picks the start: false shows the
 * empty state, and true asks the presenter for the address, whose success fills or updates the
 * view fragment. The button opens MapsActivity. A chosen address comes back over the default
 * EventBus, which this activity registers in onCreate and unregisters in onDestroy, and it
 * triggers a new fetch.
 */
package co.evlenia.teacher.main.profile.address

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.fragment.app.Fragment
import co.evlenia.teacher.R
import co.evlenia.teacher.base.BaseActivity
import co.evlenia.teacher.main.profile.address.maps.MapsActivity
import co.evlenia.teacher.model.AddressResponse
import kotlinx.android.synthetic.main.activity_address.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.koin.android.ext.android.inject

class AddressActivity : BaseActivity(), AddressContract.View {

    override val presenter: AddressContract.Presenter by inject()

    /**
     * True means an address exists and can be fetched; it is read from the IS_ADDRESS_EMPTY extra
     * and is false when that extra is absent.
     */
    private var isAddressComplete: Boolean = false

    private var address: AddressResponse.Address? = null

    private var emptyAddressFragment: EmptyAddressFragment? = null
    /**
     * Kept so that later address results update the existing fragment instead of replacing it.
     */
    private var viewAddressFragment: ViewAddressFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_address)
        setSupportActionBar(toolbar)
        EventBus.getDefault().register(this)

        tvToolbarTitle.text = resources.getString(R.string.address)
        toolbar.setNavigationOnClickListener { onBackPressed() }
        presenter.attach(this)

        isAddressComplete = intent.getBooleanExtra(IS_ADDRESS_EMPTY, false)
        setAddress(isAddressComplete)

        btnAddress.onClick {
            analytics.eventProfileAddressEdit()
            startActivity(MapsActivity.startIntent(this@AddressActivity))
        }
    }

    private fun setAddress(isComplete: Boolean) {
        if (!isComplete) setEmptyAddress()
        else presenter.getAddress()
    }

    /**
     * Replaces whatever fragment currently occupies contentAddress; commit schedules the
     * transaction rather than running it at once.
     */
    private fun replaceFragment(fragment: Fragment) {
        supportFragmentManager.beginTransaction()
            .replace(R.id.contentAddress, fragment)
            .commit()
    }

    override fun onSuccessAddress(response: AddressResponse) {
        address = response.data?.address
        // Throws if the response carries no data or no address, since !! is applied to the
        // nullable result.
        setViewAddress(address!!)
    }

    private fun setEmptyAddress() {
        tvToolbarSubTitle.text = getString(R.string.complete_your_address)
        emptyAddressFragment = EmptyAddressFragment()
        replaceFragment(emptyAddressFragment!!)

        btnAddress.text = getString(R.string.find_location)
    }

    private fun setViewAddress(address: AddressResponse.Address) {
        // The first success creates and shows the view fragment, and later ones, such as the
        // refetch after a map selection, only push the new address into it.
        if (viewAddressFragment == null) {
            viewAddressFragment = ViewAddressFragment(address)
            replaceFragment(viewAddressFragment!!)
        } else {
            viewAddressFragment?.updateAddress(address)
        }
        // Hides the subtitle that the empty state sets, and the button switches from finding a
        // location to editing.
        tvToolbarSubTitle.visibility = View.GONE
        btnAddress.text = getString(R.string.edit)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)

    }

    @Subscribe
    fun onAddressSelected(newAddress: AddressResponse.Address) {
        Log.d("onAddressSelected", "-----------> ${newAddress}")
        isAddressComplete = true
        setAddress(isAddressComplete)
        EventBus.getDefault().post("updated")
    }

    override fun onBackPressed() {
        super.onBackPressed()
        analytics.eventProfileAddressBack()
    }

    override fun onFailure(errorMessages: String) {
        Toast.makeText(this, errorMessages, Toast.LENGTH_SHORT).show()
    }

    companion object {

        private const val SELECTED_ADDRESS = "selectedAddress"
        private const val IS_ADDRESS_EMPTY = "isAddressEmpty"
        private const val SET_ADDRESS_REQUEST_CODE = 1123

        fun startIntent(context: Context, isAddressComplete: Boolean?): Intent {
            val intent = Intent(context, AddressActivity::class.java)
            intent.putExtra(IS_ADDRESS_EMPTY, isAddressComplete)
            return intent
        }
    }
}
