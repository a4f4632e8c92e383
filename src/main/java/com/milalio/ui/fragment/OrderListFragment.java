/*
 * Lists appointments for one order type, taken from the required "type" argument and sent to the
 * server as "status", in pages of 15. The first load and pull-to-refresh go through loadFirstPage,
 * while scrolling to the end goes through getData; both append to lst, which the adapter shares,
 * and both take the next offset from the server's reply. The fragment is registered on EventBus
 * between onCreate and onDestroy. An UpdateOrderListEvent, which the adapter posts after an order
 * is finished, therefore clears the list and reloads it from offset 0.
 */
package com.milalio.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.milalio.entity.Appointment;
import com.milalio.entity.AppointmentResq;
import com.milalio.entity.BaseResponse;
import com.milalio.entity.UpdateOrderListEvent;
import com.orhanobut.wasp.CallBack;
import com.orhanobut.wasp.WaspError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.milalio.surgery.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class OrderListFragment extends BaseFragment {
    /**
     * These values arrive as the "type" argument and are sent unchanged as the "status" request
     * parameter.
     */
    public static final int type_ing = 1;
    public static final int type_finish = 2;
    public static final int type_all = 3;
    public Context mContext;

    public int type = 0;
    /**
     * Offset for the next request; it is replaced by the start value in each successful reply
     * rather than computed here.
     */
    int start = 0;
    int limit = 15;
    private XRecyclerView recyclerView;
    private Bundle arguments;
    OrderAdaper adapter;
    private List<Appointment> lst;
    /**
     * Becomes false once the server reports more == 0; load-more requests are then skipped until
     * resetParams runs.
     */
    private boolean hasMore = true;
    FragmentManager fragmentManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        arguments = getArguments();
        // getArguments must not be null; OrderFragment always supplies a bundle with "type".
        type = arguments.getInt("type");
        fragmentManager = getFragmentManager();
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void updateOrderList(UpdateOrderListEvent updatueOrderListEvent) {
        // Starts again from offset 0 with an empty list, so the finished order moves to its new
        // list.
        resetParams();
        loadFirstPage();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View getCustomView(LayoutInflater inflater, ViewGroup container) {
        mContext = inflater.getContext();
        View view = inflater.inflate(R.layout.order_list, container, false);
        return view;
    }

    private View no_data_view;
    /**
     * Stays true until the first successful load. On failure it picks the full empty view for the
     * first load, and a toast with refreshComplete for later loads.
     */
    private boolean isfirst = true;

    @Override
    public void initView() {
        tb.setVisibility(View.GONE);
        no_data_view = findViewById(R.id.no_data_root);
        recyclerView = (XRecyclerView) findViewById(R.id.x_recyclerview);
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                resetParams();
                // Clears an earlier end-of-list state so loading more works again after a refresh.
                recyclerView.setNoMore(false);
                loadFirstPage();
            }

            @Override
            public void onLoadMore() {
                // Once the last page has arrived, further scroll-to-end events send no request.
                if (hasMore)
                    getData();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        lst = new ArrayList<>();
        // The adapter and this fragment share lst, so appending here and calling
        // notifyDataSetChanged updates the rows.
        adapter = new OrderAdaper(lst, type, mContext, fragmentManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initData() {
        hideEmptyView();
        hideLoadingView();
        loadFirstPage();
    }

    private void resetParams() {
        start = 0;
        hasMore = true;
        lst.clear();
    }

    private void loadFirstPage() {
        getService().getAppointments(requestParams(), new CallBack<BaseResponse<AppointmentResq>>() {
            @Override
            public void onSuccess(BaseResponse<AppointmentResq> resp) {
                if (resp.isSucc()) {
                    // refreshComplete is called only after the first load, because the first call
                    // comes from initData rather than a pull gesture.
                    if (!isfirst)
                        recyclerView.refreshComplete();
                    recyclerView.setNoMore(false);
                    AppointmentResq data = resp.getData();
                    start = data.getStart();
                    List<Appointment> list = data.getList();
                    if (!isEmpty(list)) {
                        lst.addAll(list);
                        adapter.notifyDataSetChanged();
                    } else {
                        // An empty first page shows no_data_view in place of rows.
                        recyclerView.setEmptyView(no_data_view);
                    }
                    // more == 0 marks this as the final page, so the footer shows the end and
                    // onLoadMore stops requesting.
                    if (data.getMore() == 0) {
                        hasMore = false;
                        recyclerView.setNoMore(true);
                    }
                    isfirst = false;
                } else {
                    if (!isfirst) {
                        recyclerView.refreshComplete();
                        Toast.makeText(mContext, "加载失败", Toast.LENGTH_SHORT).show();
                    } else {
                        showEmptyView();
                    }
                }
            }

            @Override
            public void onError(WaspError error) {
                if (!isfirst) {
                    recyclerView.refreshComplete();
                    Toast.makeText(mContext, "加载失败", Toast.LENGTH_SHORT).show();
                } else {
                    showEmptyView();
                }
            }
        });
    }

    private Map<String, String> requestParams() {
        Map<String, String> req = getGetParams();
        // For example, the first finished-list request sends status=2, start=0, limit=15; later
        // pages send the start value from the previous reply.
        req.put("status", type + "");
        req.put("start", start + "");
        req.put("limit", limit + "");
        return req;
    }

    private void getData() {
        getService().getAppointments(requestParams(), new CallBack<BaseResponse<AppointmentResq>>() {
            @Override
            public void onSuccess(BaseResponse<AppointmentResq> resp) {
                // Called before any other handling so the load-more footer stops spinning whatever
                // the outcome.
                recyclerView.loadMoreComplete();
                if (resp.isSucc()) {
                    AppointmentResq data = resp.getData();
                    start = data.getStart();
                    if (data.getMore() == 0) {
                        hasMore = false;
                        // Shows the end-of-list footer; the page's rows are still appended below.
                        recyclerView.noMoreLoading();
                    }
                    List<Appointment> list = data.getList();
                    if (!isEmpty(list)) {
                        lst.addAll(list);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(mContext, "加载失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(WaspError error) {
                recyclerView.loadMoreComplete();
                Toast.makeText(mContext, "加载失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
