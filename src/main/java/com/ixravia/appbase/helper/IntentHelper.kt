package com.ixravia.appbase.helper

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.widget.Toast

/**
 * Description:
 * This object is used to assist with creation of & sending various communications via intent request.
 * - Email
 * - Phone & Navigation
 * - URL & Share URL
 *
 * Requires resources based usage if resource presence is being requested.
 *
 */
object IntentHelper {

    /**
     * This function is used to interrogate the Android Operating System as to whether a provided Intent is available/installed.
     *
     * @param context is the application context.
     * @param action is the intent action being queried.
     *
     * @return true if provided intent action is present on device, false otherwise.
     */
    fun isIntentAvailable(context: Context, action: String): Boolean {
        // MATCH_DEFAULT_ONLY keeps only activities that accept CATEGORY_DEFAULT, which is what an
        // implicit startActivity can reach. Only the action is matched, not data or type.
        return context.packageManager.queryIntentActivities(Intent(action), PackageManager.MATCH_DEFAULT_ONLY).isNotEmpty()
    }

    /********************
     * Email (Send)
     ********************/

    /**
     * This function is used to send an email.
     *
     * @param context is the application context.
     * @param toResxId is a resource id representing the email address recipient.
     * @param subjectResxId is a resource id representing the email's subject.
     * @param contentResxId is a resource id representing the email's body content.
     * @param chooserTitleResxId is a resource id representing the client application chooser title.
     * @param noClientInstalledResxId is a resource id to display if there is no application found to send email.
     */
    fun sendEmail(context: Context, toResxId: Int, subjectResxId: Int?, contentResxId: Int?, chooserTitleResxId: Int?, noClientInstalledResxId: Int?) {
        val to = ResourceHelper.getText(context, toResxId)
        // A null id skips the lookup, and the null then reaches the intent extras and the Toast
        // unchanged.
        val subject = if (subjectResxId!=null) ResourceHelper.getText(context, subjectResxId) else null
        val content = if (contentResxId!=null) ResourceHelper.getText(context, contentResxId) else null
        val chooserTitle = if (chooserTitleResxId!=null) ResourceHelper.getText(context, chooserTitleResxId) else null
        val noClientInstalled = if (noClientInstalledResxId!=null) ResourceHelper.getText(context, noClientInstalledResxId) else null

        // All resource lookups have already happened by this point, so a missing resource fails
        // before any intent is built.
        sendEmail(context, to, subject, content, chooserTitle, noClientInstalled)
    }

    /**
     * This function is used to send an email.
     *
     * @param context is the application context.
     * @param to is the email address recipient.
     * @param subject is the email's subject.
     * @param content is the email's body content.
     * @param chooserTitle is the client application chooser title.
     * @param noClientInstalled is a message to display if there is no application found to send email.
     */
    fun sendEmail(context: Context, to: String, subject: String?, content: String?, chooserTitle: String?, noClientInstalled: String?) {
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "text/html"
            // EXTRA_EMAIL is read as a String array of recipients, so the single address is
            // wrapped rather than passed as a plain String.
            putExtra(Intent.EXTRA_EMAIL, arrayOf(to))
            putExtra(Intent.EXTRA_SUBJECT, subject)
            putExtra(Intent.EXTRA_TEXT, content)
        }

