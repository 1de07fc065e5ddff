/* Stand-in for the MobSDK privacy-consent dialog base (com.mob.commons.dialog.a.a, a MobSDK class under its shipped
 * name), which is not served: a plain own dialog on the given mob_authorize_dialog layout that keeps the answer. */
package com.mob.commons.dialog.a;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mob.moblink.R;

/** Asks the user to accept MobSDK's privacy terms; the answer is kept in preferences ("mob_privacy"). */
public class a extends Dialog {
    public static final String PREFS = "mob_privacy";
    public static final String KEY_GRANTED = "granted";

    public a(Context context) {
        super(context, R.style.mobcommon_DialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mob_authorize_dialog);
        View root = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        if (root instanceof LinearLayout) a((LinearLayout) root);
        findViewById(R.id.mobcommon_authorize_dialog_accept_tv).setOnClickListener(v -> answer(true));
        findViewById(R.id.mobcommon_authorize_dialog_reject_tv).setOnClickListener(v -> answer(false));
    }

    private void answer(boolean granted) {
        getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_GRANTED, granted).apply();
        dismiss();
    }

    /** Lets a subclass change the dialog's layout before it shows. */
    protected void a(LinearLayout layout) {
    }
}
