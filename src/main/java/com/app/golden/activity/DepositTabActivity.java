/*
 * Pages change through the tab strip, not by swiping. onCreate installs a FragmentAdapter holding
 * the two fragment classes, turns off user input on the pager, then adds two tabs. The tabs'
 * selection listener jumps the pager to the selected tab's position. Tab index and page index line
 * up only because the tabs are added in the same order as the classes in the list.
 */
package com.app.golden.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.app.golden.R;
import com.app.golden.fragments.InitialDepositFragment;
import com.app.golden.fragments.ManualDepositFragment;
import com.google.android.material.tabs.TabLayout;
import com.ralvono.infinite_viewpager2.adapter.FragmentAdapter;

import java.util.Arrays;

/**
 * Hosts the exchange deposit and the manual deposit as two tabs over one ViewPager2.
 */
public class DepositTabActivity extends AppCompatActivity {

    private ViewPager2 mDepositVp;
    private TabLayout mDepositTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deposit_tab);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

        findViewById(R.id.back_ll).setOnClickListener(view -> finish());

        mDepositVp = findViewById(R.id.deposit_vp);
        FragmentAdapter fragmentAdapter = new FragmentAdapter(this);
        mDepositVp.setAdapter(fragmentAdapter);
        // Keep this order in step with the tab order below, since a tab's position is used
        // directly as the pager item.
        fragmentAdapter.updateList(Arrays.asList(InitialDepositFragment.class, ManualDepositFragment.class));
        // The swipe would walk into the adapter's wrap-around pages; the tabs switch instead.
        mDepositVp.setUserInputEnabled(false);

        mDepositTab = findViewById(R.id.deposit_tab);
        // Passing true selects this tab as it is added; the listener is attached afterwards, so
        // this first selection does not call setCurrentItem.
        mDepositTab.addTab(mDepositTab.newTab().setText(R.string.txt_exchange_deposit), true);
        mDepositTab.addTab(mDepositTab.newTab().setText(R.string.txt_manual_deposit));
        mDepositTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // false skips the smooth-scroll animation and jumps straight to the page.
                mDepositVp.setCurrentItem(tab.getPosition(), false);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }
}
