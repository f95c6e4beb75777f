/*
 * Displays one saved address. A blank place id shows the street with the name row hidden.
 * Otherwise a Places lookup runs, and its name is shown above the street. The presenter is
 * attached in onViewCreated before any lookup, because the result comes back through the
 * MapsContract.View callbacks. updateAddress swaps the address and reruns the same logic.
 */
package co.evlenia.teacher.main.profile.address

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import co.evlenia.teacher.R
import co.evlenia.teacher.base.BaseFragment
import co.evlenia.teacher.main.profile.address.maps.MapsContract
import co.evlenia.teacher.model.AddressResponse

import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.Place

import org.koin.android.ext.android.inject

class ViewAddressFragment(private var address: AddressResponse.Address = AddressResponse.Address(null, null, null, null, null, null)) :
    BaseFragment(),
    MapsContract.View {
    override val presenter: MapsContract.Presenter by inject()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_view_address, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        presenter.attach(this)
        initView()
    }

    /**
     * With the default all-null address, placeId is null, so only the street branch runs and the
     * full-address text is set to null.
     */
    private fun initView() {
        address.placeId.let {
            if (it.isNullOrBlank()) {
                setView(null, address.street)
            } else {
                getAddressName(it)
            }
        }
    }

    private fun getAddressName(placeId: String) {
        showLoading()
        // The client is given to the presenter before every lookup because getAddressById reads
        // its lateinit client. activity!! throws if the fragment is detached.
        Places.createClient(activity!!).also { client ->
            presenter.setPlaceClient(client)
        }
        presenter.getAddressById(placeId)
    }

    private fun setView(name: String?, fullAddress: String?) {
        if (name.isNullOrBlank()) {
            // GONE rather than INVISIBLE, so an empty name row takes no space.
            requireView().findViewById<TextView>(R.id.tvAddressName).visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.tvAddressName).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvAddressName).text = name
        }
        requireView().findViewById<TextView>(R.id.tvFullAddress).text = fullAddress
    }

    /**
     * The fragment's view must already exist, since setView calls requireView, which throws
     * otherwise.
     */
    fun updateAddress(updated: AddressResponse.Address) {
        this.address = updated
        initView()
    }

    override fun onSuccessAddressById(response: Place?) {
        hideLoading()
        // Only the name comes from the Place. The full address text stays the stored street, and a
        // null Place hides the name row.
        setView(response?.name, address.street)
    }

    override fun onSuccessSaveAddress(response: AddressResponse) {

    }

    override fun onFailure(errorMessages: String) {
        hideLoading()
        Toast.makeText(requireActivity(), errorMessages, Toast.LENGTH_SHORT).show()
    }

}
