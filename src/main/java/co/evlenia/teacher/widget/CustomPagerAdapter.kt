package co.evlenia.teacher.widget

import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * ViewPager adapter over the fragments given to add, shown in the order they were added, each with
 * the title TabLayout.setupWithViewPager puts on its tab. Every page stays resumed while the user
 * switches pages, so the pages keep the presenters they attached.
 */
class CustomPagerAdapter(private val fragmentManager: FragmentManager) :
    FragmentPagerAdapter(fragmentManager, BEHAVIOR_SET_USER_VISIBLE_HINT) {

    private val fragments = ArrayList<Fragment>()
    private val titles = ArrayList<String>()

    fun add(fragment: Fragment, title: String) {
        fragments.add(fragment)
        titles.add(title)
    }

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size

    override fun getPageTitle(position: Int): CharSequence = titles[position]

    /**
     * FragmentPagerAdapter shows whatever fragment the manager already holds under the page's tag
     * ("android:switcher:<pager id>:<item id>"). That may be a page of an earlier adapter on the
     * same pager or one restored after recreation; it is removed so the fragment added here shows.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val tag = "android:switcher:${container.id}:${getItemId(position)}"
        val existing = fragmentManager.findFragmentByTag(tag)
        if (existing != null && existing !== fragments[position]) {
            fragmentManager.beginTransaction().remove(existing).commitNowAllowingStateLoss()
        }
        return super.instantiateItem(container, position)
    }
}
