package com.fenmelix.meipo.ui.pager;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of a ViewPager as fragment classes with their arguments. The adapter sets itself on
 * the pager; each page's title is its "catename" argument.
 */
public class FragmentTabAdapter extends FragmentPagerAdapter {

    private final Context context;
    private final List<Class<? extends Fragment>> classes = new ArrayList<>();
    private final List<Bundle> arguments = new ArrayList<>();

    public FragmentTabAdapter(Context context, FragmentManager fragmentManager, ViewPager viewPager) {
        super(fragmentManager);
        this.context = context;
        // The adapter is attached here, so the pager follows each later addFragment.
        viewPager.setAdapter(this);
    }

    /**
     * Adds a page; args, which may be null, become the fragment's arguments.
     */
    public void addFragment(Class<? extends Fragment> cls, Bundle args) {
        classes.add(cls);
        arguments.add(args);
        // Without this notification, pages added after the pager has laid out would not appear.
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        // classes and arguments always grow together, so one position indexes both.
        // FragmentPagerAdapter calls this only when no fragment exists yet for the position.
        return Fragment.instantiate(context, classes.get(position).getName(), arguments.get(position));
    }

    @Override
    public int getCount() {
        return classes.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        Bundle args = arguments.get(position);
        // A page added with null args has no title.
        return args == null ? null : args.getString("catename");
    }
}
