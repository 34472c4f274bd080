/*
 * Builds a four-tab pager whose pages are the Latest, Popular, Category and Downloads fragments.
 * The TabLayout titles come from the same TAB_TITLES array that sets the page count. From onCreate
 * to onDestroy, a receiver listens for the download-complete broadcast and passes the reported
 * action and file name to Utils.shareVideo.
 */
package com.example.aspirationpc_3.videostatusdemowhatsapp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.example.aspirationpc_3.videostatusdemowhatsapp.R;
import com.example.aspirationpc_3.videostatusdemowhatsapp.fragment.CategoryFragment;
import com.example.aspirationpc_3.videostatusdemowhatsapp.fragment.DownloadsFragment;
import com.example.aspirationpc_3.videostatusdemowhatsapp.fragment.LatestFragment;
import com.example.aspirationpc_3.videostatusdemowhatsapp.fragment.PopularFragment;
import com.example.aspirationpc_3.videostatusdemowhatsapp.service.DownloadIntentService;
import com.example.aspirationpc_3.videostatusdemowhatsapp.util.Utils;

/**
 * The start screen: the Latest, Popular, Category and Downloads tabs. While it lives it also
 * shares a video whose download a share tap started, once DownloadIntentService reports it
 * complete.
 */
public class MainActivity extends BaseActivity {
    /**
     * Order matters: index i is both the title of tab i and the page that getItem returns for
     * position i.
     */
    private static final int[] TAB_TITLES = {R.string.tab_latest, R.string.tab_popular, R.string.tab_category, R.string.tab_downloads};

    private final BroadcastReceiver downloadCompleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing action extra reads as 0, which Utils.shareVideo sends through the chooser;
            // Utils.createFile resolves the file name inside the download folder.
            Utils.shareVideo(MainActivity.this, intent.getIntExtra(DownloadIntentService.EXTRA_ACTION, 0),
                    Utils.createFile(context, intent.getStringExtra("file_name")));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ViewPager viewPager = findViewById(R.id.viewPager);
        // All four pages are created at the start and kept alive, so a swipe back keeps a list.
        viewPager.setOffscreenPageLimit(TAB_TITLES.length - 1);
        // FragmentPagerAdapter calls getItem only for a position whose fragment the fragment
        // manager does not yet hold, so each case builds a new page.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return new LatestFragment();
                    case 1:
                        return new PopularFragment();
                    case 2:
                        return new CategoryFragment();
                    // This is position 3; getCount caps positions at TAB_TITLES.length, so no
                    // other value reaches here.
                    default:
                        return new DownloadsFragment();
                }
            }

            @Override
            public int getCount() {
                return TAB_TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(TAB_TITLES[position]);
            }
        });
        ((TabLayout) findViewById(R.id.tabLayout)).setupWithViewPager(viewPager);
        setMyFontNormal(findViewById(android.R.id.content));
        // Only broadcasts carrying exactly this action string reach the receiver, so the sender
        // must use the same text.
        registerReceiver(downloadCompleteReceiver, new IntentFilter("com.video.app.my.video.download.complete"));
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate; Android reports a leaked receiver if the
        // activity is destroyed while it is still registered.
        unregisterReceiver(downloadCompleteReceiver);
        super.onDestroy();
    }
}
