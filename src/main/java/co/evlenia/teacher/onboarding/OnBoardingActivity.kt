/*
 * Runs a five-page onboarding screen built from two paired ViewPagers, one showing images and one
 * showing text, which page-change listeners keep in step by mirroring each other's selection. A
 * row of indicator dots follows the selected page. A floating button moves forward one page. On
 * the last page that button hides, and when its hide animation ends the login/register layout
 * appears. Touches on either pager mark the action as a swipe and button presses mark it as a
 * click, which decides the analytics event logged for each page change.
 */
package co.evlenia.teacher.onboarding

import android.animation.Animator
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager

import co.evlenia.teacher.R
import co.evlenia.teacher.auth.login.LoginActivity
import co.evlenia.teacher.auth.register.RegisterActivity
import co.evlenia.teacher.base.BaseActivity
import co.evlenia.teacher.widget.CustomPagerAdapter

import kotlinx.android.synthetic.main.activity_onboarding.*

import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.sdk25.coroutines.onTouch

class OnBoardingActivity : BaseActivity() {
    private lateinit var imageAdapter: CustomPagerAdapter
    private lateinit var textAdapter: CustomPagerAdapter
    /**
     * Sized to match the five items; page positions index straight into this array, so item count,
     * dot count and page count must stay equal.
     */
    private val indicators = arrayOfNulls<ImageView>(5)
    private var items: Array<OnBoardingItem?> = arrayOfNulls(5)
    /**
     * Holds the page selected before the current change, so analytics report the page being left.
     */
    private var currentPosition = 0
    /**
     * Must be set by a touch or a button press before a page selection reaches the listener that
     * logs analytics, since reading an unset lateinit throws.
     */
    private lateinit var actionType: ActionType

    companion object {
        enum class ActionType { CLICK, SWIPE }

        fun startIntent(context: Context): Intent = Intent(context, OnBoardingActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_CLEAR_TASK
            // The second assignment ORs in CLEAR_TOP rather than replacing CLEAR_TASK.
            flags = flags or Intent.FLAG_ACTIVITY_CLEAR_TOP
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_onboarding)

        // The items must be filled before initIndicator runs, because the dot count follows the
        // items.
        initViewPager()
        initIndicator()
    }

    private fun initViewPager() {
        imageAdapter = CustomPagerAdapter(supportFragmentManager)
        textAdapter = CustomPagerAdapter(supportFragmentManager)

        items = arrayOf(
            OnBoardingItem(
                R.mipmap.img_onboarding1,
                getString(R.string.welcome_to_evlenia),
                getString(R.string.we_are_your_assistant)
            ),
            OnBoardingItem(
                R.mipmap.img_onboarding2,
                getString(R.string.create_and_view_schedule),
                getString(R.string.helps_to_manage_activity)
            ),
            OnBoardingItem(
                R.mipmap.img_onboarding3,
                getString(R.string.fill_attendance_list),
                getString(R.string.manage_attendance_student_efficiently)
            ),
            OnBoardingItem(
                R.mipmap.img_onboarding4,
                getString(R.string.reviews_students_attitude),
                getString(R.string.make_report_student_attitude_faster)
            ),
            OnBoardingItem(
                R.mipmap.img_onboarding5,
                getString(R.string.create_and_receive_messages),
                getString(R.string.easier_to_exchange_news_with_guardians)
            )
        )

        // Each item adds one image fragment and one text fragment in the same order, so page i of
        // both pagers shows the same item; a null field throws.
        items.forEach {
            val onBoardingImageFragment = OnBoardingImageFragment()
            onBoardingImageFragment.initView(it?.image ?: throw NullPointerException())
            imageAdapter.add(onBoardingImageFragment, "")

            val onBoardingTextFragment = OnBoardingTextFragment()
            onBoardingTextFragment.initView(it?.title ?: throw NullPointerException(), it?.desc ?: throw NullPointerException())
            textAdapter.add(onBoardingTextFragment, "")
        }

        vpOnBoardingImage.adapter = imageAdapter
        vpOnBoardingText.adapter = textAdapter
        // Each pager's listener drives the other pager. The mirrored call lands on the page that
        // is already selected, so the exchange stops after one round.
        vpOnBoardingImage.addOnPageChangeListener(pageChangedListener(vpOnBoardingText))
        vpOnBoardingText.addOnPageChangeListener(pageChangedListener(vpOnBoardingImage))

        motionListener()

        // Only the image pager is moved here; its listener then moves the text pager. ViewPager
        // clamps an index past the last page.
        fabOnBoarding.onClick {
            actionType = ActionType.CLICK
            vpOnBoardingImage.currentItem = vpOnBoardingImage.currentItem + 1
        }
        btnOnBoardingRegister.onClick {
            analytics.eventOnBoardingRegister()
            startActivity(RegisterActivity.startIntent(this@OnBoardingActivity))
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            // Finishing keeps the onboarding screen off the back stack behind the auth screen.
            finish()
        }
        tvOnBoardingLogin.onClick {
            analytics.eventOnBoardingLogin()
            startActivity(LoginActivity.startIntent(this@OnBoardingActivity))
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            finish()
        }
    }

