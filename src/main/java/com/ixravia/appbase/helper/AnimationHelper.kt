/*
 * Provides fragment transitions and view-property animations. The fragment helpers replace the
 * contents of a container and record the change on the back stack. The view helpers chain
 * animations through onAnimationEnd listeners.
 */
package com.ixravia.appbase.helper

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import com.ixravia.appbase.R

class AnimationHelper {
    companion object {
        fun animateFragmentFromRight(activity: AppCompatActivity, containerId: Int, fragment: Fragment) {

            // setCustomAnimations is called before replace because the animations apply only to
            // operations added after it. addToBackStack lets the back key undo the replacement.
            activity.supportFragmentManager.beginTransaction()
                .addToBackStack(null)
                .setCustomAnimations(R.animator.enter_from_right, R.animator.exit_from_left)
                .replace(containerId, fragment).commit()
        }

        fun animateFragmentFromLeft(activity: AppCompatActivity, containerId: Int, fragment: Fragment) {

            activity.supportFragmentManager.beginTransaction()
                .addToBackStack(null)
                .setCustomAnimations(R.animator.enter_from_left, R.animator.exit_from_right)
                .replace(containerId, fragment).commit()
        }

        /**
         * Runs as two halves of duration / 2 each, using integer division, so 301 gives 150 ms per
         * half. Front turns to 90°, edge-on; then it is hidden, and back turns from -90° to 0. The
         * caller's listener sees only the second half.
         */
        fun flipToCenter(front: View, back: View, duration: Int, animationFinishedListener: AnimatorListenerAdapter) {
            val toScale = 3f
            val grow = front.animate()
            grow.startDelay = 0
            grow.alpha(1f)
            grow.rotationY(90f)
            grow.scaleX(toScale)
            grow.scaleY(toScale)
            // Translation is relative to the layout position. For a view with no prior
            // translation, this puts its x at 370 and its y at 602 in parent coordinates.
            grow.translationX((370 - front.x))
            grow.translationY((602 - front.y))
            grow.duration = (duration / 2).toLong()

            grow.setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    front.visibility = View.GONE
                    back.setRotationY(-90f)
                    back.visibility = View.VISIBLE

                    back.animate().setDuration((duration / 2).toLong()).rotationY(0f).setListener(animationFinishedListener)
                }
            })
        }

        fun animateToBottom(view: View, duration: Int) {
            val grow = view.animate()
            grow.translationY(700f)
            grow.duration = duration.toLong()

            grow.setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    view.visibility = View.GONE
                    // Jumps back at once, with zero duration, and clears the listener. Without
                    // this, the view's animator would keep the listener, and this zero-length
                    // reset would run onAnimationEnd again.
                    view.animate().translationY(0f).setDuration(0).setListener(null)
                }
            })
        }
    }
}
