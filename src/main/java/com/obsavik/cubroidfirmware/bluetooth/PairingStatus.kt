/*
 * Pairs each pairing or update state with a message from a string resource; each message is
 * computed once, when the enum is first initialized.
 */
package com.obsavik.cubroidfirmware.bluetooth

import com.obsavik.cubroidfirmware.R
import com.obsavik.cubroidfirmware.extension.locale

enum class PairingStatus(val message: String) {
    START(R.string.pairing_start.locale),
    SUCCESS(R.string.pairing_success.locale),
    FAILED(R.string.pairing_failed.locale),
    DISCONNECT(R.string.pairing_disconnect.locale),
    UPDATE(R.string.update_start.locale),
    COMPLETED(R.string.update_completed.locale)
}
