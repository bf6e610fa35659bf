/*
 * Tests for the UI helpers and base screens, driven through Robolectric activities. Dialogs and
 * fragments are shown through fragment transactions that commit on the main looper, so each action
 * is followed by ShadowLooper.idleMainLooper before its result is checked. The activity helper
 * gives every test a fresh AppCompatActivity whose content is a FrameLayout with containerId, the
 * target for the fragment and animation helpers. Single, Content and Sheet count setup calls and
 * collect error events, so the tests can check the base classes' lifecycle and event bus wiring.
 * ShadowDialog supplies the latest dialog for button clicks and text checks.
 */
package com.ixravia.appbase

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextPaint
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.ixravia.appbase.adapter.FragmentAdapter
import com.ixravia.appbase.adapter.ViewPagerAdapter
import com.ixravia.appbase.base.CommonDialogFragmentBase
import com.ixravia.appbase.base.CommonFragmentBase
import com.ixravia.appbase.base.CommonSingleActivityBase
import com.ixravia.appbase.eventbus.action.InitializeAction
import com.ixravia.appbase.eventbus.event.OnErrorEvent
import com.ixravia.appbase.fragment.dialog.DatePickerDialogFragment
import com.ixravia.appbase.fragment.dialog.DialogContainerFragment
import com.ixravia.appbase.fragment.dialog.ErrorDialogFragment
import com.ixravia.appbase.helper.AnimationHelper
import com.ixravia.appbase.helper.AssetsHelper
import com.ixravia.appbase.helper.BusHelper
import com.ixravia.appbase.helper.ColorHelper
import com.ixravia.appbase.helper.CustomTypefaceSpan
import com.ixravia.appbase.helper.DialogHelper
import com.ixravia.appbase.helper.FragmentHelper
import com.ixravia.appbase.helper.ImageSizeHelper
import com.ixravia.appbase.helper.LayoutHelper
import com.ixravia.appbase.helper.ResourceHelper
import com.ixravia.appbase.helper.SpannableHelper

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class UiTest {

    /**
     * Fragment transactions and findViewById target this id.
     */
    private val containerId = 0x7f0f0001

    /**
     * setup drives the activity to resumed before its content is replaced, so fragment
     * transactions can commit right away.
     */
    private fun activity(): AppCompatActivity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get().apply {
        setContentView(FrameLayout(this).apply { id = containerId })
    }

    class Page : Fragment()

    /**
     * DialogHelper dialogs are the AppCompat AlertDialog, unlike the platform dialog that
     * ErrorDialogFragment shows.
     */
    private fun latestAlert() = ShadowDialog.getLatestDialog() as AlertDialog

    @Test
    fun alertDialogShowsAndItsButtonReachesTheListener() {
        val activity = activity()
        var clicked = -1
        DialogHelper.showAlertDialog(activity, R.string.error_title, R.string.error_no_GPS, R.string.hint_close,
                DialogInterface.OnClickListener { _, which -> clicked = which }, null)
        // The dialog is hosted in a DialogContainerFragment, so nothing shows until the looper
        // runs the transaction.
        ShadowLooper.idleMainLooper()

        val dialog = latestAlert()
        assertTrue(dialog.isShowing)
        assertTrue(activity.supportFragmentManager.fragments.single() is DialogContainerFragment)
        assertEquals(activity.getString(R.string.error_no_GPS), dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // With a single button text, the helper puts it on the neutral button.
        val button = dialog.getButton(DialogInterface.BUTTON_NEUTRAL)
        assertEquals(activity.getString(R.string.hint_close), button.text.toString())

        button.performClick()
        ShadowLooper.idleMainLooper()
        // The listener receives the button constant as which. After the click the dialog closes
        // and its container fragment is removed.
        assertEquals(DialogInterface.BUTTON_NEUTRAL, clicked)
        assertFalse(dialog.isShowing)
        assertTrue(activity.supportFragmentManager.fragments.isEmpty())
    }

    @Test
    fun alertDialogsOfEachKind() {
        val activity = activity()
        var positive = false
        // With two button texts, the second becomes the positive button, whose listener is checked
        // here.
        DialogHelper.showAlertDialog(activity, R.string.error_title, R.string.error_no_GPS, R.string.hint_close, R.string.error_title,
                DialogInterface.OnClickListener { _, _ -> positive = true }, null)
        ShadowLooper.idleMainLooper()
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(positive)

        val content = TextView(activity).apply { text = "custom" }
        DialogHelper.showAlertDialog(activity, R.string.error_title, content, R.string.hint_close, android.R.style.Theme_DeviceDefault_Dialog)
        ShadowLooper.idleMainLooper()
        assertTrue(latestAlert().isShowing)
        // The custom view's root is the dialog window's decor view, which proves the view was
        // placed inside this dialog.
        assertSame(latestAlert().window!!.decorView, content.rootView)

        DialogHelper.showAlertDialog(activity, R.string.error_title, "plain message", R.string.hint_close, null)
        ShadowLooper.idleMainLooper()
        val last = latestAlert()
        assertEquals("plain message", last.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // dismissDialog returns true when it closes the dialog.
        assertTrue(DialogHelper.dismissDialog(activity, last))
        assertFalse(last.isShowing)
    }

    @Test
    fun noGpsDialogShowsOnce() {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        val activity = controller.get()
        // noGpsDialogActive is static and outlives a test, so it is reset first.
        DialogHelper.noGpsDialogActive = false
        assertTrue(DialogHelper.showNoGpsDialog(activity, null))
        // The second call still returns true but shows nothing new; only one dialog appears.
        assertTrue(DialogHelper.showNoGpsDialog(activity, null))
        ShadowLooper.idleMainLooper()
        assertEquals(1, ShadowDialog.getShownDialogs().size)

        latestAlert().getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        ShadowLooper.idleMainLooper()
        // Closing by the button clears the flag, so the dialog can be shown again.
        assertFalse(DialogHelper.noGpsDialogActive)

        DialogHelper.showNoGpsDialog(activity, null)
        ShadowLooper.idleMainLooper()
        latestAlert().cancel()
        ShadowLooper.idleMainLooper()
        // Cancelling clears the flag as well.
        assertFalse(DialogHelper.noGpsDialogActive)

        DialogHelper.showNoGpsDialog(activity, null)
        ShadowLooper.idleMainLooper()
        // After the activity is recreated, neither the dialog's fragment nor the flag remains.
        controller.recreate()
        ShadowLooper.idleMainLooper()
        assertTrue(controller.get().supportFragmentManager.fragments.isEmpty())
        assertFalse(DialogHelper.noGpsDialogActive)
    }

    @Test
    fun errorAndDatePickerDialogs() {
        val activity = activity()
        ErrorDialogFragment.newInstanceWithText(R.string.error_no_GPS, true, R.string.error_title, null, null)
                .show(activity.supportFragmentManager, ErrorDialogFragment.TAG)
        ShadowLooper.idleMainLooper()
        // ErrorDialogFragment builds the platform android.app.AlertDialog, hence a different cast
        // from latestAlert.
        val error = ShadowDialog.getLatestDialog() as android.app.AlertDialog
        assertEquals(activity.getString(R.string.error_no_GPS), error.findViewById<TextView>(R.id.error_text).text.toString())
        // The text variant, given null as its fourth argument, labels the neutral button
        // hint_close. The layout variant below passes error_title there and shows that label
        // instead.
        assertEquals(activity.getString(R.string.hint_close), error.getButton(DialogInterface.BUTTON_NEUTRAL).text.toString())

        ErrorDialogFragment.newInstanceWithLayout(R.layout.error_dialog, false, null, R.string.error_title, null)
                .show(activity.supportFragmentManager, "layout")
        ShadowLooper.idleMainLooper()
        val withLayout = ShadowDialog.getLatestDialog() as android.app.AlertDialog
        assertNotNull(withLayout.findViewById<TextView>(R.id.error_text))
        assertEquals(activity.getString(R.string.error_title), withLayout.getButton(DialogInterface.BUTTON_NEUTRAL).text.toString())

        var chosen: Date? = null
        val picker = DatePickerDialogFragment().apply {
            // The preset date only sets where the picker starts; the chosen date comes from
            // updateDate below.
            date = GregorianCalendar(2023, Calendar.MARCH, 9).time
            setOnDateSet(object : DatePickerDialogFragment.OnDateSetListener {
                override fun onDateSet(date: Date) { chosen = date }
            })
        }
        picker.show(activity.supportFragmentManager, "date")
        ShadowLooper.idleMainLooper()
        val dialog = picker.dialog as DatePickerDialog
        assertTrue(dialog.isShowing)
        val font = AssetsHelper.getTypeFace(activity, AssetsHelper.ROBOTO_LIGHT)
        // The positive button uses the ROBOTO_LIGHT typeface. assertSame works because
        // AssetsHelper returns one cached instance per font.
        assertSame(font, dialog.getButton(DatePickerDialog.BUTTON_POSITIVE).typeface)
        dialog.datePicker.updateDate(2023, Calendar.APRIL, 1)
        dialog.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        val calendar = Calendar.getInstance().apply { time = chosen!! }
        // Calendar months are zero-based, so APRIL is 3. The listener receives the date the picker
        // showed at the click: April 1.
        assertEquals(listOf(2023, Calendar.APRIL, 1), listOf(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)))
    }

    @Test
    fun fragmentHelperAddsReplacesRemovesAndFinds() {
        val activity = activity()
        val helper = FragmentHelper.instance
        val first = Page()
        val second = Page()
        // Adding with a tag makes the fragment active and findable by that tag.
        helper.addFragment(activity, containerId, first, "first", null, null)
        ShadowLooper.idleMainLooper()
        assertSame(first, helper.getActiveFragment(activity))
        assertSame(first, helper.getFragmentByTag(activity, "first"))

        // replace adds a back stack entry and takes two animator resources.
        helper.replaceFragment(activity, containerId, second, "second", R.animator.enter_from_right, R.animator.exit_from_left)
        ShadowLooper.idleMainLooper()
        assertSame(second, helper.getActiveFragment(activity))
        // getBackStackEntry and getLastBackStackEntry return fragments: index 0 is the first page
        // and the last entry is the replacement.
        assertSame(first, helper.getBackStackEntry(activity, 0))
        assertSame(second, helper.getLastBackStackEntry(activity))

        // Removing the second fragment leaves one back stack entry and makes the first fragment
        // active again.
        helper.removeFragment(activity, second, null, null)
        ShadowLooper.idleMainLooper()
        assertEquals(1, activity.supportFragmentManager.backStackEntryCount)
        assertSame(first, helper.getActiveFragment(activity))
    }

    @Test
    fun animationsSlideAndFlip() {
        val activity = activity()
        val page = Page()
        // Each slide adds a back stack entry, so there are two after both calls.
        AnimationHelper.animateFragmentFromRight(activity, containerId, page)
        ShadowLooper.idleMainLooper()
        assertSame(page, activity.supportFragmentManager.findFragmentById(containerId))
        AnimationHelper.animateFragmentFromLeft(activity, containerId, Page())
        ShadowLooper.idleMainLooper()
        assertEquals(2, activity.supportFragmentManager.backStackEntryCount)

        val stage = activity.findViewById<FrameLayout>(containerId)
        val front = View(activity).also { stage.addView(it) }
        val back = View(activity).apply { visibility = View.GONE }.also { stage.addView(it) }
        var finished = false
        // flipToCenter turns front away over 800 ms and brings back into view.
        AnimationHelper.flipToCenter(front, back, 800, object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) { finished = true }
        })
        val bottom = View(activity).also { stage.addView(it) }
        AnimationHelper.animateToBottom(bottom, 100)
        // Two seconds of looper time cover both the 800 ms flip and the 100 ms slide, so their end
        // states can be read.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        assertEquals(View.GONE, front.visibility)
        assertEquals(View.VISIBLE, back.visibility)
        // The flip ends with back visible, front gone and rotationY reset to 0.
        assertEquals(0f, back.rotationY)
        assertTrue(finished)
        assertEquals(View.GONE, bottom.visibility)
        // animateToBottom hides the view and clears translationY at the end, so the view sits at
        // its layout position if shown again.
        assertEquals(0f, bottom.translationY)
    }

    class Single : CommonSingleActivityBase() {
        var setups = 0
        /**
         * The layout's root is a TextView holding R.id.error_text, which the checks below look
         * for.
         */
        override fun getLayoutRes() = R.layout.error_dialog
        override fun getMenuRes() = 0
        override fun setup() { setups++ }
        override fun handleOnErrorEvent(event: OnErrorEvent) {}
    }

    class Content : CommonFragmentBase() {
        var setups = 0
        override fun getMainLayoutRes() = R.layout.error_dialog
        override fun setup(savedInstanceState: Bundle?) { setups++ }
        override fun handleOnErrorEvent(event: OnErrorEvent) {}
    }

    class Sheet : CommonDialogFragmentBase() {
        var setups = 0
        override fun getMainLayoutRes() = R.layout.error_dialog
        override fun setup(savedInstanceState: Bundle?) { setups++ }
        val errors = mutableListOf<OnErrorEvent>()
        /**
         * Events are recorded so the test can check delivery from the bus.
         */
        override fun handleOnErrorEvent(event: OnErrorEvent) { errors.add(event) }
    }

    @Test
    fun screensInflateTheirLayoutAndGoBack() {
        val single = Robolectric.buildActivity(Single::class.java).setup().get()
        // setup runs exactly once, after the base activity inflates the layout from getLayoutRes.
        assertEquals(1, single.setups)
        assertNotNull(single.findViewById<TextView>(R.id.error_text))

        val content = Content()
        val sheet = Sheet()
        // Both fragments go on the back stack, giving two entries for the back-press checks.
        single.supportFragmentManager.beginTransaction().add(android.R.id.content, content, "content").addToBackStack("content").commit()
        ShadowLooper.idleMainLooper()
        sheet.show(single.supportFragmentManager.beginTransaction().addToBackStack("sheet"), "sheet")
        ShadowLooper.idleMainLooper()
        assertEquals(1, content.setups)
        // The fragment's view is the inflated root of getMainLayoutRes, a TextView.
        assertTrue(content.view is TextView)
        assertEquals(1, sheet.setups)
        val error = OnErrorEvent(InitializeAction(), OnErrorEvent.getIO())
        // The posted event reaches the shown dialog fragment's handleOnErrorEvent, so that
        // fragment is on the bus while it is shown.
        BusHelper.post(error)
        ShadowLooper.idleMainLooper()
        assertEquals(listOf(error), sheet.errors)

        // The first back press pops one entry and leaves the activity running. The second press
        // finishes it, even though one entry is still on the back stack.
        single.onBackPressed()
        ShadowLooper.idleMainLooper()
        assertEquals(1, single.supportFragmentManager.backStackEntryCount)
        assertFalse(single.isFinishing)
        single.onBackPressed()
        assertTrue(single.isFinishing)
    }

    @Test
    fun pagerAdaptersMakeTheirPages() {
        val activity = activity()
        val pager = ViewPager(activity).apply { id = containerId + 1 }
        activity.setContentView(pager)
        val pages = listOf(Page(), Page(), Page())
        pager.adapter = object : FragmentAdapter(activity.supportFragmentManager) {
            override fun getItem(position: Int) = pages[position]
            override fun getCount() = pages.size
        }
        ShadowLooper.idleMainLooper()
        // FragmentAdapter marks only the current page as visible to the user; the neighbouring
        // page is created but hidden.
        assertTrue(pages[0].userVisibleHint)
        assertFalse(pages[1].userVisibleHint)
        // Pages are tagged with the FragmentPagerAdapter scheme of pager id and position, which is
        // why the pager needs an id.
        assertEquals("android:switcher:${pager.id}:1", pages[1].tag)
        pager.setCurrentItem(2, false)
        ShadowLooper.idleMainLooper()
        assertTrue(pages[2].userVisibleHint)
        // After the jump to page 2, page 0 lies outside the default offscreen limit of one and is
        // detached rather than destroyed.
        assertTrue(pages[0].isDetached)

        val views = ViewPager(activity)
        activity.setContentView(views)
        // ViewPagerAdapter inflates one child per layout resource.
        views.adapter = ViewPagerAdapter(mutableListOf(R.layout.error_dialog, R.layout.error_dialog))
        ShadowLooper.idleMainLooper()
        assertEquals(2, views.childCount)
        assertTrue(views.getChildAt(0) is TextView)
    }

    @Test
    fun resourcesColoursSpansAndFonts() {
        val activity = activity()
        assertEquals(Color.parseColor("#FF6F00"), ResourceHelper.getThemeAccentColor(activity))
        assertEquals(Color.parseColor("#1565C0"), ResourceHelper.getThemePrimaryColor(activity))
        assertEquals(Color.parseColor("#0D47A1"), ResourceHelper.getThemePrimaryDarkColor(activity))
        assertEquals(0, ResourceHelper.getThemeBackgroundColor(activity))
        assertEquals(activity.getString(R.string.hint_close), ResourceHelper.getText(activity, R.string.hint_close))
        assertEquals(Color.parseColor("#FF6F00"), ResourceHelper.getColor(activity, R.color.colorAccent, activity.theme))
        // peekHeight is expected to be 360 dp, converted to pixels by the display density.
        assertEquals(360 * activity.resources.displayMetrics.density, ResourceHelper.getDimension(activity, R.dimen.peekHeight))
        assertEquals(Color.RED, ColorHelper.parse("#FF0000"))
        assertNotNull(ColorHelper.tintDrawable(activity, ColorDrawable(Color.WHITE), R.color.colorPrimary, null))

        val font = AssetsHelper.getTypeFace(activity, AssetsHelper.ROBOTO_LIGHT)!!
        // getTypeFace caches fonts, so a second request returns the same instance.
        assertSame(font, AssetsHelper.getTypeFace(activity, AssetsHelper.ROBOTO_LIGHT))
        val label = TextView(activity)
        val tree = LinearLayout(activity).apply { addView(LinearLayout(activity).apply { addView(label) }) }
        // setFont walks nested layouts, so a label two levels deep gets the font.
        AssetsHelper.setFont(tree, font)
        assertSame(font, label.typeface)

        val text = SpannableHelper.getSpannable("Total")!!
        // The span helpers add their spans to the Spannable they receive, so every check below
        // reads text itself.
        SpannableHelper.getBoldSpannable(SpannableHelper.getUnderlineSpannable(text))
        SpannableHelper.getColorSpannable(activity, Color.BLUE, text)
        SpannableHelper.getTypeFaceSpannable(activity, AssetsHelper.ROBOTO_LIGHT, text)
        assertEquals(1, text.getSpans(0, text.length, UnderlineSpan::class.java).size)
        assertEquals(Typeface.BOLD, text.getSpans(0, text.length, StyleSpan::class.java).single().style)
        assertEquals(Color.BLUE, text.getSpans(0, text.length, ForegroundColorSpan::class.java).single().foregroundColor)
        // The typeface span covers the whole word and ends at 5, the length of "Total".
        assertEquals(5, text.getSpanEnd(text.getSpans(0, text.length, CustomTypefaceSpan::class.java).single()))
        // An empty string yields null through the span chain.
        assertNull(SpannableHelper.getBoldSpannable(SpannableHelper.getSpannable("")))
        assertEquals("Total!", SpannableHelper.concat(text, "!").toString())

        val paint = TextPaint().apply { typeface = Typeface.create(Typeface.DEFAULT, Typeface.ITALIC) }
        // The paint starts italic. After the span swaps in the font, a -0.25 skew stands in for
        // the italic style.
        CustomTypefaceSpan("serif", font).updateDrawState(paint)
        assertSame(font, paint.typeface)
        assertEquals(-0.25f, paint.textSkewX)

        // The size folder goes just before the file name, so img/cat.png becomes img/480p/cat.png,
        // and a bare name just gets the folder prefix.
        assertEquals("img/480p/cat.png", ImageSizeHelper.get480pImagePath("img/cat.png"))
        assertEquals("img/thumbnail/cat.png", ImageSizeHelper.getThumbnailImagePath("img/cat.png"))
        // For the test activity's screen, the optimal size is expected to be 240p.
        assertEquals("img/240p/cat.png", ImageSizeHelper.getOptimalImagePath(activity, "img/cat.png"))
        assertEquals("480p/logo.png", ImageSizeHelper.get480pImagePath("logo.png"))
        // An empty path gives null.
        assertNull(ImageSizeHelper.get720pImagePath(""))
        // inflateView returns the root view of the layout.
        assertTrue(LayoutHelper.inflateView(activity, R.layout.error_dialog) is TextView)
    }
}
