/*
 * Round-trip tests for the data helpers. Values are written with JsonHelper.format,
 * BundleHelper.put or PreferencesHelper.setPreferences and read back with the matching parse or
 * get call, so each assertion checks a writer and a reader together. The fallback cases pin what
 * readers return for missing, null or mistyped input: usually a zero-like default from the plain
 * reader and null from the nullable one. Robolectric supplies the Bundle, the application context
 * for preferences and resources, and a TextView. The shared date and uuid fields are fixed values,
 * so every comparison is exact.
 */
package com.ixravia.appbase

import android.os.Bundle
import android.widget.TextView

import com.ixravia.appbase.extension.format
import com.ixravia.appbase.extension.getCamelCaseName
import com.ixravia.appbase.extension.getHumanizedName
import com.ixravia.appbase.extension.getPascalCaseName
import com.ixravia.appbase.extension.getScreamingSnakeCaseName
import com.ixravia.appbase.extension.getSnakeCaseName
import com.ixravia.appbase.extension.hexStringToByteArray
import com.ixravia.appbase.extension.isEllipsized
import com.ixravia.appbase.extension.normalize
import com.ixravia.appbase.extension.toHex
import com.ixravia.appbase.extension.validSurrogatePairAt
import com.ixravia.appbase.extension.whenNotNull
import com.ixravia.appbase.helper.Base64Helper
import com.ixravia.appbase.helper.BundleHelper
import com.ixravia.appbase.helper.CurrencyHelper
import com.ixravia.appbase.helper.DateHelper
import com.ixravia.appbase.helper.JsonHelper
import com.ixravia.appbase.helper.NRApiPreferencesHelper
import com.ixravia.appbase.helper.PreferencesHelper
import com.ixravia.appbase.helper.StreamHelper

import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

import java.util.Calendar
import java.util.Currency
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale
import java.util.UUID

/**
 * Robolectric supplies working Android classes such as Bundle and TextView, and the application
 * used for preferences and resource arrays.
 */
@RunWith(RobolectricTestRunner::class)
class DataHelpersTest {

    /**
     * GregorianCalendar months are zero-based, so Calendar.JANUARY is 0. The time of 15:45:30 lets
     * the tests tell a full timestamp from the midnight value that getDateWithoutTime produces;
     * the date is built in the default time zone.
     */
    private val date: Date = GregorianCalendar(2024, Calendar.JANUARY, 31, 15, 45, 30).time
    /**
     * A fixed UUID lets the JSON and Bundle round trips compare by equality.
     */
    private val uuid = UUID.fromString("123e4567-e89b-12d3-a456-426614174000")

