/*
 * Back press pops the fragment back stack while more than one entry remains, and otherwise
 * finishes the activity.
 */
package com.ixravia.appbase.base

import com.ixravia.appbase.helper.FragmentHelper

abstract class CommonSingleActivityBase : CommonActivityBase() {

    companion object {
        private const val TAG = "CommonSingleActivityBase"
    }

    protected var fragmentHelper: FragmentHelper = FragmentHelper.instance

    override fun onBackPressed() {
        if (supportFragmentManager.backStackEntryCount > 1) {
            supportFragmentManager.popBackStack()
        } else {
            finish()
        }
    }
}
