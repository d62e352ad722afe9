/*
 * Checks that the two tabs and the pager follow each other both ways. Back first returns from the
 * Favorite page to the Ringtone page and finishes the screen only from the first page.
 */
package com.calleza.hindiringtones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.viewpager2.widget.ViewPager2;

import com.calleza.hindiringtones.activities.MainActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The main screen's two tabs, its pager and Back.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void tabsAndPagerFollowEachOtherAndBackReturnsToRingtone() {
        MainActivity main = Screens.main();
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        ViewPager2 pager = main.findViewById(R.id.viewPager);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Ringtone", tabs.getTabAt(0).getText().toString());
        assertEquals("Favorite", tabs.getTabAt(1).getText().toString());

        tabs.selectTab(tabs.getTabAt(1));
        // Selection changes reach the other widget through posted main-looper work, so the test
        // idles before each check.
        Screens.idle();
        assertEquals(1, pager.getCurrentItem());

        pager.setCurrentItem(0);
        Screens.idle();
        assertEquals(0, tabs.getSelectedTabPosition());

        pager.setCurrentItem(1);
        Screens.idle();
        assertEquals(1, tabs.getSelectedTabPosition());
        main.onBackPressed();
        Screens.idle();
        assertEquals(0, pager.getCurrentItem());
        // Back on the second page only moves the pager; the screen stays open.
        assertFalse(main.isFinishing());

        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