    @Test
    fun jsonParsesEachType() {
        // Each entry goes through the writer whose reader is checked later. The exceptions are
        // "i", "strings" and "nothing", which use raw org.json values so the readers are also
        // checked against plain JSON.
        val json = JSONObject().apply {
            put("s", JsonHelper.format("text"))
            // The casts to Double? and Float? pick the format overloads that take nullable Double
            // and Float.
            put("d", JsonHelper.format(2.5 as Double?))
            put("f", JsonHelper.format(1.5f as Float?))
            put("b", JsonHelper.format(true))
            put("i", 7)
            // 1L shl 40 is 1,099,511,627,776, larger than Int.MAX_VALUE, so it only comes back
            // intact if neither format nor parseLong narrows the value to Int.
            put("l", JsonHelper.format(1L shl 40))
            put("ints", JsonHelper.toJsonArray(listOf(1, 2)))
            put("longs", JsonHelper.format(listOf(3L, 4L)))
            put("strings", org.json.JSONArray(listOf("a", "b")))
            // The array includes -1, so a signed byte must survive the binary encoding and
            // parseBinary unchanged.
            put("bin", JsonHelper.format(byteArrayOf(0, 1, -1)))
            put("c", JsonHelper.format('x'))
            put("u", JsonHelper.format(uuid))
            put("date", JsonHelper.format(date))
            // Only the date part is formatted. Parsing it back with the same pattern gives
            // midnight of that day, hence the later comparison with getDateWithoutTime.
            put("day", JsonHelper.format(date, "yyyy-MM-dd"))
            put("nothing", JSONObject.NULL)
        }

        assertEquals("text", JsonHelper.parseString(json, "s"))
        assertEquals(2.5, JsonHelper.parseDouble(json, "d"), 0.0)
        assertEquals(1.5f, JsonHelper.parseFloat(json, "f"), 0f)
        assertTrue(JsonHelper.parseBoolean(json, "b"))
        assertEquals(7, JsonHelper.parseInt(json, "i"))
        assertEquals(1L shl 40, JsonHelper.parseLong(json, "l"))
        assertEquals(listOf(1, 2), JsonHelper.parseIntList(json, "ints"))
        assertEquals(listOf(3L, 4L), JsonHelper.parseLongList(json, "longs"))
        // parseNullableLongList must accept the same JSON array as parseLongList.
        assertEquals(listOf(3L, 4L), JsonHelper.parseNullableLongList(json, "longs"))
        assertEquals(listOf("a", "b"), JsonHelper.parseStringList(json, "strings"))
        assertArrayEquals(byteArrayOf(0, 1, -1), JsonHelper.parseBinary(json, "bin"))
        assertEquals('x', JsonHelper.parseChar(json, "c"))
        assertEquals('x', JsonHelper.parseNullableChar(json, "c"))
        // A missing key gives null from the nullable reader rather than an exception.
        assertNull(JsonHelper.parseNullableChar(json, "absent"))
        assertEquals(uuid, JsonHelper.parseUUID(json, "u"))
        assertEquals(date, JsonHelper.parseDate(json, "date"))
        assertEquals(DateHelper.getDateWithoutTime(date), JsonHelper.parseDate(json, "day", "yyyy-MM-dd"))
        assertEquals(7, JsonHelper.parseNullableInt(json, "i"))
        assertEquals(true, JsonHelper.parseNullableBoolean(json, "b"))
        assertEquals(1L shl 40, JsonHelper.parseNullableLong(json, "l"))
        assertEquals(1.5f, JsonHelper.parseNullableFloat(json, "f"))
        assertEquals(2.5, JsonHelper.parseNullableDouble(json, "d"))
        // Enums are formatted as their name.
        assertEquals(Thread.State.NEW.name, JsonHelper.format(Thread.State.NEW))
    }

    @Test
    fun jsonMissingNullAndWrongValuesFallBack() {
        // The raw JSON holds an explicit null, a string where a number is expected, and a list
        // that mixes a number with text.
        val json = JSONObject("""{"nothing":null,"word":"abc","list":[1,"x"]}""")
        // An explicit JSON null counts as absent for hasKey, and parseString turns it into an
        // empty string.
        assertFalse(JsonHelper.hasKey(json, "nothing"))
        assertEquals("", JsonHelper.parseString(json, "nothing"))
        assertNull(JsonHelper.parseNullableString(json, "missing"))
        // A non-numeric string falls back to 0 from parseInt but to null from parseNullableInt.
        // Callers can therefore choose between getting a default and detecting bad data.
        assertEquals(0, JsonHelper.parseInt(json, "word"))
        assertNull(JsonHelper.parseNullableInt(json, "word"))
        // Elements that are not integers are dropped, so [1,"x"] becomes [1] instead of failing
        // the whole list.
        assertEquals(listOf(1), JsonHelper.parseIntList(json, "list"))
        assertNull(JsonHelper.parseDate(json, "missing", "yyyy"))
        assertNull(JsonHelper.format(null as Date?))
    }

