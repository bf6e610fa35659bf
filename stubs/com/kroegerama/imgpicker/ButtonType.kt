// Stand-in for the bottom-sheet image picker library (com.kroegerama.imgpicker), which no registry
// serves: only the members that MainActivity calls.
package com.kroegerama.imgpicker

/**
 * How the sheet offers the camera or the gallery: as a button.
 */
enum class ButtonType {
    Button
}
