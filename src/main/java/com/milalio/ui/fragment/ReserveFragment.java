/*
 * Shows a paged, filterable list of doctors fetched with getSeniorDoctors. refresh stores the
 * area, section, title and keyword filters. When its isFirst argument is true, it also rewinds
 * paging before calling getData, and the list's load-more callback calls getData again while
 * hasMore is true. getData sends the filters plus start and limit. On success it either replaces
 * the adapter's rows (first page) or appends them, takes the next start from the response, and
 * clears hasMore when the server reports no further pages. In "search" mode nothing loads until
 * refresh is called.
 */
package com.milalio.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.milalio.entity.BaseResponse;
import com.milalio.entity.DoctorResq;
import com.milalio.entity.ProfileResp;
import com.milalio.ui.adapter.ReserveAdapter;
import com.orhanobut.wasp.CallBack;
import com.orhanobut.wasp.WaspError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.milalio.surgery.R;

public class ReserveFragment extends BaseFragment {

    private View view;

    private ReserveAdapter adapter;
    private XRecyclerView reserve_recyclerview;
    private List<ProfileResp> lst;
    /**
     * Filter ids where -1 means no filter: getData only adds a parameter when its id differs from
     * -1.
     */
    private int areaId = -1;
    private int sectionId = -1;
    private int titleId = -1;
    /**
     * Stays true until a non-empty page arrives; while true, the next non-empty response replaces
     * the rows instead of appending them, and getData shows the JH indicator.
     */
    private boolean isFirst = true;
    private String type;
    private String keyword;
    private View no_data_view;
    private XRecyclerViewListener xRecyclerViewListener;

    @Override
    public View getCustomView(LayoutInflater inflater, ViewGroup container) {
        view = inflater.inflate(R.layout.reserve, null);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The "type" argument decides whether initData loads at once; "search" suppresses that
            // first load.
            type = bundle.getString("type");
        }
        return view;
    }

    @Override
    public void initView() {
        hideEmptyView();
        hideLoadingView();
        tb.setVisibility(View.GONE);
        no_data_view = findViewById(R.id.no_data_view);
        reserve_recyclerview = (XRecyclerView) findViewById(R.id.reserve_recyclerview);
        if (xRecyclerViewListener != null) {
            xRecyclerViewListener.getRecyclerView(reserve_recyclerview);
        }
        reserve_recyclerview.setPullRefreshEnabled(false);
        reserve_recyclerview.setLoadingMoreEnabled(true);
        reserve_recyclerview.setEmptyView(no_data_view);
        reserve_recyclerview.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // hasMore is cleared once a response reports more == 0, so scrolling to the end
                // stops sending requests.
                if (hasMore) {
                    getData();
                }
            }
        });
        reserve_recyclerview.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        lst = new ArrayList<>();
        adapter = new ReserveAdapter(this, lst);
        reserve_recyclerview.setAdapter(adapter);
        // In search mode the empty view loses its margins and starts hidden, so nothing shows
        // before a search has run.
        if ("search".equals(type)) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) no_data_view.getLayoutParams();
            lp.setMargins(0, 0, 0, 0);
            no_data_view.invalidate();
            no_data_view.setVisibility(View.GONE);
        }
    }

    @Override
    public void initData() {
        // Only non-search types load the unfiltered first page straight away.
        if (!isEmpty(type) && !"search".equals(type)) {
            refresh(-1, -1, -1, "", true);//首次加载
        }
    }

    /**
     * start is the offset sent with each request and is replaced by the server's start value after
     * every successful response; limit is the page size of 15 rows.
     */
    int start = 0;
    int limit = 15;

    private void getData() {
        Map<String, String> param = getGetParams();
        if (areaId != -1) {
            param.put("areaId", areaId + "");
        }
        if (sectionId != -1) {
            param.put("sectionId", sectionId + "");
        }
        if (titleId != -1) {
            param.put("titleId", titleId + "");
        }
        if (!isEmpty(keyword)) {
            param.put("keyword", keyword);
        }
        param.put("start", start + "");
        param.put("limit", limit + "");
        // Only the first page shows the JH indicator and hides the empty view; load-more requests
        // show neither.
        if (isFirst) {
            showJH();
            no_data_view.setVisibility(View.GONE);
        }
        getService().getSeniorDoctors(param, new CallBack<BaseResponse<DoctorResq>>() {
            @Override
            public void onSuccess(BaseResponse<DoctorResq> doctorResqBaseResponse) {
                if (isFinishing()) return;
                hideJH();
                // Ends the load-more state before the result is checked, so it also ends when the
                // server reports failure.
                reserve_recyclerview.loadMoreComplete();//加载完成
                if (doctorResqBaseResponse.isSucc() && doctorResqBaseResponse.getData().getList() != null) {
                    DoctorResq data = doctorResqBaseResponse.getData();
                    // The response's start becomes the offset of the next load-more request
                    // instead of being computed locally from limit.
                    start = data.getStart();
                    lst = data.getList();
                    // An empty page clears the adapter and shows the no-data view; isFirst stays
                    // true, so the next non-empty page still replaces the rows rather than
                    // appending.
                    if (lst.size() == 0) {
                        adapter.setData(lst);
                        no_data_view.setVisibility(View.VISIBLE);
                    } else {
                        no_data_view.setVisibility(View.INVISIBLE);
                        if (isFirst) {
                            isFirst = false;
                            adapter.setData(lst);
                        } else {
                            adapter.addData(lst);
                        }
                    }
                    // The no-more state is set only when this page had rows; an empty result is
                    // shown through the no-data view instead.
                    if (data.getMore() == 0) {//没有下一页了
                        hasMore = false;
                        if (lst.size() != 0)
                            reserve_recyclerview.setNoMore(true);
                    }
                } else {
                    // A failed response or a null list leaves rows, start and hasMore unchanged
                    // and only shows the server message.
                    showCustomToast(doctorResqBaseResponse.getErrmsg());
                }
            }

            @Override
            public void onError(WaspError error) {
                if (isFinishing()) return;
                hideJH();
                // Network errors end the load-more state and keep start as it was, so the next
                // load-more asks for the same offset again.
                reserve_recyclerview.loadMoreComplete();
                showCustomToast(error.getErrorMessage());
            }
        });
    }

    private boolean hasMore = true;//标记有没有下一页数据

    /**
     * isFirst = true resets start to 0 and the "no more" state, so the next page replaces the list
     * instead of appending to it and later pages load again. refresh(-1, -1, -1, "", true) loads
     * the unfiltered first page.
     */
    public void refresh(int areaId, int sectionId, int titleId, String keyword, boolean isFirst) {
        this.areaId = areaId;
        this.sectionId = sectionId;
        this.titleId = titleId;
        this.isFirst = isFirst;
        this.keyword = keyword;
        // With isFirst false, start and hasMore are kept, so the call fetches the next page with
        // the new filters and appends it.
        if (isFirst) {
            start = 0;//涉及到筛选,重置列表
            hasMore = true;
            reserve_recyclerview.setNoMore(false);
        }
        getData();
    }

    /**
     * Must be called before initView runs; initView only hands the recycler view to a listener
     * that is already set.
     */
    public void setXRecyclerViewListener(XRecyclerViewListener xRecyclerViewListener) {
        this.xRecyclerViewListener = xRecyclerViewListener;
    }

    public interface XRecyclerViewListener {//将recyclerview抛出去
        void getRecyclerView(XRecyclerView recyclerView);
    }
}
