/*
 * Shows one department's doctors in a paged, auto-loading list, under a header with weekly
 * released slots, booking rate and doctor counts by title. onCreate reads the department and
 * hospital ids from the intent. initList then builds the header, wires up the list and fires three
 * requests: the ranked doctor list, the title counts and the booking pool. All three answer
 * through result, which dispatches on the type code in object[0] and fills either the header or
 * the list. result also counts replies in callbackNum, so the list is shown and the progress toast
 * hidden once all three have come back. Reaching the list end calls onLoadMore, which advances
 * currentPage and requests the next page; result then appends that page.
 */
package com.fenrarex.doctor.eztdoctor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
 * @Description: 科室信息
 */
public class DeptDetailActivity extends FinalActivity implements IHttpResult,
        PullToRefreshListView.OnLoadMoreListener, PullToRefreshListView.OnRefreshListener {

    //科室Id
    private String deptId;
    private String hosId;

    /**
     * Row taps reach onItemClick, which has to map the list position back to an adapter index.
     */
    @ViewInject(id = R.id.doctorList, itemClick = "onItemClick")
    private PullToRefreshListView lvDocs;

    private View headView;
    private TextView tvNum;             //放号量
    private TextView tvRate;           //预约率
    private TextView tvDirectorCount;    //主任医师数量
    private TextView tvSecDirectorCount; //副主任医师数量
    private TextView tvZhuzhiCount;     //主治医师数量
    private TextView tvOtherCount;      //其他医师数量

    private DeptDetailDoctorAdapter adapter;
    /**
     * Holds the page just received and, after a successful reply, the whole list shown; onLoadMore
     * judges from its size whether another page exists, and does nothing while it is null.
     */
    private ArrayList<EztDoctor> docList;

    private int currentPage = 1;// 第n页
    private int pageSize = EZTConfig.PAGE_SIZE;// 每页多少条数据

    /**
     * Counts every reply of the three request types, failed ones and later load-more pages
     * included; the list is made visible and the toast closed only when it is exactly 3, so
     * replies after the third never repeat that step.
     */
    int callbackNum = 0; //控制http请求返回结果

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.deptdetail);

        deptId = getIntent().getStringExtra("deptId");
        String titleStr = getIntent().getStringExtra("deptName");
        hosId = getIntent().getStringExtra("hosId");
        loadTitleBar(true, titleStr, null);
        initList();
    }

    public void initList() {
        //listview的头布局
        headView = LinearLayout.inflate(mContext, R.layout.deptdetail_head, null);
        tvNum = (TextView) headView.findViewById(R.id.number);
        tvRate = (TextView) headView.findViewById(R.id.rate);
        tvDirectorCount = (TextView) headView.findViewById(R.id.directorCount);
        tvSecDirectorCount = (TextView) headView.findViewById(R.id.secDirectorCount);
        tvZhuzhiCount = (TextView) headView.findViewById(R.id.zhuzhiCount);
        tvOtherCount = (TextView) headView.findViewById(R.id.otherHos);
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
        // The toast opened here is closed in result once all three requests below have replied.
        showProgressToast();
        getDoctorList();// 获取数据
        getLevelDoc();
        getPoolNum();
    }

    /* 获取医生等级数量 */
    private void getLevelDoc() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("deptId", deptId);
        params.put("hospitalId", hosId);
        IMobileWorkstationApi api = new MobileWorkstationImpl();
        api.getLevelDoc(params, this);
    }

    /* 获取预约率 */
    private void getPoolNum() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        IMobileWorkstationApi api = new MobileWorkstationImpl();
        params.put("deptId", deptId);
        // Unlike the other two requests, this one sends only the department id.
        api.getPoolNum(params, this);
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

        // Page size and page number go as strings; currentPage is whatever onRefresh or onLoadMore
        // last set.
        params.put("rowsPerPage", pageSize + "");
        params.put("page", currentPage + "");
        // 调用接口执行获取
        IMobileWorkstationApi api = new MobileWorkstationImpl();
        api.getRankingDocList(params, this);
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter index is the list position minus two, the header added in initList being one
        // of the rows before the doctors; the same entry is then read for three ids.
        String docId = adapter.getList().get(position - 2).getId();
        String doc_deptId = adapter.getList().get(position - 2).getDoc_DeptId();
        String deptId = adapter.getList().get(position - 2).getDeptId();
        startActivity(new Intent(mContext, DoctorInformationActivity.class)
                .putExtra("docId", docId)
                .putExtra("doc_deptId", doc_deptId)
                .putExtra("deptId", deptId));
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
                            // Later pages are appended to the adapter's current list and set back,
                            // so the adapter shows every page loaded so far; if it holds nothing
                            // yet, the new page is used alone.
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
                        // An empty or null page after earlier data means the end was reached, so
                        // auto-load stops and the shown list becomes docList; with no earlier data
                        // only the refresh state is closed.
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
                        // Keeping the full list here lets onLoadMore judge from the total size
                        // whether the last page was full.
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
            case HttpParams.GET_POOLNUM:
                callbackNum++;
                // Only whether this map is null decides if the header is updated; isSuc is not
                // read in this branch.
                Map<String, Object> map = (Map<String, Object>) object[2];
                if (map != null) {
                    int remainNum = (Integer) map.get("remainNum");
                    int rpNum = (Integer) map.get("rpNum");
                    tvNum.setText(rpNum + "/周"); //放号量
                    // The rpNum > 0 test keeps the divisor below non-zero; zero released slots
                    // show a zero rate instead.
                    if (rpNum > 0) {
                        // The booked share is (rpNum - remainNum) / rpNum via DoubleUtil.div with
                        // scale 4, then multiplied by 100 for display; e.g. rpNum 40 and remainNum
                        // 10 give 0.75, i.e. 75 before formatting.
                        Double dRate = DoubleUtil.div((rpNum - remainNum) * 1.0, rpNum * 1.0, 4);
                        String sRate = StringUtil.getTwoRadixPoint(dRate * 100) + "%";
                        tvRate.setText(sRate); //预约率
                    } else {
                        tvRate.setText("0.00%"); //无排班预约率为0
                    }
                } else {
                    // Still counted: if this reply comes last, the check below closes the toast.
                    break;
                }
                break;

            case HttpParams.GET_LEVEL_DOC:
                callbackNum++;
                // A failed reply, or a successful one with a null map, leaves the four title
                // counts unset but is still counted.
                if (isSuc) {
                    Map<String, Object> map1 = (Map<String, Object>) object[2];
                    if (map1 != null) {
                        int chiefPhysician = (Integer) map1.get("chiefPhysician"); //主任医生人数
                        int deputyChiefPhysician = (Integer) map1.get("deputyChiefPhysician"); //副主任医生人数
                        int attendingPhysician = (Integer) map1.get("attendingPhysician"); //主治医生人数
                        int physician = (Integer) map1.get("physician"); //其他医生人数
                        tvDirectorCount.setText("主任医师 " + chiefPhysician);
                        tvSecDirectorCount.setText("副主任医师 " + deputyChiefPhysician);
                        tvZhuzhiCount.setText("主治医生 " + attendingPhysician);
                        tvOtherCount.setText("其他医师  " + physician);
                    } else {
                        break;
                    }
                }
                break;
        }

        // Runs after every reply, whichever of the three arrives last.
        if (callbackNum == 3) {
            lvDocs.setVisibility(View.VISIBLE);
            hideProgressToast();
        }
    }

    @Override
    public void onRefresh() {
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
                // here, while 10 or 20 go to the else branch and request page 2 or 3.
                lvDocs.setAutoLoadMore(false);
                lvDocs.onLoadMoreComplete(); //加载更多完毕
            } else {
                // The page number goes up before the request; a failed request rolls it back.
                currentPage += 1;
                getDoctorList();
            }
        }
    }

}
