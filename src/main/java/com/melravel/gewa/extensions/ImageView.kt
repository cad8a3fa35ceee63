package com.melravel.gewa.extensions

import android.widget.ImageView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.melravel.gewa.util.IconUtil

/**
 * Shows an item's icon (see IconUtil): its image as it is, or its drawable, else the fallback,
 * tinted with the colour unless that is 0.
 */
fun ImageView.setIcon(icon: String?, @DrawableRes fallback: Int, @ColorRes tint: Int = 0) {
    val image = IconUtil.getIconImageUri(icon)
    if (image != null) {
        setImageURI(image)
        clearColorFilter()
    } else {
        setImageResource(IconUtil.getIconResourceId(icon) ?: fallback)
        if (tint == 0) clearColorFilter() else setColorFilter(ContextCompat.getColor(context, tint))
    }
}