    @Test
    fun datesParseFormatAndCompare() {
        // The default format must keep seconds; otherwise parsing it back would not reproduce
        // 15:45:30.
        val text = DateHelper.formatDate(date)
        assertEquals(date, DateHelper.parseDate(text))
        assertEquals("2024-01-31", DateHelper.formatDate(date, "yyyy-MM-dd"))
        assertEquals(date, DateHelper.parseDate("31/01/2024 15:45:30", "dd/MM/yyyy HH:mm:ss"))
        // The French short month "janv." only parses when Locale.FRANCE is passed, which shows
        // that parseDate uses the supplied locale.
        assertEquals(date, DateHelper.parseDate("31 janv. 2024 15:45:30", "dd MMM yyyy HH:mm:ss", Locale.FRANCE))

        assertEquals(GregorianCalendar(2024, Calendar.FEBRUARY, 1, 15, 45, 30).time, DateHelper.getDatePlusDays(date, 1))
        // Adding one month to January 31 clamps to the last day of February. Because 2024 is a
        // leap year, the result is February 29, with the time of day kept.
        assertEquals(GregorianCalendar(2024, Calendar.FEBRUARY, 29, 15, 45, 30).time, DateHelper.getDatePlusMonths(date, 1))
        assertEquals(GregorianCalendar(2024, Calendar.JANUARY, 31).time, DateHelper.getDateWithoutTime(date))
        assertNull(DateHelper.getDateWithoutTime(null))

        assertEquals(2024, DateHelper.getYear(date))
        // getMonth returns the zero-based Calendar constant, not a 1-based month number.
        assertEquals(Calendar.JANUARY, DateHelper.getMonth(date))
        assertEquals(31, DateHelper.getDayOfMonth(date))
        // In January the day of year equals the day of month, so both are 31.
        assertEquals(31, DateHelper.getDayOfYear(date))
        // getDayOfWeek returns a Calendar constant; 31 January 2024 falls on a Wednesday.
        assertEquals(Calendar.WEDNESDAY, DateHelper.getDayOfWeek(date))
        assertEquals("Jan", DateHelper.getShortMonthName(date))
        assertEquals("January", DateHelper.getLongMonthName(date))
        // Locale.US gives the month-first long form.
        assertEquals("January 31, 2024", DateHelper.getLongDateLocaleString(date, Locale.US))

        val context = RuntimeEnvironment.getApplication()
        val evening = GregorianCalendar(2024, Calendar.JANUARY, 31, 23, 0).time
        val nextYear = GregorianCalendar(2025, Calendar.JANUARY, 5).time
        // Without a field argument, areEquals matches two times on the same day: 15:45 and 23:00
        // on 31 January are equal, while a date in 2025 is not.
        assertTrue(DateHelper.areEquals(context, date, evening))
        assertFalse(DateHelper.areEquals(context, date, nextYear))
        // With Calendar.MONTH only the month is compared, so January 2024 and January 2025 match
        // despite different years.
        assertTrue(DateHelper.areEquals(context, date, nextYear, Calendar.MONTH))
        assertTrue(DateHelper.isSameDay(date, evening))
        assertFalse(DateHelper.isSameMonth(date, nextYear))
        // The middle date must lie strictly inside the range. 23:00 falls between 15:45 and the
        // 2025 date, but a middle date equal to the start gives false.
        assertTrue(DateHelper.isBetween(date, evening, nextYear))
        assertFalse(DateHelper.isBetween(date, date, nextYear))
        assertTrue(DateHelper.isBefore(date, evening))
        // isBefore is strict, so a date is not before itself.
        assertFalse(DateHelper.isBefore(date, date))
    }

