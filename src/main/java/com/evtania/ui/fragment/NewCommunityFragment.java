/*
 * Hosts a pager of community feeds under a header that holds a toggle switch, a search entry and a
 * sign button. initWidget wires the header only outside the overseas build, then attaches
 * FragmentPageAdapter, which builds and caches each page on demand: one page overseas, three
 * otherwise. The toggle moves the pager through onToggleSwitchChangeListener. onWidgetClick sends
 * header taps to search, to the sign screen for logged-in users, or to a login prompt for everyone
 * else.
 */
package com.evtania.ui.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import belka.us.androidtoggleswitch.widgets.BaseToggleSwitch;
import belka.us.androidtoggleswitch.widgets.ToggleSwitch;

import com.tan.R;
import com.evtania.ui.base.BSFragment;
import com.evtania.ui.moment.SearchActivity;

import lib.tan8.util.CommonConstant;
import lib.tan8.util.LibCrossedLogic;
import lib.tan8.util.TanDebug;

import me.drakeet.materialdialog.MaterialDialog;

public class NewCommunityFragment extends BSFragment implements BaseToggleSwitch.OnToggleSwitchChangeListener {

    /**
     * Static, so all instances share one value; createView assigns it again, and toString returns
     * it.
     */
    public static String tag = NewCommunityFragment.class.getSimpleName();

    private ViewPager viewPager;

    private View searchView;
    private View signView;
    private ToggleSwitch toggleSwitch;

    private View rootLayout;

    private MaterialDialog loginDialog;

    public static BSFragment newInstance() {
        return new NewCommunityFragment();
    }

    public interface PageType {

    }

    @Override
    public View createView(LayoutInflater inflater) {
        tag = NewCommunityFragment.class.getSimpleName();
        rootLayout = inflater.inflate(R.layout.aS, null);
        return rootLayout;
    }

    @Override
    protected void initWidget(View rootView) {
        // Overseas builds hide the header container, so toggleSwitch, searchView and signView stay
        // null there; onWidgetClick compares against searchView with equals, which is just false
        // for null.
        if (TanDebug.isOverSeas) {
            rootLayout.findViewById(R.id.gR).setVisibility(View.GONE);
        } else {
            toggleSwitch = (ToggleSwitch) rootLayout.findViewById(R.id.gU);
            toggleSwitch.a(this);
            searchView = rootLayout.findViewById(R.id.gl);
            searchView.setOnClickListener(this);
            signView = rootView.findViewById(R.id.bP);
            signView.setOnClickListener(this);
        }
        viewPager = (ViewPager) rootLayout.findViewById(R.id.aH);
        // A limit of 2 keeps up to two pages on each side alive, so with three pages every page
        // stays built while switching between them.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new FragmentPageAdapter(getChildFragmentManager()));
    }

    class FragmentPageAdapter extends FragmentStatePagerAdapter {
        /**
         * Sized once when the adapter is built, with 1 slot overseas and 3 otherwise; getCount
         * reports this length, so the page count follows the same flag that createFragment checks.
         */
        BSFragment[] fragments = new BSFragment[TanDebug.isOverSeas ? 1 : 3];

        public FragmentPageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Each created page is stored in its slot, so repeated getItem calls for one position
            // return the same instance; the array is assigned at construction, so the null branch
            // is not reached in this code.
            BSFragment fragment = (fragments == null ? null : fragments[position]);
            if (fragment == null) {
                fragment = createFragment(position);
                fragments[position] = fragment;
            }
            return fragment;
        }

        public BSFragment createFragment(int position) {
            BSFragment fragment = null;
            // Overseas, every position gets a CommunityFragment built with "2016" and true.
            // Otherwise positions 0 and 1 get feeds built with "10" and "12", and position 2 gets
            // the nearby page; positions past getCount are not requested.
            if (TanDebug.isOverSeas) {
                fragment = CommunityFragment.newInstance("2016", true);
            } else if (position == 0) {
                fragment = CommunityFragment.newInstance("10");
            } else if (position == 1) {
                fragment = CommunityFragment.newInstance("12");
            } else if (position == 2) {
                fragment = new NeardyFragment();
            }
            return fragment;
        }

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onWidgetClick(View view) {
        // Taps that arrive after the fragment has left its activity are ignored, because
        // getActivity returns null then.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            if (view.equals(searchView)) {
                activity.startActivity(new Intent(activity, SearchActivity.class));
            } else if (view.getId() == R.id.bP) {
                // Logged-in users go straight to the sign screen by its action string. Everyone
                // else gets a two-button dialog, which is kept in loginDialog so that both button
                // listeners can reach it.
                if (LibCrossedLogic.isLogin()) {
                    activity.startActivity(new Intent("com.evtania.ui.SignActivity"));
                } else {
                    loginDialog = new MaterialDialog(getContext())
                            .a((CharSequence) "\u6e29\u99a8\u7684\u5c0f\u5f39\u63d0\u793a")
                            .b("\u4eb2 \u60a8\u8fd8\u6ca1\u6709\u767b\u5f55\u54e6 \u6682\u65f6\u65e0\u6cd5\u7b7e\u5230\u3002\u8ba9\u5c0f\u5f39\u5e26\u4eb2\u73b0\u5728\u53bb\u7b7e\u5230\uff0c\u597d\u4e0d\u597d?")
                            .a("\u786e\u5b9a", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    loginDialog.b();
                                    // Opens the login screen through the action in CommonConstant.
                                    Intent intent = new Intent(CommonConstant.INTENT_FILTER_ACTION.LOGIN);
                                    getActivity().startActivity(intent);
                                }
                            })
                            .b("\u53d6\u6d88", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    loginDialog.b();
                                }
                            });
                    loginDialog.a();
                }
            }
        }
    }

    @Override
    public String toString() {
        return tag;
    }

    @Override
    public void onToggleSwitchChangeListener(int position, boolean isChecked) {
        // Moves the pager, without animation, only when the toggle position differs from the
        // current page; the toggle positions map one to one onto the pages.
        if (position != viewPager.getCurrentItem()) {
            viewPager.setCurrentItem(position, false);
        }
    }

}
