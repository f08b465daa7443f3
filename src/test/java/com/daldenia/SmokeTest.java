package com.daldenia;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void opens() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull(a.findViewById(R.id.btn_login));
        MenuActivity m = Robolectric.buildActivity(MenuActivity.class).setup().get();
        assertNotNull(m.findViewById(R.id.id_loca));
    }
}
