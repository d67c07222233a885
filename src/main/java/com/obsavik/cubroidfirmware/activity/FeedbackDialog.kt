/*
 * Declares FeedbackDialog, a class with no body that is constructed from an AnkoContext over a
 * View.
 */
package com.obsavik.cubroidfirmware.activity

import android.view.View
import org.jetbrains.anko.AnkoContext

class FeedbackDialog(ui: AnkoContext<View>)
