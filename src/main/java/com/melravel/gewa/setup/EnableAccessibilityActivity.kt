package com.melravel.gewa.setup

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.accessibility.AccessibilityManager
import androidx.appcompat.app.AppCompatActivity
import com.melravel.gewa.App
import com.melravel.gewa.R
import com.melravel.gewa.databinding.ActivityEnableAccessibilityBinding

/** Whether accessibility is turned on on the phone. */
fun isAccessibilityEnabled(): Boolean =
    (App.getContext().getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager).isEnabled

/**
 * Leads the user to the phone's accessibility settings; a tap on the card opens them.
 */
class EnableAccessibilityActivity : AppCompatActivity() {
    companion object {
        @JvmStatic
        fun createEnableAccessibilityIntent(context: Context) = Intent(context, EnableAccessibilityActivity::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityEnableAccessibilityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.enableAccessibilityInformationText.setText(R.string.enable_accessibility_information)
        binding.enableAccessibility.setOnClickListener {
            startActivity(Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS))
            finish()
        }
    }
}
