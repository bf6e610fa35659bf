/*
 * Inflates a layout resource into a view with no parent, getting a LayoutInflater from the Context
 * when the caller doesn't supply one.
 */
package com.ixravia.appbase.helper

import android.content.Context
import android.view.LayoutInflater
import android.view.View

object LayoutHelper {

    fun inflateView(context: Context, layoutResxId : Int) : View{
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        return inflateView(inflater, layoutResxId)
    }

    fun inflateView(inflater: LayoutInflater, layoutResxId : Int) : View{
        // With no parent, the root element's layout_ attributes are not applied, and the caller
        // must attach the view itself.
        return inflater.inflate(layoutResxId, null,false)
    }

}
