package com.belralix.braingames;

import static com.belralix.braingames.TestApp.*;
import static org.junit.Assert.*;

import android.widget.ListView;

import com.belralix.braingames.fragment.MenuFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    @Test
    public void startShowsMainMenuWithFourRows() {
        MenuActivity activity = start();
        assertTrue(screen(activity) instanceof MenuFragment);
        ListView menu = view(activity, R.id.lvMenu);
        assertEquals(4, menu.getAdapter().getCount());
    }
}
