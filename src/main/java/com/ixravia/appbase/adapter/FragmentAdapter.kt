/*
 * Backs a ViewPager with fragments that the subclass creates in getItem, and gathers every add,
 * attach and detach of one pager update into a single shared FragmentTransaction. The pager calls
 * startUpdate, then instantiateItem and destroyItem for pages coming in or leaving, then
 * setPrimaryItem, and finally finishUpdate, which commits that transaction and runs it at once.
 * Each fragment is tagged by container id and item id, so a detached page is found again and
 * reattached instead of recreated. mCurrentPrimaryItem records which fragment has its menu and
 * visible hint switched on.
 */
package com.ixravia.appbase.adapter

import android.os.Parcelable
import android.util.Log
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.viewpager.widget.PagerAdapter

import com.ixravia.appbase.helper.DebugHelper

/**
 * Implementation of {@link PagerAdapter} that
 * uses a {@link Fragment} to manage each page.
 *
 * <p>Pages that leave the pager are detached from the fragment manager,
 * not removed, and are attached again when they come back.
 * No state is saved or restored by this adapter.
 */
abstract class FragmentAdapter(private val mFragmentManager: FragmentManager) : PagerAdapter() {

    companion object {
        private var TAG = "FragmentPagerAdapter"

        /**
         * Joins the container view id and the item id, e.g. viewId 2131 and id 3 give
         * "android:switcher:2131:3"; the same pair gives the same tag each time, which is how
         * instantiateItem finds a fragment it added before.
         */
        private fun makeFragmentName(viewId: Int, id: Long): String {
            return "android:switcher:" + viewId + ":" + id
        }
    }

    /**
     * Fragment shown as the pager's main page; null until the first setPrimaryItem call.
     */
    private var mCurrentPrimaryItem: Fragment? = null
    /**
     * Shared by all instantiateItem and destroyItem calls between two finishUpdate calls; created
     * on first use and set back to null once committed.
     */
    private var mFragmentTransaction: FragmentTransaction? = null

    /**
     * Return the Fragment associated with a specified position.
     */
    abstract fun getItem(position: Int): Fragment

    /**
     * The item id equals the position, so tags and reused fragments are keyed by position: a
     * position gets back whichever fragment was first added there.
     */
    fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun startUpdate(container: ViewGroup) {
        // The container id goes into every fragment tag and is the target of add, so a pager
        // without an id cannot host these fragments.
        if (container.id == View.NO_ID) {
            throw IllegalStateException("ViewPager with adapter " + this
                    + " requires a view id")
        }
    }

    override fun instantiateItem(viewGroup: ViewGroup, position: Int): Any {
        if (mFragmentTransaction == null) {
            mFragmentTransaction = mFragmentManager.beginTransaction()
        }

        val itemId = getItemId(position)

        val name = makeFragmentName(viewGroup.id, itemId)
        val fragment: Fragment

        // A fragment with this tag exists when it was added earlier and detached later; attaching
        // it again keeps the same instance and skips getItem.
        val existingFragment = mFragmentManager.findFragmentByTag(name)
        if (existingFragment != null) {
            if (DebugHelper.isDebuggable(viewGroup.context))
                Log.v(TAG, "Attaching item #" + itemId + ": f=" + existingFragment)

            fragment = existingFragment
            mFragmentTransaction!!.attach(fragment)
        }
        else {
            fragment = getItem(position)

            if (DebugHelper.isDebuggable(viewGroup.context))
                Log.v(TAG, "Adding item #" + itemId + ": f=" + fragment)

            val itemName = makeFragmentName(viewGroup.id, itemId)

            mFragmentTransaction!!.add(viewGroup.id, fragment, itemName)
        }

        // New and reattached pages start with menu and visible hint off unless they are already
        // primary; setPrimaryItem turns these on for the selected page.
        if (fragment !== mCurrentPrimaryItem) {
            fragment.setMenuVisibility(false)
            fragment.userVisibleHint = false
        }

        return fragment
    }

    override fun destroyItem(viewGroup: ViewGroup, position: Int, `object`: Any) {
        if (mFragmentTransaction == null) {
            mFragmentTransaction = mFragmentManager.beginTransaction()
        }

        if (DebugHelper.isDebuggable(viewGroup.context))
            Log.v(TAG, "Detaching item #" + getItemId(position) + ": f=" + `object` + " v=" + (`object` as Fragment).view)

        // Detach rather than remove keeps the fragment in the manager under its tag, so a later
        // instantiateItem for this position finds it.
        mFragmentTransaction!!.detach(`object` as Fragment)
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
        val fragment = `object` as Fragment
        // Acts only when the primary page changes: the old page's menu and visible hint go off
        // before the new page's go on.
        if (fragment !== mCurrentPrimaryItem) {
            if (mCurrentPrimaryItem != null) {
                mCurrentPrimaryItem!!.setMenuVisibility(false)
                mCurrentPrimaryItem!!.userVisibleHint = false
            }
            fragment.setMenuVisibility(true)
            fragment.userVisibleHint = true
            mCurrentPrimaryItem = fragment
        }
    }

    override fun finishUpdate(container: ViewGroup) {
        if (mFragmentTransaction != null) {
            // commitAllowingStateLoss lets the commit go ahead even after the host has saved its
            // state; executePendingTransactions then runs it before this call returns.
            mFragmentTransaction!!.commitAllowingStateLoss()
            mFragmentTransaction = null
            mFragmentManager.executePendingTransactions()
        }
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        // Matches a pager child to its fragment by the fragment's own view; a fragment without a
        // view matches nothing.
        return (`object` as Fragment).view === view
    }

    /**
     * With null here the pager keeps no adapter state across recreation; fragments survive only as
     * far as the fragment manager keeps them.
     */
    override fun saveState(): Parcelable? {
        return null
    }

    override fun restoreState(state: Parcelable?, loader: ClassLoader?) {
        // Do nothing.
    }

}
