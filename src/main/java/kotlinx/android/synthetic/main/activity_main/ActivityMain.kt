package kotlinx.android.synthetic.main.activity_main

import android.app.Activity
import android.webkit.WebView

import com.dramerex.wone.R

/**
 * The view accessors of layout activity_main that the Kotlin Android Extensions plugin generated
 * in a Gradle build; the Maven build writes them here.
 */
val Activity.webView: WebView
    get() = findViewById(R.id.webView)
