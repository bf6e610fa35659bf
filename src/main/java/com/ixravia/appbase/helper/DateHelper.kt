/*
 * Converts between Date and text and answers calendar questions, each method loading the given
 * Date into a fresh Calendar in the default time zone and locale. Formatting uses an explicit
 * pattern, the shared formatter for DEFAULT_DATE_FORMAT, or the device's locale formats from
 * android.text.format.DateFormat. Every parseDate overload ends in the three-argument version.
 */
package com.ixravia.appbase.helper

import android.content.Context
import android.text.format.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Calendar.DAY_OF_MONTH
import java.util.Calendar.DAY_OF_WEEK
import java.util.Calendar.DAY_OF_YEAR
import java.util.Calendar.LONG
import java.util.Calendar.MONTH
import java.util.Calendar.SHORT
import java.util.Calendar.YEAR
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale

object DateHelper {

    /**
     * Carries time of day down to milliseconds plus a numeric zone offset such as +0100; used by
     * the shared formatter and by the parseDate defaults.
     */
    const val DEFAULT_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSZ"

    /**
     * Created lazily by getDefaultDateFormat and then reused, so it keeps the default locale that
     * was in effect on its first use.
     */
    private var defaultDateFormat : SimpleDateFormat? = null

    fun getCurrentDateWithoutTime() : Date? = getDateWithoutTime(Date())

    @Throws(ParseException::class)
    fun parseDate(dateStr: String, format: String = DEFAULT_DATE_FORMAT, locale: Locale = Locale.getDefault()): Date {
        val sdf = SimpleDateFormat(format, locale)
        return sdf.parse(dateStr)
    }

    fun formatDate(date: Date, format: String): String{
        return SimpleDateFormat(format, Locale.getDefault()).format(date)
    }

    fun formatDate(date: Date): String {
        return getDefaultDateFormat().format(date)
    }

    /**
     * Calendar.add rolls month and year over, so adding 1 day to the last day of December lands on
     * the first of January of the next year. Negative values go back.
     */
    fun getDatePlusDays(baseDate: Date, daysToAdd: Int) : Date{
        val calendar = Calendar.getInstance()
        calendar.time = baseDate
        calendar.add(Calendar.DAY_OF_YEAR,daysToAdd)
        return calendar.time
    }

    /**
     * If the target month is shorter, the day is clamped, so the 31st of January plus one month
     * gives the last day of February.
     */
    fun getDatePlusMonths(baseDate: Date, monthsToAdd: Int) : Date{
        val calendar = Calendar.getInstance()
        calendar.time = baseDate
        calendar.add(Calendar.MONTH,monthsToAdd)
        return calendar.time
    }


    fun getDateLocaleString(context: Context, date: Date?) : String? {
        return date?.let {
            DateFormat.getDateFormat(context).format(date)
        }
    }

    fun getLongDateLocaleString(context: Context, date: Date?) : String? {
        return date?.let {
            DateFormat.getLongDateFormat(context).format(date)
        }
    }

    fun getLongDateLocaleString(date: Date?, locale: Locale) : String? {
        return date?.let {
            SimpleDateFormat.getDateInstance(SimpleDateFormat.LONG, locale).format(date)
        }
    }

    fun getTimeString(context: Context, date: Date?) : String? {
        return date?.let {
            DateFormat.getTimeFormat(context).format(date)
        }
    }

    /**
     * Null in, null out; otherwise returns a new date at midnight of the same day in the default
     * time zone.
     */
    fun getDateWithoutTime(date: Date?) : Date? {
        var dateWithoutTime : Date? = null

        date?.let {
            val calendar = Calendar.getInstance()
            calendar.time = date

            dateWithoutTime = GregorianCalendar(calendar.get(YEAR), calendar.get(MONTH),calendar.get(DAY_OF_MONTH)).time
        }

        return dateWithoutTime
    }

    fun getYear(date: Date) : Int {
        val calendar = Calendar.getInstance()
        calendar.time = date

        return calendar.get(YEAR)
    }

