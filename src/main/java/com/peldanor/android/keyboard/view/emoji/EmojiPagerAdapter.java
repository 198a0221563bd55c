/*
 * Builds each category's page only when the pager asks, in instantiateItem, and removes it in
 * destroyItem. The GridView itself is the page's key object, which is why isViewFromObject
 * compares identities. The listener is read at tap time, not when the page is built, so
 * setClickListener must have been called before the first tap but may come after the pages exist.
 */
package com.peldanor.android.keyboard.view.emoji;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * One page per emoji category, in the order given. A category is an R.integer id; its emoji are
 * the string-array of the same name (values/emoji.xml), each a code of hex code points joined
 * by "_". A page is a grid of the emoji; tapping one hands its code to the click listener.
 */
public class EmojiPagerAdapter extends PagerAdapter {

    public interface ClickListener {
        void onItemClickListener(String code);
    }

    private static final int COLUMNS = 8;

    private final Context context;
    private final List<Integer> categories;
    private ClickListener clickListener;

    public EmojiPagerAdapter(Context context, List<Integer> categories) {
        this.context = context;
        this.categories = categories;
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // True only for the very grid that instantiateItem returned for that page.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Resources res = context.getResources();
        // Turns the category's integer id into its entry name, then looks up a string-array of
        // that name in this package; if no such array exists, getIdentifier gives 0 and
        // getStringArray throws Resources.NotFoundException.
        String name = res.getResourceEntryName(categories.get(position));
        final String[] codes = res.getStringArray(res.getIdentifier(name, "array", context.getPackageName()));
        GridView grid = new GridView(context);
        grid.setNumColumns(COLUMNS);
        // Resource id 0 is never inflated, because getView is overridden and builds or reuses a
        // plain TextView for each cell itself.
        grid.setAdapter(new ArrayAdapter<String>(context, 0, codes) {
            @Override
            public View getView(int i, View convertView, ViewGroup parent) {
                // A recycled cell keeps its earlier settings, so gravity, size and text are all
                // set again each time.
                TextView cell = convertView != null ? (TextView) convertView : new TextView(context);
                cell.setGravity(Gravity.CENTER);
                cell.setTextSize(26);
                cell.setText(toText(codes[i]));
                return cell;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                // Passes on the raw code string, not the rendered text, so the listener receives
                // the same form as the array entry.
                clickListener.onItemClickListener(codes[i]);
            }
        });
        container.addView(grid);
        return grid;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the grid that instantiateItem added to this container.
        container.removeView((View) object);
    }

    /**
     * Each "_"-separated part is parsed as hexadecimal and appended as one code point: "1f600"
     * gives one code point stored as two chars, and "1f1fa_1f1f8" gives two code points stored as
     * four chars. A part that is not hex throws NumberFormatException.
     */
    private static String toText(String code) {
        StringBuilder text = new StringBuilder();
        for (String point : code.split("_")) {
            text.appendCodePoint(Integer.parseInt(point, 16));
        }
        return text.toString();
    }
}
