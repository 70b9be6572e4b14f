/*
 * Abstract base activity whose subclasses share a view pager, a page indicator and two list
 * adapters, held as package-visible fields.
 */
package com.obvivia.gvoice;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.viewpagerindicator.PageIndicator;

import java.util.Random;

public abstract class BaseSampleActivity extends FragmentActivity {
    private static final Random RANDOM = new Random();

    SampleTabsWithIcons.GoogleMusicAdapter mAdapter;

    Adapter_FileList adapterFilelist;

    ViewPager mPager;

    PageIndicator mIndicator;



}
