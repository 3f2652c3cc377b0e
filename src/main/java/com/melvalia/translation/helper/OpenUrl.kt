package com.melvalia.translation.helper

import android.content.Context
import android.content.Intent
import android.net.Uri

fun Context.openUrl(url: String) {
    // NEW_TASK lets a non-activity context such as appCtx start the activity.
    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}
