/*
 * Shows a department's name, doctor count, weekly released slots and booking rate above a paged,
 * auto-loading list of its ranked doctors. onCreate takes the hospital name as the title, and the
 * department name, department id and hospital id from the intent. initialView then builds the
 * header, wires up the list and fires the three requests. Every reply reaches result, which
 * dispatches on the type code in object[0], fills the header or merges list pages, and counts the
 * reply in callbackNum. result then calls isHiddenToast, which shows the list and closes the
 * progress toast once three replies have arrived. onLoadMore advances the page and requests more
 * rows while the loaded total says another full page may exist.
 */
package com.fenrarex.doctor.eztdoctor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrarex.doctor.R;
import com.fenrarex.doctor.afinal.annotation.view.ViewInject;
import com.fenrarex.doctor.eztdoctor.adapter.DeptDetailDoctorAdapter;
import com.fenrarex.doctor.eztdoctor.api.HttpParams;
import com.fenrarex.doctor.eztdoctor.api.IHttpResult;
import com.fenrarex.doctor.eztdoctor.api.IMobileWorkstationApi;
import com.fenrarex.doctor.eztdoctor.bean.EztDoctor;
import com.fenrarex.doctor.eztdoctor.config.EZTConfig;
import com.fenrarex.doctor.eztdoctor.customView.PullToRefreshListView;
import com.fenrarex.doctor.eztdoctor.impl.MobileWorkstationImpl;
import com.fenrarex.doctor.eztdoctor.utils.DoubleUtil;
import com.fenrarex.doctor.eztdoctor.utils.Logger;
import com.fenrarex.doctor.eztdoctor.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * @Description: 科室详情
 */
