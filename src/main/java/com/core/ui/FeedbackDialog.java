/*
 * Shows the feedback layout as a full-screen dialog with a transparent background, operated by
 * keys rather than touch clicks. onCreateDialog registers the fragment itself as the key listener,
 * and onStart stretches the window once the dialog is shown. onViewCreated keeps a reference to
 * the cancel button so onKey can tell when it holds focus. Back, or Enter or D-pad center while
 * that button is focused, dismisses the dialog.
 */
package com.core.ui;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tm.blmt.R;

public class FeedbackDialog extends DialogFragment implements DialogInterface.OnKeyListener {

    private Button back;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Touching outside the dialog also closes it, as well as the keys handled in onKey.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnKeyListener(this);
        return dialog;
    }

    @Override
    public void onStart() {
        // Runs after super.onStart, which shows the dialog, so these settings override the
        // window's default size, padding and background; zero padding plus MATCH_PARENT makes the
        // layout cover the whole screen.
        super.onStart();
        Window window = getDialog().getWindow();
        if (window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_feedback, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View view) {
        back = view.findViewById(R.id.btn_cancel);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        View focusView = getDialog().getCurrentFocus();
        // Only key-up events are acted on, so a single press dismisses once; key-down events fall
        // through with false.
        if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dismiss();
                return true;
            } else if (focusView == back) {
                if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                    dismiss();
                    return true;
                }
            }

        }
        return false;
    }
}
