/*
 * Builds the launcher: a ViewPager with one FragmentContent page per entry of the tab_titles
 * resource array, and a button that opens CollectionActivity. Each page's bundle carries its
 * title, the shared tab_type string and the tab_ids entry at the same position.
 */
package com.velrobex.gif2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.velrobex.gif2.R;
import com.velrobex.gif2.fragment.FragmentContent;

/**
 * The launcher: one FragmentContent tab per channel listed in res/values/arrays.xml.
 */
public class MainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Both arrays are read by the same position while getCount uses titles alone, so tab_ids
        // needs at least as many entries as tab_titles.
        final String[] titles = getResources().getStringArray(R.array.tab_titles);
        final String[] ids = getResources().getStringArray(R.array.tab_ids);
        ViewPager vp_main = (ViewPager) findViewById(R.id.vp_main);
        // FragmentPagerAdapter calls getItem only when no fragment with the page's tag exists yet
        // in this fragment manager, so each bundle is built once per page.
        vp_main.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                Bundle bundle = new Bundle();
                bundle.putString("title", titles[position]);
                bundle.putString("type", getString(R.string.tab_type));
                bundle.putString("id", ids[position]);
                return FragmentContent.getInstance(bundle);
            }

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        findViewById(R.id.bt_collection).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, CollectionActivity.class));
            }
        });
    }
}
