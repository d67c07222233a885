/*
 * Screen titles, each bound to the string resource shown in the navigation bar.
 */
package com.obsavik.cubroidfirmware.base

import com.obsavik.cubroidfirmware.R

enum class Title(val stringId: Int)
{
    AGREEMENT(R.string.title_agreement),
    MAIN(R.string.title_management),
    QNA(R.string.title_faq),
}