        try {
            // The send intent is wrapped in a chooser, so the user picks the client each time. A
            // null title is passed through as-is.
            context.startActivity(Intent.createChooser(intent, chooserTitle))
        } catch (e: ActivityNotFoundException) {
            // This runs only when no activity could be started. The message is whatever was
            // resolved earlier, possibly null.
            Toast.makeText(context, noClientInstalled, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * This function is used to create an email intent.
     *
     * @param context is the application context.
     * @param toResxId is a resource id representing the email address recipient.
     * @param subjectResxId is a resource id representing the email's subject.
     * @param contentResxId is a resource id representing the email's body content.
     * @param chooserTitleResxId is a resource id representing the client application chooser title.
     *
     * @return Email intent configured to send based on the provided fields.
     */
    fun createEmail(context: Context, toResxId: Int, subjectResxId: Int?, contentResxId: Int?, chooserTitleResxId: Int?): Intent {
        val to = ResourceHelper.getText(context, toResxId)
        // Null ids skip the lookup, just as in sendEmail. No fallback message is resolved here
        // because this overload never starts the activity.
        val subject = if (subjectResxId!=null) ResourceHelper.getText(context, subjectResxId) else null
        val content = if (contentResxId!=null) ResourceHelper.getText(context, contentResxId) else null
        val chooserTitle = if (chooserTitleResxId!=null) ResourceHelper.getText(context, chooserTitleResxId) else null

        // The resolved chooser title may be null and is passed through unchanged.
        return createEmail(context, to, subject, content, chooserTitle)
    }

    /**
     * This function is used to create an email intent.
     *
     * @param context is the application context.
     * @param to is the email address recipient.
     * @param subject is the email's subject.
     * @param content is the email's body content.
     * @param chooserTitle is the client application chooser title.
     *
     * @return Email intent configured to send based on the provided fields.
     */
    fun createEmail(context: Context, to: String, subject: String?, content: String?, chooserTitle: String?): Intent {
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "text/html"
            putExtra(Intent.EXTRA_EMAIL, arrayOf(to))
            putExtra(Intent.EXTRA_SUBJECT, subject)
            putExtra(Intent.EXTRA_TEXT, content)
        }

        // The chooser is returned instead of the raw send intent, so the caller should start this
        // intent directly and not wrap it again.
        return Intent.createChooser(intent, chooserTitle)
    }

    /********************
     * URL
     ********************/

    /**
     * This function is used to open a specific URL in the default / installed web browser.
     *
     * @param context is the application context.
     * @param urlResx is a resource id representing the url to open.
     * @param noClientInstalledResxId is a resource id to display if there is no application found to open the url.
     */
    fun openUrl(context: Context, urlResx: Int, noClientInstalledResxId: Int?) {
        val url = ResourceHelper.getText(context, urlResx)
        // Only the url is resolved here. The message id is passed on to be resolved by the String
        // overload.
        openUrl(context, url, noClientInstalledResxId)
    }

    /**
     * This function is used to open a specific URL in the default / installed web browser.
     *
     * @param context is the application context.
     * @param url is the url to open.
     * @param noClientInstalledResxId is a resource id to display if there is no application found to open the url.
     */
    fun openUrl(context: Context, url: String, noClientInstalledResxId: Int?) {
        // The fallback message is resolved before starting the activity, so the lookup happens
        // even when the browser opens successfully.
        val noClientInstalled = if (noClientInstalledResxId!=null) ResourceHelper.getText(context, noClientInstalledResxId) else null

        // Uri.parse does not validate the string. A malformed or scheme-less url is only detected
        // when no activity resolves, which lands in the catch below.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(context, noClientInstalled, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * This function is used to create an intent that will allow a user to send a link to a specific URL.
     *
     * @param chooserTitle is the title of the selection screen prompt.
     * @param url is the link to share.
     *
     * @return Send intent to share a specific URL.
     */
    fun createShareUrl(chooserTitle: String, url: String): Intent {
        val sendIntent: Intent = Intent().apply {
            action = Intent.ACTION_SEND
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, url)
        }

        // Returned already wrapped in a chooser. The shareUrl overloads start it as-is.
        return Intent.createChooser(sendIntent, chooserTitle)
    }

    /**
     * This function is used to execute sharing of a specific link.
     *
     * @param context is the application context.
     * @param chooserTitleResId is a resource id representing the title of the selection screen prompt.
     * @param url is the link to share.
     * @param noClientInstalledResId is a resource id to display if there is no application found to send share url.
     */
    fun shareUrl(context: Context, chooserTitleResId: Int, url: String, noClientInstalledResId: Int) {
        // Both texts are resolved before the intent is built, so an invalid id fails here before
        // anything is started.
        val chooserTitle = ResourceHelper.getText(context, chooserTitleResId)
        val noClientInstalled = ResourceHelper.getText(context, noClientInstalledResId)

        // Create & execute the intent.
        val intent = createShareUrl(chooserTitle, url)
        // The message is already text, so the call goes to the Intent-based overload.
        shareUrl(context, intent, noClientInstalled)
    }

    /**
     * This function is used to execute sharing of a specific link.
     *
     * @param context is the application context.
     * @param chooserTitle is the title of the selection screen prompt.
     * @param url is the link to share.
     * @param noClientInstalledResId is a resource id to display if there is no application found to send share url.
     */
    fun shareUrl(context: Context, chooserTitle: String, url: String, noClientInstalledResId: Int) {
        // Only the message needs a lookup; the chooser title is already text.
        val noClientInstalled = ResourceHelper.getText(context, noClientInstalledResId)

        // Create & execute the intent.
        val intent = createShareUrl(chooserTitle, url)
        shareUrl(context, intent, noClientInstalled)
    }

    /**
     * This function is used to execute sharing of a specific link.
     *
     * @param context is the application context.
     * @param chooserTitleResId is a resource id representing the title of the selection screen prompt.
     * @param url is the link to share.
     * @param noClientInstalledMessage is a message display if there is no application found to send share url.
     */
    fun shareUrl(context: Context, chooserTitleResId: Int, url: String, noClientInstalledMessage: String) {
        // Only the title needs a lookup; the message is already text.
        val chooserTitle = ResourceHelper.getText(context, chooserTitleResId)

        // Create & execute the intent.
        val intent = createShareUrl(chooserTitle, url)
        shareUrl(context, intent, noClientInstalledMessage)
    }

    /**
     * This function is used to execute sharing of a specific link.
     *
     * @param context is the application context.
     * @param chooserTitle is the title of the selection screen prompt.
     * @param url is the link to share.
     * @param noClientInstalledMessage is a message display if there is no application found to send share url.
     */
    fun shareUrl(context: Context, chooserTitle: String, url: String, noClientInstalledMessage: String) {
        // Create & execute the intent.
        val intent = createShareUrl(chooserTitle, url)
        shareUrl(context, intent, noClientInstalledMessage)
    }

    /**
     * This function is used to perform execution of a sharing of an URL.
     *
     * @param context is the application context.
     * @param intent is the intent being sent.
     * @param noClientInstalledMessage is a message display if there is no application found to send share url.
     */
    fun shareUrl(context: Context, intent: Intent, noClientInstalledMessage: String) {
        try {
            // Every shareUrl overload ends here. The intent is started exactly as given, so any
            // chooser must already be applied by the caller.
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // The same message is shown for any share intent that finds no activity.
            Toast.makeText(context, noClientInstalledMessage, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * This function is used to generate a URL opening intent that can be sent for execution by a calling component.
     *
     * @param context is the applications calling context.
     * @param urlResx is the string resource id representing the url of the intended URL.
     *
     * @return the URL Opening Intent.
     */
    fun createUrl(context: Context, urlResx: Int): Intent {
        val url = ResourceHelper.getText(context, urlResx)

        // The resource is read as text, then handled exactly like a literal url.
        return createUrl(context, url)
    }

    /**
     * This function is used to generate a URL opening intent that can be sent for execution by a calling component.
     *
     * @param context is the applications calling context.
     * @param url is the link to open.
     *
     * @return the URL Opening Intent.
     */
    fun createUrl(context: Context, url: String): Intent {
        // No chooser is added. The system picks or asks for a handler when the caller starts it.
        return Intent(Intent.ACTION_VIEW, Uri.parse(url))
    }

    /********************
     * Phone
     ********************/

    /**
     * This function creates & executes an intent to open a phone dialer with the specified number pre-populated.
     *
     * Note: format of uri is "tel:" + phone-number
     *
     * @param context is the application context.
     * @param phoneNumber is the phone number to dial.
     * @param noClientInstalled is a message displayed if there is no application found to dial.
     */
    fun dial(context: Context, phoneNumber: String, noClientInstalled: String) {
        // The predicate removes leading and trailing characters up to and including the space, so
        // control characters like tabs and newlines go too. Inner spacing is kept. For example, "
        // +351 912 000\n" becomes "tel:+351 912 000".
        val uri = "tel:" + phoneNumber.trim { it <= ' ' }

        // ACTION_DIAL only opens the dialer with the number filled in. It does not place the call,
        // so it needs no call permission.
        val intent = Intent(Intent.ACTION_DIAL).apply {
            data = Uri.parse(uri)
        }

        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // The text overload of makeText shows the message string directly.
            Toast.makeText(context, noClientInstalled, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * This function creates & executes an intent to open a phone dialer with the specified number pre-populated.
     *
     * Note: format of uri is "tel:" + phone-number
     *
     * @param context is the application context.
     * @param phoneNumber is the phone number to dial.
     * @param noClientInstalledRexId is a resource id to display if there is no application found to dial.
     */
    fun dial(context: Context, phoneNumber: String, noClientInstalledRexId: Int) {
        val uri = "tel:" + phoneNumber.trim { it <= ' ' }

        val intent = Intent(Intent.ACTION_DIAL).apply {
            data = Uri.parse(uri)
        }

        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // The Int overload of makeText resolves the resource id itself, so no ResourceHelper
            // lookup is needed here.
            Toast.makeText(context, noClientInstalledRexId, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * This function is used to create an intent that will open a phone dialer with the specified number pre-populated.
     *
     * @param context is the application context.
     * @param phoneNumber is the phone number to dial.
     *
     * @return Phone intent that when executed will open a phone dialer with the specified number pre-populated.
     */
    fun createDial(context: Context, phoneNumber: String): Intent {
        // Same trimming as dial, but the intent is only returned, so the caller must handle the
        // case where no dialer exists.
        val uri = "tel:" + phoneNumber.trim { it <= ' ' }

        return Intent(Intent.ACTION_DIAL).apply {
            data = Uri.parse(uri)
        }
    }

    /********************
     * Navigation to Coordinates
     ********************/

    /**
     * This function is used as a one-step method of calling navigation on the android navigation maps service.
     *
     * Note:
     * sourceLat, sourceLong can be null.
     * null sourceLat, null sourceLong translates to using current location.
     *
     * @param context is the application context.
     * @param sourceLat is the optional source latitude.
     * @param sourceLong is the optional source longitude.
     * @param destinationLat is the destination latitude.
     * @param destinationLong is the destination longitude.
     * @param noClientInstalled is a message displayed if there is no application found to perform navigation.
     */
    fun directions(context: Context, sourceLat: Double?, sourceLong: Double?, destinationLat: Double, destinationLong: Double, noClientInstalled: String) {
        // ACTION_VIEW on this http url lets either a maps app or a browser handle it.
        var uri = "http://maps.google.com/maps?"
        if (sourceLat != null && sourceLong != null) {
            // This part is added only when both source values are present. If either is null, the
            // source is dropped entirely. The trailing "&" lets the destination pair be appended
            // straight after it. For example, 38.7 and -9.14 give "saddr=38.7,-9.14&".
            uri += String.format("saddr=%s,%s&", sourceLat, sourceLong)
        }
        uri += String.format("daddr=%s,%s", destinationLat, destinationLong)
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(context, noClientInstalled, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * This function is used as a one-step method of calling navigation on the android navigation maps service.
     *
     * Note:
     * sourceLat, sourceLong can be null.
     * null sourceLat, null sourceLong translates to using current location.
     *
     * @param context is the application context.
     * @param sourceLat is the optional source latitude.
     * @param sourceLong is the optional source longitude.
     * @param destinationLat is the destination latitude.
     * @param destinationLong is the destination longitude.
     * @param noClientInstalledRexId is a resource id to display if there is no application found to perform navigation.
     */
    fun directions(context: Context, sourceLat: Double?, sourceLong: Double?, destinationLat: Double, destinationLong: Double, noClientInstalledRexId: Int) {
        // Same url building as the String overload. Only the fallback differs: the resource id
        // goes straight to makeText.
        var uri = "http://maps.google.com/maps?"
        if (sourceLat != null && sourceLong != null) {
            // Same rule as the overload above: both source values must be non-null, and the "&"
            // separates it from the destination pair.
            uri += String.format("saddr=%s,%s&", sourceLat, sourceLong)
        }
        uri += String.format("daddr=%s,%s", destinationLat, destinationLong)
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // The Int overload of makeText looks up the resource id when the toast is built.
            Toast.makeText(context, noClientInstalledRexId, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * This function is used as a one-step method of generating the directions intent that can be executed in order to call navigation on the android navigation maps service.
     *
     * Note:
     * sourceLat, sourceLong can be null.
     * null sourceLat, null sourceLong translates to using current location.
     *
     * @param context is the application context.
     * @param sourceLat is the optional source latitude.
     * @param sourceLong is the optional source longitude.
     * @param destinationLat is the destination latitude.
     * @param destinationLong is the destination longitude.
     *
     * @return Intent that when executed would begin navigation on the provided destination and optional source.
     */
    fun createDirections(context: Context, sourceLat: Double?, sourceLong: Double?, destinationLat: Double, destinationLong: Double): Intent {
        // Same url as directions, but nothing is started and no fallback applies.
        var uri = "http://maps.google.com/maps?"
        if (sourceLat != null && sourceLong != null) {
            // Same rule as the overload above: both source values must be non-null, and the "&"
            // separates it from the destination pair.
            uri += String.format("saddr=%s,%s&", sourceLat, sourceLong)
        }
        uri += String.format("daddr=%s,%s", destinationLat, destinationLong)
        return Intent(Intent.ACTION_VIEW, Uri.parse(uri))
    }

    /**
     * This function is used to create a sharing intent that will share the latitude & longitude via google maps.
     *
     * @param context is the applications calling context.
     * @param destinationLat is the destination latitude.
     * @param destinationLong is the destination longitude.
     *
     * @return of the send share location coordinates, the Intent that can be executed to share.
     */
    fun createShareDirections(context: Context, destinationLat: Double, destinationLong: Double): Intent {
        // Kotlin templates print each Double with its toString form. For example, 38.7 and -9.14
        // give "...query=38.7,-9.14".
        val directionsUrl = "https://www.google.com/maps/search/?api=1&query=$destinationLat,$destinationLong"
        val sendIntent = Intent().apply {
            action = Intent.ACTION_SEND
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, directionsUrl)
        }

        // Unlike createShareUrl, this returns the bare send intent without a chooser, so the
        // caller decides whether to wrap it.
        return sendIntent
    }

    /**
     * This function is used to share the latitude & longitude via google maps.
     *
     * @param context is the applications calling context.
     * @param destinationLat is the destination latitude.
     * @param destinationLong is the destination longitude.
     * @param intentChooserTitle is the title of the selection screen prompt.
     */
    fun shareDirections(context: Context, destinationLat: Double, destinationLong: Double, intentChooserTitle: String) {
        // Same url format as createShareDirections. Keep the two in step if the query format
        // changes.
        val directionsUrl = "https://www.google.com/maps/search/?api=1&query=$destinationLat,$destinationLong"
        val sendIntent = Intent().apply {
            action = Intent.ACTION_SEND
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, directionsUrl)
        }

        val shareIntent = Intent.createChooser(sendIntent, intentChooserTitle)
        // There is no ActivityNotFoundException handling here, so any exception from startActivity
        // propagates to the caller.
        context.startActivity(shareIntent)
    }

    /**
     * This function is used to share the latitude & longitude via google maps.
     *
     * @param context is the applications calling context.
     * @param destinationLat is the destination latitude.
     * @param destinationLong is the destination longitude.
     * @param intentChooserTitleResX is the resource id of the title of the selection screen prompt.
     */
    fun shareDirections(context: Context, destinationLat: Double, destinationLong: Double, intentChooserTitleResX: Int) {
        // The title is resolved first, then sharing follows the String overload. That overload
        // handles no exceptions, so none are caught here either.
        val intentChooserTitle = ResourceHelper.getText(context, intentChooserTitleResX)

        shareDirections(context, destinationLat, destinationLong, intentChooserTitle)
    }
}