    @Test
    fun bundlePutAndGetEachType() {
        val bundle = Bundle()
        BundleHelper.put(bundle, "s", "text")
        BundleHelper.put(bundle, "i", 3)
        BundleHelper.put(bundle, "l", 4L)
        BundleHelper.put(bundle, "b", true)
        BundleHelper.put(bundle, "bin", byteArrayOf(9))
        BundleHelper.put(bundle, "c", 'z')
        BundleHelper.put(bundle, "d", 2.5)
        BundleHelper.put(bundle, "f", 1.5f)
        BundleHelper.put(bundle, "u", uuid)
        BundleHelper.put(bundle, "longs", listOf(5L, 6L))
        BundleHelper.putStringList(bundle, "strings", listOf("a"))
        BundleHelper.put(bundle, "date", date)
        // A null Date can be stored, and getDate reads it back as null.
        BundleHelper.put(bundle, "noDate", null as Date?)
        // The deep copy is taken before it is put, so the nested bundle holds the earlier entries
        // but not itself; getParcelable then reads "s" from that copy.
        BundleHelper.put(bundle, "p", bundle.deepCopy())

        assertEquals("text", BundleHelper.getString(bundle, "s"))
        assertEquals(3, BundleHelper.getInt(bundle, "i"))
        assertEquals(4L, BundleHelper.getLong(bundle, "l"))
        assertTrue(BundleHelper.getBoolean(bundle, "b"))
        assertArrayEquals(byteArrayOf(9), BundleHelper.getBinary(bundle, "bin"))
        assertEquals('z', BundleHelper.getChar(bundle, "c"))
        assertEquals('z', BundleHelper.getNullableChar(bundle, "c"))
        // An absent key yields null from the nullable reader.
        assertNull(BundleHelper.getNullableChar(bundle, "absent"))
        assertEquals(2.5, BundleHelper.getDouble(bundle, "d"), 0.0)
        assertEquals(1.5f, BundleHelper.getFloat(bundle, "f"), 0f)
        assertEquals(1.5f, BundleHelper.getNullableFloat(bundle, "f"))
        assertEquals(uuid, BundleHelper.getUUID(bundle, "u"))
        assertEquals(listOf(5L, 6L), BundleHelper.getLongList(bundle, "longs"))
        assertEquals(listOf(5L, 6L), BundleHelper.getNullableLongList(bundle, "longs"))
        assertEquals(listOf("a"), BundleHelper.getStringList(bundle, "strings"))
        assertEquals(date, BundleHelper.getDate(bundle, "date"))
        assertNull(BundleHelper.getDate(bundle, "noDate"))
        assertEquals("text", BundleHelper.getParcelable<Bundle>(bundle, "p")!!.getString("s"))

        // For missing keys the plain reader returns 0 and the nullable readers return null.
        assertEquals(0, BundleHelper.getInt(bundle, "missing"))
        assertNull(BundleHelper.getNullableInt(bundle, "missing"))
        assertNull(BundleHelper.getNullableDouble(bundle, "missing"))
        // A plain string stored under a key that getDate reads yields null instead of an
        // exception.
        BundleHelper.put(bundle, "bad", "not a date")
        assertNull(BundleHelper.getDate(bundle, "bad"))
    }

    @Test
    fun preferencesSetGetRemoveAndDeviceId() {
        val context = RuntimeEnvironment.getApplication()
        PreferencesHelper.setPreferences(context, "s", "v")
        PreferencesHelper.setPreferences(context, "b", true)
        PreferencesHelper.setPreferences(context, "i", 5)
        PreferencesHelper.setPreferences(context, "l", 6L)
        // Dates are stored and read by the same helper pair, so the exact millisecond value must
        // survive.
        PreferencesHelper.setPreferences(context, "date", date)
        assertEquals("v", PreferencesHelper.getPreferences(context, "s", null as String?))
        assertTrue(PreferencesHelper.getPreferences(context, "b", false))
        assertEquals(5, PreferencesHelper.getPreferences(context, "i", 0))
        assertEquals(6L, PreferencesHelper.getPreferences(context, "l", 0L))
        assertEquals(date, PreferencesHelper.getPreferences(context, "date", null as Date?))
        // A missing date key yields the epoch, Date(0), not the null default passed in.
        assertEquals(Date(0), PreferencesHelper.getPreferences(context, "noDate", null as Date?))

        PreferencesHelper.removePreferences(context, "s")
        // After removal the supplied default comes back.
        assertEquals("gone", PreferencesHelper.getPreferences(context, "s", "gone"))

        // The device id must be a well-formed UUID string: parsing it and printing it again gives
        // the same text.
        val id = NRApiPreferencesHelper.getDeviceId(context)!!
        assertEquals(id, UUID.fromString(id).toString())
        // A second call returns the same id, so the id is created once and then kept.
        assertEquals(id, NRApiPreferencesHelper.getDeviceId(context))
    }

