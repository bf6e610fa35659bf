package com.ixravia.appbase.helper

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

/**
 * Helper to facilitate fragment management
 */
class FragmentHelper private constructor() {

    protected var logHelper: LogHelper = LogHelper.instance

    companion object {
        private const val TAG = "FragmentHelper"
        var instance = FragmentHelper()
    }

    /**
     * Replace a fragment
     *
     * @param appCompatActivity  current activity
     * @param containerLayout    resource id of the container layout for the fragments
     * @param fragment           fragment to replace in the container
     * @param fragmentTag        tag of the fragment
     * @param animEnterResx      resource id for enter animation
     * @param animExitResx       resource id for exit animation
     */
    fun replaceFragment(appCompatActivity: AppCompatActivity, containerLayout: Int, fragment: Fragment,
                        fragmentTag: String?, animEnterResx: Int?, animExitResx: Int?) {
        getActiveFragment(appCompatActivity)

        try {
            getFragmentTransaction(appCompatActivity, fragmentTag, animEnterResx, animExitResx)
                .replace(containerLayout, fragment, fragmentTag)
                .commit()
        } catch (ex: NullPointerException) {
            // Only NullPointerException is caught. Other failures from commit still propagate.
            logHelper.error(fragmentTag ?: "No fragment tag available", "ApiError replacing fragment", ex)
        }
    }

    /**
     * Add a fragment
     *
     * @param appCompatActivity  current activity
     * @param containerLayout    resource id of the container layout for the fragments
     * @param fragment           fragment to add to the container
     * @param fragmentTag        tag of the fragment
     * @param animEnterResx      resource id for enter animation
     * @param animExitResx       resource id for exit animation
     */
    fun addFragment(appCompatActivity: AppCompatActivity, containerLayout: Int, fragment: Fragment,
                    fragmentTag: String?, animEnterResx: Int?, animExitResx: Int?)
    {
        getFragmentTransaction(appCompatActivity, fragmentTag, animEnterResx, animExitResx)
            .add(containerLayout, fragment, fragmentTag)
            .commit()
    }

    fun removeFragment(appCompatActivity: AppCompatActivity, fragment: Fragment, animEnterResx: Int?, animExitResx: Int?)
    {
        val fragmentManager = appCompatActivity.supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        if (animEnterResx != null && animExitResx != null) {
            fragmentTransaction.setCustomAnimations(animEnterResx, animExitResx)
        }
        fragmentTransaction.remove(fragment)
            .commit()
        // This pops the newest back stack entry asynchronously, whichever fragment was removed
        // above. The removal itself is not put on the back stack.
        fragmentManager.popBackStack()
    }


    private fun getFragmentTransaction(appCompatActivity: AppCompatActivity, fragmentTag: String?, animEnterResx: Int?, animExitResx: Int?): FragmentTransaction {
        val fragmentManager = appCompatActivity.supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()

        if (animEnterResx != null && animExitResx != null) {
            // The pop animations are 0, so going back runs no custom animation. Both ids must be
            // non-null or no animation is set.
            fragmentTransaction.setCustomAnimations(
                animEnterResx, 0, 0, animExitResx)
        }
        // Every add and replace goes on the back stack under fragmentTag. The lookups below rely
        // on the entry name matching the fragment tag, so a null tag leaves the entry unfindable.
        fragmentTransaction.addToBackStack(fragmentTag)
        return fragmentTransaction
    }

    fun getActiveFragment(appCompatActivity: AppCompatActivity): Fragment? {
        val fragmentManager = appCompatActivity.supportFragmentManager

        if (fragmentManager.backStackEntryCount == 0) {
            return null
        }

        // The newest back stack entry's name is used as a fragment tag. This finds the fragment
        // only when it was committed with that same tag.
        val tag = fragmentManager.getBackStackEntryAt(fragmentManager.backStackEntryCount - 1).name
        return fragmentManager.findFragmentByTag(tag)
    }

    fun getFragmentByTag(appCompatActivity: AppCompatActivity, TAG: String) : Fragment? {
        val fragmentManager = appCompatActivity.supportFragmentManager

        // Returns null on an empty back stack even if a fragment with this tag is attached.
        if (fragmentManager.backStackEntryCount == 0) {
            return null
        }

        return fragmentManager.findFragmentByTag(TAG)
    }

    fun getBackStackEntry (appCompatActivity: AppCompatActivity, entryAt: Int): Fragment? {
        val fragmentManager = appCompatActivity.supportFragmentManager
        // entryAt must be within 0 until backStackEntryCount, otherwise this throws.
        val tag = fragmentManager.getBackStackEntryAt(entryAt).name
        return fragmentManager.findFragmentByTag(tag)
    }

    fun getLastBackStackEntry (appCompatActivity: AppCompatActivity): Fragment? {
        val fragmentManager = appCompatActivity.supportFragmentManager
        // There is no empty check here, so this throws when the back stack is empty.
        val tag = fragmentManager.getBackStackEntryAt(fragmentManager.backStackEntryCount - 1).name
        return fragmentManager.findFragmentByTag(tag)
    }

}
