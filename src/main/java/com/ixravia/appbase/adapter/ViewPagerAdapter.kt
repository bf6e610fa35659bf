/*
 * Shows one inflated layout per page, taking layout resource ids in list order; the page object
 * handed to the pager is the view itself, so isViewFromObject compares by identity.
 */
package com.ixravia.appbase.adapter

import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.ixravia.appbase.helper.LayoutHelper

class ViewPagerAdapter(private val layoutIds : MutableList<Int>) : PagerAdapter() {
    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }

    override fun getCount(): Int {
        return layoutIds.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val pager = container as ViewPager
        // The position must lie within layoutIds, or the list lookup throws.
        val layoutId = layoutIds[position]
        // A fresh view is inflated each time a page is created, and destroyItem removes it, so no
        // view is reused.
        val view = LayoutHelper.inflateView(container.context, layoutId)
        pager.addView(view, 0)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }
}