    fun getDayOfMonth(date: Date) : Int {
        val calendar = Calendar.getInstance()
        calendar.time = date

        return calendar.get(DAY_OF_MONTH)
    }

    fun getDayOfYear(date: Date) : Int {
        val calendar = Calendar.getInstance()
        calendar.time = date

        return calendar.get(DAY_OF_YEAR)
    }

    /**
     * Returns Calendar constants, from Calendar.SUNDAY (1) through Calendar.SATURDAY (7).
     */
    fun getDayOfWeek(date: Date) : Int {
        val calendar = Calendar.getInstance()
        calendar.time = date

        return calendar.get(DAY_OF_WEEK)
    }

    /**
     * Zero-based: January is 0 and December is 11.
     */
    fun getMonth(date: Date) : Int {
        val calendar = Calendar.getInstance()
        calendar.time = date

        return calendar.get(MONTH)
    }

    fun getShortMonthName(date: Date) : String {
        val calendar = Calendar.getInstance()
        calendar.time = date

        return calendar.getDisplayName(MONTH,SHORT, Locale.getDefault())
    }

    fun getLongMonthName(date: Date) : String {
        val calendar = Calendar.getInstance()
        calendar.time = date

        return calendar.getDisplayName(MONTH,LONG, Locale.getDefault())
    }


    /**
     * Returns the shared instance, so changing its pattern or time zone changes what
     * formatDate(Date) produces for every caller.
     */
    fun getDefaultDateFormat() : SimpleDateFormat {
        if (defaultDateFormat == null)
            defaultDateFormat = SimpleDateFormat(DEFAULT_DATE_FORMAT, Locale.getDefault())

        return defaultDateFormat!!
    }

    /**
     * Counts the dates as equal when both render to the same long locale text, compared ignoring
     * case, so the time of day does not matter.
     */
    fun areEquals(context: Context, date1: Date, date2: Date) : Boolean {
        return getLongDateLocaleString(context,date1)!!.equals(getLongDateLocaleString(context,date2)!!,true);
    }

    /**
     * Compares only the given Calendar field; with MONTH, for example, March of two different
     * years counts as equal.
     */
    fun areEquals(context: Context, date1: Date, date2: Date, calendarValue: Int) : Boolean {
        val calendar1 = Calendar.getInstance()
        val calendar2 = Calendar.getInstance()

        calendar1.time = date1
        calendar2.time=date2

        return calendar1.get(calendarValue) == calendar2.get(calendarValue)
    }

    fun isSameMonth(date1: Date, date2:Date): Boolean {
        val calendar1 = Calendar.getInstance()
        val calendar2 = Calendar.getInstance()

        calendar1.time = date1
        calendar2.time=date2

        return calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR) &&
                calendar1.get(Calendar.MONTH) == calendar2.get(Calendar.MONTH)
    }

    /**
     * Matches on year plus day of year, both read in the default time zone.
     */
    fun isSameDay(date1: Date, date2: Date) : Boolean {
        val calendar1 = Calendar.getInstance()
        val calendar2 = Calendar.getInstance()

        calendar1.time = date1
        calendar2.time=date2

        return calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR) &&
                calendar1.get(Calendar.DAY_OF_YEAR) == calendar2.get(Calendar.DAY_OF_YEAR)
    }

    /**
     * Uses strict bounds: a date equal to startDate or endDate returns false.
     */
    fun isBetween(startDate: Date, betweenDate: Date, endDate: Date): Boolean {
        return betweenDate.after(startDate) && betweenDate.before(endDate)
    }

    fun isBefore(startDate: Date, endDate: Date) = startDate.before(endDate)

    /**
     * Both shorter overloads fill in the default pattern, the default locale, or both, and then
     * delegate.
     */
    @Throws(ParseException::class)
    fun parseDate(dateStr:String) = parseDate(dateStr,DEFAULT_DATE_FORMAT,Locale.getDefault())

    @Throws(ParseException::class)
    fun parseDate(dateStr: String, format: String) = parseDate(dateStr, format, Locale.getDefault())
}
