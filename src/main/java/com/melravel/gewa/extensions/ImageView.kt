package com.melravel.gewa.extensions

import android.widget.ImageView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.melravel.gewa.util.IconUtil

/**
 * Shows an item's icon ("resource://name" or an image); without one, the fallback drawable in
 * the tint colour (none when it is 0).
 */
fun ImageView.setIcon(icon: String?, @DrawableRes fallback: Int, @ColorRes tint: Int = 0) {
    val resource = IconUtil.getIconResourceId(icon)
    val image = IconUtil.getIconImageUri(icon)
    when {
        resource != null -> setImageResource(resource)
        image != null -> {
            clearColorFilter()
            setImageURI(image)
        }
        else -> {
            setImageResource(fallback)
            if (tint == 0) clearColorFilter() else setColorFilter(ContextCompat.getColor(context, tint))
        }
    }
}
