package com.obsavik.cubroidfirmware.bluetooth

import com.obsavik.cubroidfirmware.R
import com.obsavik.cubroidfirmware.extension.getLocale

/**
 * Messages are resolved once, when the enum is first used, so a later locale change does not
 * update them.
 */
enum class PairingStatus(val message: String) {
    START(getLocale(R.string.pairing_start)),
    SUCCESS(getLocale(R.string.pairing_success)),
    FAILED(getLocale(R.string.pairing_failed)),
    DISCONNECT(getLocale(R.string.pairing_disconnect)),
    UPDATE(getLocale(R.string.update_start)),
    COMPLETED(getLocale(R.string.update_completed))
}
