/*
 * Asks for an invite code and passes the trimmed code to the mine fragment's apiCheckCode, then
 * closes. Empty input, including input that is only spaces, leaves the dialog open. The close icon
 * or a tap outside dismisses it without checking anything.
 */
package com.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.widget.EditText;

import com.R;
import com.quarevex.XgloMineFg;

public class XgloInviteCodeDg extends Dialog {
    XgloMineFg mineFg;
    EditText xgloet_input;

    public XgloInviteCodeDg(XgloMineFg mineFg) {
        // The dialog uses the fragment's host activity as its context, so the fragment must be
        // attached when this is constructed.
        super(mineFg.getActivity());
        this.mineFg=mineFg;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xglo_dg_invite_code);
        setCanceledOnTouchOutside(true);

        findViewById(R.id.xgloiv_close).setOnClickListener(v -> dismiss());
        xgloinitView();
    }

    private void xgloinitView() {
        xgloet_input = findViewById(R.id.xgloet_input);
        findViewById(R.id.xglotv_sure).setOnClickListener(v -> {
            xgloet_input = findViewById(R.id.xgloet_input);
            String code = xgloet_input.getText().toString().trim();
            // Trimming before the emptiness check means "  " is treated as no code at all.
            if (!TextUtils.isEmpty(code)) {
                mineFg.apiCheckCode(code);
                dismiss();
            }
        });

    }
}
