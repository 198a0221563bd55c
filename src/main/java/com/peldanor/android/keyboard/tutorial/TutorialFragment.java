/*
 * Builds a tutorial page in code rather than from a layout: newInstance stores the text in the
 * arguments, and onCreateView reads it back into a centred TextView.
 */
package com.peldanor.android.keyboard.tutorial;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * One tutorial page: a line of text, kept in the arguments so it survives recreation.
 */
public class TutorialFragment extends Fragment {

    private static final String ARG_TEXT = "ARG_TEXT";

    public static TutorialFragment newInstance(String text) {
        TutorialFragment fragment = new TutorialFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TEXT, text);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        TextView textView = new TextView(getContext());
        // requireArguments throws if the fragment was made without newInstance.
        textView.setText(requireArguments().getString(ARG_TEXT));
        textView.setTextSize(20);
        textView.setGravity(Gravity.CENTER);
        // 24 dp turned into pixels; at density 2.0 this gives 48 px on each side.
        int padding = (int) (24 * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        return textView;
    }
}
