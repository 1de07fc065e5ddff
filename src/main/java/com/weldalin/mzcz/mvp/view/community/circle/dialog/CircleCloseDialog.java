/*
 * Full-height bottom sheet telling the user a circle has been closed, with the title and
 * explanation passed in through arguments. When the explanation contains the circle name, its
 * first occurrence is coloured. The user cannot cancel the dialog; its only exit is the cancel
 * button, which also closes the hosting circle detail screen.
 */
package com.weldalin.mzcz.mvp.view.community.circle.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseDialog;
import com.weldalin.mzcz.mvp.view.community.circle.CircleDetailsActivity;
import com.weldalin.mzcz.utils.ResourceUtils;

public class CircleCloseDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Host screen, finished together with this dialog.
     */
    private CircleDetailsActivity activity;

    @Override
    public int getLayoutRes() { return R.layout.dialog_circle_close; }

    @Override
    protected int getWindowAnimation() { return R.style.WindowAnimation_FromBottom; }

    public CircleCloseDialog() {
        super(Gravity.BOTTOM, true, false);
        // Overrides the height so the sheet fills the screen vertically.
        height = ViewGroup.LayoutParams.MATCH_PARENT;
    }

    public static CircleCloseDialog newInstance(int circleId, String bannedTitle, String bannedExplain,String circleName) {
        CircleCloseDialog dialog = new CircleCloseDialog();
        Bundle args = new Bundle();
        args.putInt("circleId", circleId);
        args.putString("bannedTitle", bannedTitle);
        args.putString("bannedExplain", bannedExplain);
        args.putString("circleName", circleName);
        dialog.setArguments(args);
        // Back press and outside touch do not dismiss, so the cancel path that finishes the
        // activity is the only way out.
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        // Assumes the host is a CircleDetailsActivity; any other host makes this cast throw.
        this.activity = (CircleDetailsActivity) getActivity();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.cancel) {
            dismiss();
            // Finishing the host leaves the closed circle's screen as well.
            activity.finish();
        }
    }

    @Override
    public void onViewReady(Context context, View view) {
        // Missing arguments leave nothing to display, so the dialog closes at once.
        if (getArguments() == null) {
            dismiss();
            return;
        }
        Bundle args = getArguments();
        String bannedTitle = args.getString("bannedTitle");
        String bannedExplain = args.getString("bannedExplain");
        String circleName = args.getString("circleName");
        view.findViewById(R.id.cancel).setOnClickListener(this);
        TextView titleText = view.findViewById(R.id.title);
        titleText.setText(bannedTitle);
        TextView textXML = view.findViewById(R.id.text);
        // Example: explanation "Circle ABC closed" and name "ABC" give start 7 and end 10, so only
        // "ABC" is coloured.
        if (circleName != null && bannedExplain != null && bannedExplain.contains(circleName)) {
            SpannableStringBuilder CircleName = new SpannableStringBuilder(bannedExplain);
            // indexOf finds only the first match, so later repeats of the name stay plain.
            int startPosition = bannedExplain.indexOf(circleName);
            int endPosition = startPosition + circleName.length();
            int colorLast = ResourceUtils.getColor(R.color.color_ff8d87);
            // Exclusive bounds keep text inserted at either edge uncoloured.
            CircleName.setSpan(new ForegroundColorSpan(colorLast), startPosition, endPosition, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textXML.setText(CircleName);
        } else {
            // Null or non-matching text is shown as is, without a highlight.
            textXML.setText(bannedExplain);
        }

    }
}