    @Test
    fun currencyFormatsComparesAndLists() {
        val usd = Currency.getInstance("USD")
        val jpy = Currency.getInstance("JPY")
        // USD formats with the dollar sign and two decimals, so 1.5 becomes $1.50.
        assertEquals("$1.50", CurrencyHelper.getString(1.5, usd))
        // With the precision flag four decimals are shown, and 1.23456 rounds to 1.2346.
        assertEquals("$1.2346", CurrencyHelper.getString(1.23456, usd, true))
        // Yen has no minor unit, so 3.0 prints without decimals. The expected symbol comes from
        // Currency for Locale.US, so it matches whatever the runtime returns.
        assertEquals(jpy.getSymbol(Locale.US) + "3", CurrencyHelper.getString(3.0, jpy))
        // The precision flag still adds decimals for yen, so 3.25 prints as 3.25.
        assertEquals(jpy.getSymbol(Locale.US) + "3.25", CurrencyHelper.getString(3.25, jpy, true))
        // A null currency gives the number with two decimals and no symbol, while a null amount
        // gives an empty string.
        assertEquals("1.50", CurrencyHelper.getString(1.5, null))
        assertEquals("", CurrencyHelper.getString(null, usd))
        assertTrue(CurrencyHelper.areEqual(usd, Currency.getInstance("USD")))
        assertFalse(CurrencyHelper.areEqual(usd, jpy))
        // Two null currencies do not count as equal.
        assertFalse(CurrencyHelper.areEqual(null, null))

        val context = RuntimeEnvironment.getApplication()
        val codes = context.resources.getStringArray(R.array.currency_codes).toList()
        // getCurrencyList follows the order of the currency_codes resource array exactly.
        assertEquals(codes, CurrencyHelper.getCurrencyList(context)!!.map { it.currencyCode })
        assertTrue(codes.containsAll(listOf("USD", "EUR", "BRL")))
    }

    @Test
    fun textAndBytes() {
        // Hex output is uppercase with two digits per byte, so 0 becomes 00 and -1 becomes FF.
        assertEquals("00FF7F", byteArrayOf(0, -1, 127).toHex())
        // Parsing accepts lowercase digits: "ab" is 0xAB, which is 171, stored as the signed byte
        // -85.
        assertArrayEquals(byteArrayOf(0, -1, 127, -85), "00FF7Fab".hexStringToByteArray())
        // The receiver is an empty string, so each result comes from the argument.
        assertEquals("myName", "".getCamelCaseName("MyName"))
        assertEquals("my_field_name", "".getSnakeCaseName("myFieldName"))
        assertEquals("MY_FIELD_NAME", "".getScreamingSnakeCaseName("myFieldName"))
        // Only the first letter is capitalized and the space is dropped, so "hello world" becomes
        // "Helloworld", not "HelloWorld".
        assertEquals("Helloworld", "".getPascalCaseName("hello world"))
        // Humanizing splits before capitals but leaves the first word lowercase.
        assertEquals("my Field Name", "".getHumanizedName("myFieldName"))
        // Accents are stripped to their base letters.
        assertEquals("Sao Jose", "".normalize("São José"))
        assertEquals("1 of 2", "".format("{0} of {1}", 1, 2))
        // Index 1 holds the high surrogate of an emoji, followed by its low surrogate, so a pair
        // starts there. Index 2 is the low half and does not start a pair.
        assertTrue("".validSurrogatePairAt("a\uD83D\uDE00", 1))
        assertFalse("".validSurrogatePairAt("a\uD83D\uDE00", 2))
        // whenNotNull runs the block only for a non-null value and otherwise returns null.
        assertEquals(4, whenNotNull("four") { it.length })
        assertNull(whenNotNull(null as String?) { it.length })

        // inputStreamToString keeps the newline between lines, while inputStreamToStringList
        // splits on it. A null stream gives null from the first and an empty list from the second.
        assertEquals("a\nb", StreamHelper.inputStreamToString("a\nb".byteInputStream()))
        assertEquals(listOf("a", "b"), StreamHelper.inputStreamToStringList("a\nb".byteInputStream()))
        assertNull(StreamHelper.inputStreamToString(null))
        assertEquals(emptyList<String>(), StreamHelper.inputStreamToStringList(null))

        // 100 bytes encode to 136 characters, longer than the 76-character lines of wrapping
        // encoders, so the newline check is meaningful. The JDK basic decoder then confirms the
        // output is plain Base64.
        val long = ByteArray(100) { it.toByte() }
        val encoded = Base64Helper.encode(long)
        assertFalse(encoded.contains('\n'))
        assertArrayEquals(long, java.util.Base64.getDecoder().decode(encoded))

        // A fresh TextView with no text or layout is not ellipsized.
        val text = TextView(RuntimeEnvironment.getApplication())
        assertFalse(text.isEllipsized())
    }
}