public class DeptDirectorActivity extends FinalActivity implements IHttpResult,
        PullToRefreshListView.OnLoadMoreListener, PullToRefreshListView.OnRefreshListener {

    private TextView tvDocNum;             //医生人数
    private TextView tvNum;             //放号量
    private TextView tvRate;           //预约率

    /**
     * Row taps reach onItemClick, which maps the list position back to an adapter index.
     */
    @ViewInject(id = R.id.doctorList, itemClick = "onItemClick")
    private PullToRefreshListView lvDocs;
    private DeptDetailDoctorAdapter adapter;
    private View headView;
    private TextView tvDept;

    private int currentPage = 1;// 第n页
    private int pageSize = EZTConfig.PAGE_SIZE;// 每页多少条数据
    /**
     * Sent as sourcePfId with every doctor-list request; the count and pool requests do not carry
     * it.
     */
    private String sourcePfId = "355";
    private String deptId;
    private String hosId;
    /**
     * Holds the page just received and, after a successful reply, the whole list shown; onLoadMore
     * reads its size and does nothing while it is null.
     */
    private ArrayList<EztDoctor> docList;

    /**
     * Counts every reply of the three request types, including failures and later pages;
     * isHiddenToast acts only when it is exactly 3.
     */
    int callbackNum = 0; //控制http请求返回结果

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.deptdirector);

        String titleStr = getIntent().getStringExtra("hosName");
        String deptName = getIntent().getStringExtra("deptName");
        deptId = getIntent().getStringExtra("deptId");
        hosId = getIntent().getStringExtra("hosId");
        loadTitleBar(true, titleStr, null);

        initialView();

        // tvDept exists only after initialView has inflated the header, so this line must stay
        // after that call.
        tvDept.setText(deptName);
    }

    private void initialView() {
        //listview的头布局
        headView = LinearLayout.inflate(mContext, R.layout.dept_director_head, null);
        tvDept = (TextView) headView.findViewById(R.id.dept_name_tv);
        tvDocNum = (TextView) headView.findViewById(R.id.doc_num_tv);
        tvNum = (TextView) headView.findViewById(R.id.number);
        tvRate = (TextView) headView.findViewById(R.id.rate);
        // The false flag makes the header not selectable, so it is not treated as a doctor row.
        lvDocs.addHeaderView(headView, null, false);

        adapter = new DeptDetailDoctorAdapter(mContext);
        lvDocs.setAdapter(adapter);
        lvDocs.setCanLoadMore(true);
        lvDocs.setCanRefresh(false);//上拉刷新
        lvDocs.setAutoLoadMore(true);
        lvDocs.setMoveToFirstItemAfterRefresh(false);
        lvDocs.setDoRefreshOnUIChanged(false);//数据改变时候刷新
        lvDocs.setOnLoadListener(this);
        // The toast opened here is closed in isHiddenToast once all three requests below have
        // replied.
        showProgressToast();
        getDoctorList();// 获取数据
        getLevelDoc();
        getPoolNum();
    }


    /* 获取推荐医生列表 */
    public void getDoctorList() {
        // 参数的准备
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("hospitalId", hosId);
        params.put("deptId", deptId);
        params.put("orderLevel", "1"); //按照用户等级排序
        params.put("orderRate", "2"); //按照预约率排序
        params.put("orderYnRemain", "2");
        params.put("orderYnEvaluation", "1"); //按照评分排序
        params.put("dcOrderParm", "6"); //各维度平均分值
        params.put("rowsPerPage", pageSize + "");
        params.put("page", currentPage + "");
        params.put("sourcePfId", sourcePfId);

        // 调用接口执行获取
        IMobileWorkstationApi api = new MobileWorkstationImpl();
        api.getRankingDocList(params, this);
    }

    /* 获取医生人数 */
    private void getLevelDoc() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("deptId", deptId);
        params.put("hospitalId", hosId);
        IMobileWorkstationApi api = new MobileWorkstationImpl();
        api.getLevelDoc(params, this);
    }

    //放号量及预约率
    private void getPoolNum() {
        HashMap<String, Object> params = new HashMap<>();
        IMobileWorkstationApi api = new MobileWorkstationImpl();
        params.put("deptId", deptId);
        // Only the department id is sent for the pool figures.
        api.getPoolNum(params, this);
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter index is the list position minus two, the header added in initialView being
        // one of the rows before the doctors.
        String docId = adapter.getList().get(position - 2).getId();
        String doc_deptId = adapter.getList().get(position - 2).getDoc_DeptId();
        String deptId = adapter.getList().get(position - 2).getDeptId();
        startActivity(new Intent(mContext, DoctorInformationActivity.class)
                .putExtra("docId", docId)
                .putExtra("doc_deptId", doc_deptId)
                .putExtra("deptId", deptId));
    }

    @Override
    public void onRefresh() {
        // Resets to page one and re-enables auto-loading, so the next list reply replaces the
        // list.
        lvDocs.setAutoLoadMore(true);
        currentPage = 1;
        getDoctorList();
    }

    @Override
    public void onLoadMore() {
        // Nothing happens until a list reply has set docList.
        if (docList != null) {
            // 已加载数据不是整页时，说明没有更多数据
            if (docList.size() < pageSize
                    || (docList.size() > pageSize && (docList.size() % pageSize != 0))) {
                // docList holds every loaded row: with pageSize 10, totals of 7 or 25 end loading
                // here, while 10 or 20 request page 2 or 3.
                lvDocs.setAutoLoadMore(false);
                lvDocs.onLoadMoreComplete(); //加载更多完毕
            } else {
                // A failed page request lowers currentPage again in result, so the same page can
                // be asked for once more.
                currentPage += 1;
                getDoctorList();
            }
        }
    }

    @Override
    public void result(Object... object) {
        ArrayList<EztDoctor> data = null;
        // object[0] is the request type code and object[1] the success flag; object[2] carries the
        // payload, and on the doctor-list failure path object[3] is logged.
        int type = (Integer) object[0];
        boolean isSuc = (Boolean) object[1];
        switch (type) {
            // 获取推荐医生列表
            case HttpParams.GET_RANKING_DOC_LIST:
                callbackNum++; //http请求数加1
                if (isSuc) {
                    docList = (ArrayList<EztDoctor>) object[2];
                    if (docList != null && docList.size() > 0) {
                        // 第一页数据
                        if (currentPage == 1) {
                            lvDocs.setVisibility(View.VISIBLE);
                            data = docList;
                            if (docList.size() < pageSize) { //数据不足分页数据
                                lvDocs.setAutoLoadMore(false);//禁止自动加载
                                lvDocs.onLoadMoreComplete(); //加载更多完毕
                            }
                            lvDocs.onRefreshComplete();//下拉刷新完毕
                        }
                        // 否则
                        else {
                            // Later pages are appended to the adapter's current list and set back;
                            // if it holds nothing yet, the new page is used alone.
                            data = (ArrayList<EztDoctor>) adapter.getList();
                            if (data != null && data.size() > 0) {
                                data.addAll(docList);
                            } else {
                                data = docList;
                            }
                            if (docList.size() < pageSize) { //数据不足分页数据
                                lvDocs.setAutoLoadMore(false);//禁止自动加载
                            }
                            lvDocs.onLoadMoreComplete(); //加载更多完毕
                        }
                        // 适配数据
                        adapter.setList(data);
                    } else {
                        // An empty or null page after earlier data ends loading and keeps the
                        // shown list as docList; with no earlier data only the refresh state is
                        // closed.
                        if (adapter.getList() != null) {
                            lvDocs.setAutoLoadMore(false);//禁止自动加载
                            lvDocs.onLoadMoreComplete(); //加载更多完毕
                            data = (ArrayList<EztDoctor>) adapter.getList();
                        } else {
                            lvDocs.onRefreshComplete();// 收起加载的footer
                        }
                    }
                    //成功后保存推荐医生列表数据
                    if (data != null) {
                        // The full list kept here is what onLoadMore sizes up.
                        docList = data;
                    }
                } else {
                    Logger.i("获取推荐医生列表", object[3]);
                    if (currentPage > 1) { //加载更多失败：页码退回，点击底部重取该页
                        currentPage -= 1;
                        lvDocs.setAutoLoadMore(false);
                        lvDocs.onLoadMoreComplete();
                    }
                }
                break;
            // 总共放号量
            case HttpParams.GET_POOLNUM:
                callbackNum++;
                // Only whether this map is null matters here; isSuc is not read in this branch.
                Map<String, Object> map = (Map<String, Object>) object[2];
                // The toast check runs before returning, so a null payload arriving last still
                // closes the toast.
                if (map == null) {
                    isHiddenToast();
                    return;
                }
                int remainNum = (Integer) map.get("remainNum");
                int rpNum = (Integer) map.get("rpNum");
                tvNum.setText("放号量：" + rpNum + "/周"); //放号量
                // The booking rate is (rpNum - remainNum) / rpNum at scale 4, multiplied by 100
                // for display; e.g. 40 released and 10 remaining give 0.75, i.e. 75 before
                // formatting, and zero released slots skip the division.
                if (rpNum > 0) {
                    Double dRate = DoubleUtil.div((rpNum - remainNum) * 1.0,
                            rpNum * 1.0, 4);
                    String sRate = StringUtil.getTwoRadixPoint(dRate * 100) + "%";
                    tvRate.setText("预约率：" + sRate); //预约率
                } else {
                    tvRate.setText("预约率：0.00%");
                }
                break;

            case HttpParams.GET_LEVEL_DOC:
                callbackNum++;
                // A failed reply is only counted; a successful one without a map shows the
                // request_fail toast and returns early, after the same toast check as the end of
                // result.
                if (isSuc) {
                    Map<String, Object> map1 = (Map<String, Object>) object[2];
                    if (map1 == null) {
                        Toast.makeText(mContext, R.string.request_fail, Toast.LENGTH_SHORT).show();
                        isHiddenToast();
                        return;
                    }
                    // Only the single total stored under countsician is shown.
                    int countsician = (Integer) map1.get("countsician");
                    tvDocNum.setText("医生人数： " + countsician);
                }
                break;
        }
        // Reached by every branch that breaks; the early returns above run this check themselves,
        // so every counted reply is checked.
        isHiddenToast();
    }

    /**
     * Called after each reply; it acts only when callbackNum is exactly 3, so replies beyond the
     * first three, such as later pages, leave the list and toast alone.
     */
    private void isHiddenToast() {
        if (callbackNum == 3) {
            lvDocs.setVisibility(View.VISIBLE);
            hideProgressToast();
        }
    }

}
