/*
 * Shows a two-page swipeable typing tutorial and keeps the navigation controls in step with the
 * current page. Swipes, through onPageSelected, and the previous and next buttons all go through
 * openPage, which sets which of skip, previous, next and done are visible and which page dot is
 * highlighted. Skip and done only close the screen. Page order follows the fragment list from
 * getFragments.
 */
package com.peldanor.android.keyboard.tutorial;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.peldanor.android.keyboard.R;
import com.peldanor.android.keyboard.util.AppTracker;

import java.util.ArrayList;
import java.util.List;

public class TypingTutorialActivity extends FragmentActivity {

    private ViewPager pager;

    private ImageButton prevButton;

    private ImageButton nextButton;

    private ImageButton skipButton;

    private ImageButton doneButton;

    private ImageView page1;

    private ImageView page2;

    private TutorialPageAdapter tutorialPageAdapter;

    private AppTracker mTracker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTracker = new AppTracker(getApplicationContext());
        setContentView(R.layout.tutorial);
        // Buttons are looked up first because openPage, called below and from the listener, uses
        // them.
        initializeButtons();
        List<Fragment> fragments = getFragments();
        tutorialPageAdapter = new TutorialPageAdapter(
                getSupportFragmentManager(), fragments);
        pager = findViewById(R.id.viewpager);
        pager.setAdapter(tutorialPageAdapter);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                openPage(position);
                // Logs the zero-based index, so the second page is logged as Page 1.
                mTracker.logKBD_SETUPEvent("Typing Tutorial Page " + position);
            }

            @Override
            public void onPageScrolled(int position,
                                       float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // The listener does not fire for the page shown at start, so the page 0 controls are set
        // here.
        openPage(0);
    }

    /**
     * Only positions 0 and 1 change anything; any other position leaves the controls as they are.
     * Page 0 shows skip and next; page 1 shows previous and done.
     */
    private void openPage(int position) {
        switch (position) {
            case 0:
                skipButton.setVisibility(View.VISIBLE);
                prevButton.setVisibility(View.GONE);
                doneButton.setVisibility(View.GONE);
                nextButton.setVisibility(View.VISIBLE);
                setPageIcons(true, false);
                break;
            case 1:
                skipButton.setVisibility(View.GONE);
                prevButton.setVisibility(View.VISIBLE);
                doneButton.setVisibility(View.VISIBLE);
                nextButton.setVisibility(View.GONE);
                setPageIcons(false, true);
                break;
        }
    }

    private void setPageIcons(boolean page1Selected, boolean page2Selected) {
        if (page1Selected) {
            page1.setImageResource(R.drawable.page_selected_icon_light);
        } else {
            page1.setImageResource(R.drawable.page_icon_light);
        }
        if (page2Selected) {
            page2.setImageResource(R.drawable.page_selected_icon_light);
        } else {
            page2.setImageResource(R.drawable.page_icon_light);
        }
    }

    private void initializeButtons() {
        prevButton = findViewById(R.id.page_prev);
        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View lView) {
                // Example: on page 1 previous gives 0. openPage runs before the pager moves, and
                // setCurrentItem then fires onPageSelected, so openPage runs a second time and the
                // move is logged.
                int currentPage = pager.getCurrentItem() - 1;
                openPage(currentPage);
                pager.setCurrentItem(currentPage);
            }
        });
        nextButton = findViewById(R.id.page_next);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View lView) {
                // Next is visible only on page 0, so this gives 1.
                int currentPage = pager.getCurrentItem() + 1;
                openPage(currentPage);
                pager.setCurrentItem(currentPage);
            }
        });
        skipButton = findViewById(R.id.page_skip);
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View lView) {
                finish();
            }
        });
        doneButton = findViewById(R.id.page_done);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View lView) {
                finish();
            }
        });
        page1 = findViewById(R.id.page_icon1);
        page2 = findViewById(R.id.page_icon2);
    }

    /**
     * List index is the page position that openPage and the dots rely on: tutorial_1 at 0,
     * tutorial_2 at 1.
     */
    private List<Fragment> getFragments() {
        List<Fragment> lFragmentList = new ArrayList<>();
        lFragmentList.add(TutorialFragment
                .newInstance(getString(R.string.tutorial_1)));
        lFragmentList.add(TutorialFragment
                .newInstance(getString(R.string.tutorial_2)));
        return lFragmentList;
    }
}
