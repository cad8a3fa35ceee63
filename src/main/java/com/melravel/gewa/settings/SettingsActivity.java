package com.melravel.gewa.settings;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The settings hub, opened from the box link's notification.
 */
public class SettingsActivity extends AppCompatActivity {
}
