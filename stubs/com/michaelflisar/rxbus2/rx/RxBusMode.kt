// Stand-in for the RxBus2 library (com.michaelflisar.rxbus2), which no registry serves.
package com.michaelflisar.rxbus2.rx

/**
 * The thread a subscriber gets its events on.
 */
enum class RxBusMode {
    Main,
    Background
}
