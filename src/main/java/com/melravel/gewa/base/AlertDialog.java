/*
 * Shows an alert as an activity of its own. AlertCreator puts a title and a text, as string
 * resource ids, into the intent, and onCreate reads them back into the dialog layout with an OK
 * button that finishes it. Because it is an activity, the caller needs only a context; from a
 * context that is not an activity, setNonActivityContext must be set.
 */
package com.melravel.gewa.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;

import com.melravel.gewa.databinding.AlertDialogLayoutBinding;

/**
 * The app's alert: a small dialog activity with a title, a text and an OK button, so it can be
 * shown from any context, the application's too.
 */
public class AlertDialog extends AppCompatActivity {

    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_TEXT = "text";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final AlertDialogLayoutBinding binding = AlertDialogLayoutBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.baseDialogTitle.setText(getIntent().getIntExtra(EXTRA_TITLE, 0));
        final int text = getIntent().getIntExtra(EXTRA_TEXT, 0);
        // 0 means no text was given, and the layout's own text stays.
        if (text != 0) {
            binding.baseDialogText.setText(text);
        }
        binding.baseDialogButton.setText(android.R.string.ok);
        binding.baseDialogButton.setOnClickListener(v -> finish());
    }

    public static class AlertCreator {
        /**
         * These start at 0, which onCreate reads as no text.
         */
        private int mTitle;
        private int mText;
        private boolean mNonActivityContext;

        public AlertCreator setTitle(@StringRes int title) {
            mTitle = title;
            return this;
        }

        public AlertCreator setText(@StringRes int text) {
            mText = text;
            return this;
        }

        /**
         * Set when showing from a context that is no activity: the alert starts in a new task.
         */
        public AlertCreator setNonActivityContext(boolean nonActivityContext) {
            mNonActivityContext = nonActivityContext;
            return this;
        }

        public void show(Context context) {
            final Intent intent = new Intent(context, AlertDialog.class).putExtra(EXTRA_TITLE, mTitle)
                    .putExtra(EXTRA_TEXT, mText);
            if (mNonActivityContext) {
                // Android needs this flag to start an activity from a context that is not an
                // activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }
}
