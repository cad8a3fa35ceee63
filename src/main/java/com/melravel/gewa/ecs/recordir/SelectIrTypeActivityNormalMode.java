package com.melravel.gewa.ecs.recordir;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Records the IR code of the item in the extra. Recording comes with its own issue: for now it
 * closes without a result.
 */
public class SelectIrTypeActivityNormalMode extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("SelectIrTypeActivity", "Record IR for item " + getIntent().getIntExtra("com.melravel.gewa.ecs.recordir.ITEM_ID", 0));
        setResult(RESULT_CANCELED);
        finish();
    }
}
