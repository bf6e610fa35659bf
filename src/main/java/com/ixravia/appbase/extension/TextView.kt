package com.ixravia.appbase.extension

import android.widget.TextView

/**
 * Is Ellipsized
 *
 * Checks if this text view as the ellipsis (...) set or not
 *
 * @return Boolean describing if it is ellipsized
 */
fun TextView.isEllipsized(): Boolean {
    // layout is null until the view has been laid out. Only the last line's ellipsis count is
    // checked.
    return layout != null && layout.lineCount > 0 && layout.getEllipsisCount(layout.lineCount - 1) > 0
}
