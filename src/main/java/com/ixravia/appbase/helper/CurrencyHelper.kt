/*
 * Formats amounts as a currency symbol followed by a DecimalFormat number whose decimal places
 * follow the currency. It also loads a cached list of currencies from the currency_codes array
 * resource.
 */
package com.ixravia.appbase.helper

import android.content.Context
import com.ixravia.appbase.R
import java.text.DecimalFormat
import java.util.Currency
import java.util.Locale

object CurrencyHelper {
    /**
     * Filled on the first getCurrencyList call and kept for the life of the process.
     */
    private var currencies : MutableList<Currency>? = null

    private const val DEFAUT_CURRENCY_FORMAT = "0.00##"

    /*This function returns the device default currency.*/
    fun getDefaultCurrency() : Currency {
        return Currency.getInstance(Locale.getDefault())
    }

    fun getString(value: Double?, currency: Currency?, addDigitsIfNecessary:Boolean = false) : String {
        var formatedCurrencyStr = ""

        val currencySymbol: String
        val currencyFormat: String

        if (currency != null){
            currencySymbol = currency.getSymbol(Locale.US)

            // Builds the pattern with one zero per fraction digit. For example, 2 for USD gives
            // "0.00", while 0 for JPY leaves "0".
            val numberOfDigits = currency.defaultFractionDigits
            var str = "0"
            for(i in 0 until numberOfDigits){
                if (i == 0){
                    str = "$str."
                }
                str = "$str" +  "0"
            }

            // If the user needs to add more digits
            if(addDigitsIfNecessary){
                // Allows optional extra digits: "0.00" becomes "0.00##", and a digitless "0"
                // becomes "0.####".
                if (numberOfDigits > 0){
                    str = "$str##"
                }else{
                    str = "$str.####"
                }
            }

            currencyFormat = str
        }else{
            currencyFormat = DEFAUT_CURRENCY_FORMAT
            currencySymbol = ""
        }

        // A null value gives an empty string. For example, 3.5 in USD gives "$3.50", with the
        // decimal separator taken from the default locale.
        value?.let {
            val formater = DecimalFormat(currencyFormat)
            formatedCurrencyStr = String.format("%s%s",currencySymbol,formater.format(value))
        }

        return formatedCurrencyStr
    }

    fun getString(value: Double?, currency: Currency?) = getString(value,currency, false)

    /**
     * False when either side is null; otherwise the currency codes are compared ignoring case.
     */
    fun areEqual(first: Currency?,second: Currency?): Boolean = first != null && second != null && first.currencyCode.equals(second?.currencyCode,true)

    fun getCurrencyList(context: Context) : List<Currency>? {

        // Only the first call reads the resource; later calls return the cached list whatever
        // context is passed. Codes that Currency.getInstance rejects are logged and skipped.
        if(currencies == null) {
            currencies = mutableListOf()

            val codes = context.resources.getStringArray(R.array.currency_codes)

                for(currency in codes) {
                    try {
                        val theCurrency = Currency.getInstance(currency)
                        currencies?.apply {
                            this.add(theCurrency)
                        }
                    }catch (e: Exception) {
                        LogHelper.instance.info("CurrencyHelper", "Unknown currency code: $currency")
                    }
                }
        }

        return currencies
    }

}
