/*
 * A horizontally centred, non-cancellable dialog built from the custom progress layout. Its text
 * view uses a font loaded from the assets.
 */
package com.ralrafen.delivery24.supports;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import com.ralrafen.delivery24.R;

public class ProgressDialog extends Dialog {

    TextView tv_dlg;

    public ProgressDialog(Context context) {
        super(context, R.style.TransparentProgressDialog);
        WindowManager.LayoutParams wlmp = getWindow().getAttributes();

        wlmp.gravity = Gravity.CENTER_HORIZONTAL;
        this.getWindow().setAttributes(wlmp);
        setTitle(null);
        // The back key and outside taps cannot close it; only an explicit dismiss, such as
        // Utilis.dismissProgress, removes it.
        setCancelable(false);
        setOnCancelListener(null);
        setContentView(R.layout.custom_progressdialog);
        tv_dlg = findViewById(R.id.tv_dlg);

        Typeface custom_font_light = Typeface.createFromAsset(context.getAssets(), "fonts/arial.ttf");
        tv_dlg.setTypeface(custom_font_light);
    }
}
