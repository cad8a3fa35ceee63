package com.melravel.gewa.setup

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.melravel.gewa.R
import com.melravel.gewa.databinding.ActivityEnableUpdatesBinding
import com.melravel.gewa.preferences.GewaConfigSettings

/** Whether the user let the app install its own updates. */
fun isUpdatesEnabled(@Suppress("UNUSED_PARAMETER") context: Context): Boolean = GewaConfigSettings.UPDATES_ENABLED.get()

/**
 * Asks the user to let the app install its own updates; a tap on the card says yes.
 */
class EnableUpdatesActivity : AppCompatActivity() {
    companion object {
        @JvmStatic
        fun createEnableUpdatesIntent(context: Context) = Intent(context, EnableUpdatesActivity::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityEnableUpdatesBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.enableUpdatesInformationText.setText(R.string.enable_updates_information)
        binding.enableUpdates.setOnClickListener {
            GewaConfigSettings.UPDATES_ENABLED.set(true)
            finish()
        }
    }
}
