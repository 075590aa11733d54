/*
 * Serves one FAQFragment per string in the list that BatteryOptimizationHelper gives, built new
 * each time the pager asks for a page.
 */
package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

import vr.audio.voicerecorder.faq.FAQFragment;

/**
 * The FAQ guide pages: one FAQFragment per guide image of this device.
 */
public class FAQPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Read once when the adapter is made; getCount and getItem both index this list.
     */
    public final ArrayList images = BatteryOptimizationHelper.getAssetImages();

    public FAQPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @Override
    public Fragment getItem(int position) {
        return new FAQFragment((String) images.get(position));
    }

    @Override
    public int getCount() {
        return images.size();
    }
}
