/*
 * Binds a TextLengthTipsView to an EditText and drives it by setting text. After each change it
 * checks the label, isValid and the listener's reports. bind takes a listener with both a validity
 * and an over-limit callback, while init takes a lambda that only gets the validity.
 */
package com.weldalin.mzcz.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.EditText;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Name and text inputs of many screens (group names, remarks, notices…) are limited through
 * TextLengthTipsView: it shows "length/max", and the text is valid only when not longer than max
 * and, unless zero is accepted, not empty. Longer text is kept, not cut.
 */
@RunWith(RobolectricTestRunner.class)
public class TextLengthTipsViewTest {
    private final Context context = ApplicationProvider.getApplicationContext();

    @Test
    public void lengthLimitDecidesValidity() {
        TextLengthTipsView tips = new TextLengthTipsView(context);
        EditText input = new EditText(context);
        List<Boolean> reported = new ArrayList<>();
        // One-element arrays let the anonymous listener and lambda update values from inside.
        int[] overLimit = {0};
        tips.bind(input, 5, new TextLengthTipsView.LengthValidListener() {
            @Override
            public void onLengthValid(boolean valid) {
                reported.add(valid);
            }

            @Override
            public void onLengthLimit() {
                overLimit[0]++;
            }
        });
        // Right after bind the label reflects the empty input as 0/5, and empty is invalid because
        // acceptZero is off.
        assertEquals("0/5", tips.getText().toString());
        assertFalse(tips.isValid());

        input.setText("abcde");
        assertEquals("5/5", tips.getText().toString());
        assertTrue(tips.isValid());

        // 6 > 5: the label reads 6/5 and the text stays whole. onLengthLimit fires once, and the
        // last two reports are true for abcde, then false.
        input.setText("abcdef");
        assertEquals("6/5", tips.getText().toString());
        assertEquals("abcdef", input.getText().toString());
        assertFalse(tips.isValid());
        assertEquals(1, overLimit[0]);
        assertEquals(Boolean.FALSE, reported.get(reported.size() - 1));
        assertEquals(Boolean.TRUE, reported.get(reported.size() - 2));
    }

    @Test
    public void acceptZeroMakesEmptyValid() {
        TextLengthTipsView tips = new TextLengthTipsView(context);
        // Set before init, so the evaluation that init runs at once already treats empty text as
        // valid and reports true to the lambda.
        tips.setAcceptZero(true);
        boolean[] last = {false};
        tips.init(new EditText(context), 20, valid -> last[0] = valid);
        assertTrue(tips.isValid());
        assertTrue(last[0]);
    }
}
