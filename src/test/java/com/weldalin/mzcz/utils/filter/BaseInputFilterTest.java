package com.weldalin.mzcz.utils.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.text.SpannableStringBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The chapter editor keeps line breaks and tabs but drops other control characters from typed or
 * pasted text.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseInputFilterTest {

    @Test
    public void controlCharactersAreDroppedLineBreaksKept() {
        BaseInputFilter filter = new BaseInputFilter();
        String pasted = "第一段\u0000\n\t第二段\u001B";
        assertEquals("第一段\n\t第二段", filter.filter(pasted, 0, pasted.length(), new SpannableStringBuilder(), 0, 0).toString());
        assertNull(filter.filter("正文", 0, 2, new SpannableStringBuilder(), 0, 0));
    }
}
