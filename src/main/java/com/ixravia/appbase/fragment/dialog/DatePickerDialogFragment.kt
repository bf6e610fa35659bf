package com.ixravia.appbase.fragment.dialog

import android.app.DatePickerDialog
import android.app.Dialog
import android.os.Bundle
import android.widget.DatePicker

import androidx.fragment.app.DialogFragment

import com.ixravia.appbase.helper.AssetsHelper

import java.util.Calendar
import java.util.Date

class DatePickerDialogFragment : DialogFragment(), DatePickerDialog.OnDateSetListener {

    /**
     * Date shown when the dialog opens; null means today. It also keeps the last chosen date.
     */
    var date: Date? = null
    private var onDateSet: OnDateSetListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        //Se não tiver data, utiliza a data atual
        val calendar = Calendar.getInstance()
        // A preset date replaces today's date, otherwise the calendar keeps the current date and
        // time.
        if (date != null) {
            calendar.time = date!!
        }
        //Cria um novo DatePickerDialog com a data
        val dialog = DatePickerDialog(activity!!, this,
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH))

        // If the font cannot be loaded, the block is skipped and the default typeface stays.
        AssetsHelper.getTypeFace(dialog.context, AssetsHelper.ROBOTO_LIGHT)?.also {
            AssetsHelper.setFont(dialog.datePicker, it)
        }
        // The buttons exist only once the dialog shows.
        AssetsHelper.getTypeFace(dialog.context, AssetsHelper.ROBOTO_LIGHT)?.also {
            dialog.setOnShowListener { _ -> AssetsHelper.setFont(dialog.getButton(DatePickerDialog.BUTTON_POSITIVE), it) }
        }

        return dialog
    }

    /**
     * month is zero-based, as Calendar expects, so it is passed to set unchanged; hour and minute
     * keep the time of this call.
     */
    override fun onDateSet(view: DatePicker, year: Int, month: Int, day: Int) {
        //obtern o calendario
        val c = Calendar.getInstance()
        //Atribui a data selecionada no objeto calendario
        c.set(year, month, day)
        //Atribui a uma variavel de classe para ser persistida quando refeito o dialog
        this.date = c.time
        // date was assigned just above, so the non-null assertion cannot fail here.
        onDateSet?.run {
            onDateSet(this@DatePickerDialogFragment.date!!)
        }
    }

    fun setOnDateSet(onDateSet: OnDateSetListener) {
        this.onDateSet = onDateSet
    }

    interface OnDateSetListener {
        public fun onDateSet(date: Date)
    }
}
