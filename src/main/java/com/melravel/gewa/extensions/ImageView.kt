package com.melravel.gewa.extensions

import android.widget.ImageView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.melravel.gewa.util.IconUtil

/**
 * Shows an item's icon ("resource://name" or an image); without one, the fallback drawable in
 * the tint colour.
 */
fun ImageView.setIcon(icon: String?, @DrawableRes fallback: Int, @ColorRes tint: Int = android.R.color.black) {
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
            setColorFilter(ContextCompat.getColor(context, tint))
        }
    }
}