    private fun pageChangedListener(viewPager: ViewPager): ViewPager.OnPageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(p0: Int) = Unit

        override fun onPageScrolled(p0: Int, p1: Float, p2: Int) = Unit

        override fun onPageSelected(position: Int) {
            // Position 4 is the last page. The auth layout becomes visible only in
            // hideAnimationListener, after the hide animation ends.
            if (position == 4) {
                fabOnBoarding.addOnHideAnimationListener(hideAnimationListener)
                fabOnBoarding.hide()
            } else {
                layoutAuth.visibility = View.INVISIBLE
                fabOnBoarding.show()
            }
            // Resets every dot before marking the selected one, so exactly one dot shows as
            // selected.
            items.forEachIndexed { index, _ ->
                indicators[index]?.setImageDrawable(
                    ContextCompat.getDrawable(applicationContext, R.drawable.indicator_unselected)
                )
            }
            indicators[position]?.setImageDrawable(
                ContextCompat.getDrawable(applicationContext, R.drawable.indicator_selected)
            )
            viewPager.currentItem = position

            // This branch runs only in the listener attached to the image pager, so each page
            // change is logged once. For example, pressing the button on page 1 logs
            // eventOnBoardingNext(1).
            if (viewPager.id == R.id.vpOnBoardingText) {
                if (actionType == ActionType.CLICK)
                    analytics.eventOnBoardingNext(currentPosition)
                else
                    analytics.eventOnBoardingSwipe(currentPosition)
            }

            // Both listeners run on every change; the second one writes the same value again.
            currentPosition = position
        }
    }

    private fun initIndicator() {
        val params = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Puts 10 px on the left and right of each dot.
        params.setMargins(10,0,10,0)

        items.forEachIndexed { index, _ ->
            val imageView = ImageView(this)
            imageView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.indicator_unselected))
            layoutIndicatorOnBoarding.addView(imageView, params)
            indicators[index] = imageView
        }
        indicators[0]?.setImageDrawable(
            ContextCompat.getDrawable(this, R.drawable.indicator_selected)
        )
    }

    private fun motionListener() {
        // onTouch reacts to any touch event, including a plain tap, so any touch marks SWIPE until
        // the next button press.
        vpOnBoardingImage.onTouch { _, _ -> actionType = ActionType.SWIPE }
        vpOnBoardingText.onTouch { _, _ -> actionType = ActionType.SWIPE }
    }

    private val hideAnimationListener = object : Animator.AnimatorListener {
        override fun onAnimationRepeat(p0: Animator?) = Unit

        // Reveals the login/register layout only after the button has finished hiding.
        override fun onAnimationEnd(p0: Animator?) {
            layoutAuth.visibility = View.VISIBLE
        }

        override fun onAnimationCancel(p0: Animator?) = Unit

        override fun onAnimationStart(p0: Animator?) = Unit
    }

    /**
     * The fields are nullable, but initViewPager throws if any of them is null.
     */
    data class OnBoardingItem(
        var image: Int?,
        var title: String?,
        var desc: String?
    )

}
