package com.melravel.gewa.ecs.zwitem;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Sets up the Z-Wave device of the item in the extra (the key is the caller's, leading space
 * included). The set-up comes with its own issue: for now it closes without a result.
 */
public class AddZwDeviceActivityNormalMode extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("AddZwDeviceActivity", "Set up Z-Wave for item " + getIntent().getIntExtra(" com.melravel.gewa.ecs.playzw.AddZwDeviceActivity.ITEM_ID", 0));
        setResult(RESULT_CANCELED);
        finish();
    }
}
