/*
 * Shows a doctor home screen: a banner carousel and a search bar sit in a header above a list
 * hosted by a child ReserveFragment, with three dropdown filters (area, title, section) that open
 * picker fragments in a shared panel. The filter pickers and the filters request report back
 * through EventBus events, which this fragment handles by storing the chosen id and refreshing the
 * list. curr_select and the panel's visibility together track which dropdown is open. Filter data
 * is cached as JSON in default SharedPreferences and mirrored into a static field.
 */
package com.milalio.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.milalio.entity.AreaBean;
import com.milalio.entity.Banner;
import com.milalio.entity.BaseResponse;
import com.milalio.entity.Filters;
import com.milalio.entity.Section;
import com.milalio.entity.TitleBean;
import com.milalio.toolbox.ActionUtil;
import com.milalio.ui.SearchActivity;
import com.milalio.view.FlyBanner;
import com.orhanobut.wasp.CallBack;
import com.orhanobut.wasp.WaspError;

import java.util.ArrayList;
import java.util.List;

import net.milalio.surgery.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SmallDoctorHomeFragment extends BaseFragment implements View.OnClickListener
{

    View view;
    View headerView;
    XRecyclerView xRecyclerView;
    LayoutInflater inflater;

    RelativeLayout fragment_container;

    private Context context;
    /**
     * Index of the dropdown the panel last showed: 0 area, 1 title, 2 section; it only counts as
     * open while fragment_container is visible.
     */
    private int curr_select = 0;
    private TextView title_select, section_select, area_select;
    private RelativeLayout header_search_relative;
    private ReserveFragment reserveFragment;
    private Fragment fmt_title, fmt_area, fmt_section;
    private FlyBanner flybanner;
    private List<Banner> banners;
    private EditText search_edit;

    /**
     * Ids start at -1 and are replaced when a picker posts a selection; all three are passed
     * together on every refresh, so choosing one filter keeps the others.
     */
    private int sectionId = -1;
    private int titleId = -1;
    private int areaId = -1;
    /**
     * Static, so it can be read without an instance; it is filled from SharedPreferences in
     * initData and reloaded each time onFiltersLoad stores a new copy.
     */
    public static Filters filters;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Registering before super runs means subscriptions are live for anything the base view
        // setup triggers; onDestroyView unregisters so events stop reaching a fragment whose views
        // are gone.
        EventBus.getDefault().register(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View getCustomView(LayoutInflater inflater, ViewGroup container)
    {
        this.inflater = inflater;
        view = inflater.inflate(R.layout.small_doctor_home, null);
        context = inflater.getContext();
        return view;
    }


    @Override
    public void initView()
    {
        hideLoadingView();
        hideEmptyView();
        tb.setVisibility(View.GONE);

        headerView = inflater.inflate(R.layout.doctor_home_header, null);

        // banner carousel
        flybanner = (FlyBanner) headerView.findViewById(R.id.flybanner);
        flybanner.setOnItemClickListener(new FlyBanner.OnItemClickListener()
        {
            @Override
            public void onItemClick(int position)
            {
                // The bound check ties a carousel position to the banners list, whose order
                // updateBanner kept when building the image URLs.
                if (position < banners.size()) {
                    Banner banner = banners.get(position);
                    ActionUtil.startBanner(getContext(), banner);
                }
            }
        });

        // search edit
        header_search_relative = (RelativeLayout) findViewById(R.id.header_search_relative);
        header_search_relative.setOnClickListener(this);

        search_edit = (EditText) findViewById(R.id.search_edit);
        // Without focus the field opens no keyboard; a tap goes to onClick, which starts the
        // search screen instead.
        search_edit.setFocusable(false);
        search_edit.setOnClickListener(this);

        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putString("type", "main");
        reserveFragment = (ReserveFragment) Fragment.instantiate(getActivity(), ReserveFragment.class.getName(), bundle);
        fragmentTransaction.replace(R.id.reserve_relative, reserveFragment);
        fragmentTransaction.commit();
        // The list lives inside the child fragment's view, which does not exist yet when this
        // asynchronous commit is queued, so the header is added only once ReserveFragment hands
        // over its recycler.
        reserveFragment.setXRecyclerViewListener(new ReserveFragment.XRecyclerViewListener()
        {
            @Override
            public void getRecyclerView(XRecyclerView reserve_recyclerview)
            {
                xRecyclerView = reserve_recyclerview;
                xRecyclerView.addHeaderView(headerView);
            }
        });

        section_select = (TextView) findViewById(R.id.depart_select);
        title_select = (TextView) findViewById(R.id.title_select);
        area_select = (TextView) findViewById(R.id.area_select);
        section_select.setOnClickListener(this);
        title_select.setOnClickListener(this);
        area_select.setOnClickListener(this);

        fragment_container = (RelativeLayout) findViewById(R.id.select_fragment);

    }

    @Override
    public void initData()
    {

        // The cached copy is available at once; the network result below replaces it through
        // onFiltersLoad.
        filters = loadFiltersFromSP();

        getService().getFilters(getGetParams(), new CallBack<BaseResponse<Filters>>()
        {
            @Override
            public void onSuccess(BaseResponse<Filters> resp)
            {
                // Posting the data instead of storing it here sends it through onFiltersLoad,
                // which saves and reloads it.
                if (!isFinishing() && resp.isSucc()) {
                    EventBus.getDefault().post(resp.getData());
                }
            }

            @Override
            public void onError(WaspError error)
            {

            }
        });

        getService().getBanners(getGetParams(), new CallBack<BaseResponse<List<Banner>>>()
        {
            @Override
            public void onSuccess(BaseResponse<List<Banner>> resp)
            {
                if (!isFinishing() && resp.isSucc()) {
                    banners = resp.getData();
                    updateBanner();
                }
            }

            @Override
            public void onError(WaspError error)
            {
                if (isFinishing()) {
                    return;
                }
            }
        });
    }


    private void updateBanner()
    {
        // An empty or null list leaves the carousel as it was.
        if (!isEmpty(banners)) {
            List<String> imgesUrl = new ArrayList<String>();
            for (Banner banner : banners) {
                imgesUrl.add(banner.getImgUrl());
            }
            flybanner.setImagesUrl(imgesUrl);
        }
    }

    @Override
    public void onClick(View v)
    {

        switch (v.getId()) {
            case R.id.header_search_relative:
            case R.id.search_edit:
                // The panel is closed before leaving so it is not still open when the user comes
                // back.
                if (fragment_container.getVisibility() == View.VISIBLE) {
                    fragment_container.setVisibility(View.GONE);
                }
                startActivity(new Intent(context, SearchActivity.class));
                break;
            case R.id.area_select:
                // Each filter toggles: tapping the open one closes the panel and turns its arrow
                // down. Example: section open (curr_select 2, panel visible), tapping section
                // hides it; tapping area instead sets curr_select to 0, keeps the panel visible,
                // flips the arrows and swaps the area picker in.
                if (curr_select == 0 && fragment_container.getVisibility() == View.VISIBLE) {
                    area_select.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.arrow_down), null);
                    fragment_container.setVisibility(View.GONE);
                } else {
                    curr_select = 0;
                    fragment_container.setVisibility(View.VISIBLE);
                    changeSelect(area_select, title_select, section_select);
                    // Pickers are created lazily and kept, so reopening a dropdown reuses the same
                    // instance.
                    if (fmt_area == null) {
                        fmt_area = SelectAreaFragment.instantiate(context, SelectAreaFragment.class.getName());
                    }
                    addOrReplaceFragment(fmt_area);
                }
                break;
            case R.id.depart_select:
                if (curr_select == 2 && fragment_container.getVisibility() == View.VISIBLE) {
                    section_select.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.arrow_down), null);
                    fragment_container.setVisibility(View.GONE);
                } else {
                    curr_select = 2;
                    fragment_container.setVisibility(View.VISIBLE);
                    changeSelect(section_select, area_select, title_select);
                    if (fmt_section == null) {
                        fmt_section = Fragment.instantiate(getActivity(), SelectSectionFragment.class.getName());
                    }
                    addOrReplaceFragment(fmt_section);
                }
                break;
            case R.id.title_select:
                if (curr_select == 1 && fragment_container.getVisibility() == View.VISIBLE) {
                    title_select.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.arrow_down), null);
                    fragment_container.setVisibility(View.GONE);
                } else {
                    curr_select = 1;
                    fragment_container.setVisibility(View.VISIBLE);
                    changeSelect(title_select, area_select, section_select);
                    if (fmt_title == null) {
                        fmt_title = Fragment.instantiate(getActivity(), SelectTitleFragment.class.getName());
                    }
                    addOrReplaceFragment(fmt_title);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only one picker occupies the panel at a time, since replace removes whatever was in
     * select_fragment.
     */
    public void addOrReplaceFragment(Fragment fmt)
    {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.replace(R.id.select_fragment, fmt);
        ft.commit();
    }

    /**
     * The active filter gets the selected state and an up arrow; both others are reset so only one
     * looks open.
     */
    private void changeSelect(TextView currentText, TextView other01, TextView other02)
    {
        currentText.setSelected(true);
        currentText.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.arrow_up), null);
        other01.setSelected(false);
        other01.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.arrow_down), null);
        other02.setSelected(false);
        other02.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.arrow_down), null);
    }

    private void getData()
    {
        reserveFragment.refresh(areaId, sectionId, titleId, "", true);
    }

    /**
     * Selection events come from the picker fragments; performClick runs onClick for this filter,
     * which closes the panel when its own picker is the open one, before the label and id are
     * updated.
     */
    @Subscribe
    public void onSectionSelected(Section select)
    {
        section_select.performClick();
        section_select.setText(select.getName());
        sectionId = select.getId();
        getData();
    }

    @Subscribe
    public void onTitleSelected(TitleBean select)
    {
        title_select.performClick();
        title_select.setText(select.getName());
        titleId = select.getId();
        getData();
    }

    @Subscribe
    public void onAreaSelected(AreaBean select)
    {
        area_select.performClick();
        area_select.setText(select.getName());
        areaId = select.getId();
        getData();
    }

    @Subscribe
    public void onFiltersLoad(Filters filters)
    {
        // The data is serialised with Gson and committed synchronously, then read back, so the
        // static field matches what was stored.
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();
        edit.putString("filters", new Gson().toJson(filters)).commit();
        SmallDoctorHomeFragment.filters = loadFiltersFromSP();
    }

    /**
     * Returns null when nothing has been stored yet or when the stored text fails to parse, so
     * callers reading filters must allow for null.
     */
    private Filters loadFiltersFromSP()
    {

        Filters filters = null;
        try {
            String json = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("filters", "");
            filters = new Gson().fromJson(json, Filters.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        return filters;
    }
}
