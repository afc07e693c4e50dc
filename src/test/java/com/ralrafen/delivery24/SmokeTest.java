package com.ralrafen.delivery24;

import static org.junit.Assert.*;

import android.widget.TextView;
import com.ralrafen.delivery24.supports.Application;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void opens() {
        GPSActivity a = Robolectric.buildActivity(GPSActivity.class).setup().get();
        TextView t = a.findViewById(R.id.tv_title);
        assertEquals("Turn on location", t.getText().toString());
        assertSame(Application.tv_tf, t.getTypeface());
        assertNotNull(Application.tv_tf);
    }
}
