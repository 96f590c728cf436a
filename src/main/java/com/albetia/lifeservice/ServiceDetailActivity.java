/*
 * Shows the detail page of one service listing. serviceDetail fetches the record on a worker
 * thread using the "id" extra and parses it into model, then messages the handler on the main
 * thread. The handler shows a failed, empty or loaded state, and on success fills the photo pager,
 * texts, rating and comment list. initValues reads the intent extras and starts the first load. In
 * edit mode the top button opens ServicePublishActivity with the loaded model, and each later
 * onResume reloads the record so edits show up.
 */
package com.albetia.lifeservice;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.albetia.lifeservice.adapter.ServiceCommListAdapter;
import com.albetia.lifeservice.adapter.TopPhotoCommAdapter;
import com.albetia.lifeservice.data.ServiceDataManager;
import com.albetia.lifeservice.model.ServiceCommListModel;
import com.albetia.lifeservice.model.ServiceDetailModel;
import com.albetia.lifeservice.model.ShopImgModel;
import com.albetia.lifeservice.utils.UserInfoUtils;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.FormatUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.ScreenUtils;
import com.albetia.utils.ui.BaseDataActivity;
import com.albetia.utils.view.AtMostListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Title:ServiceDetailActivity
 * <p>
 * Description:服务详情
 */
public class ServiceDetailActivity extends BaseDataActivity implements View.OnClickListener {
    /**
     * Message code sent by serviceDetail and matched in handleMessage; both must use this same
     * value.
     */
    private final int SERVICE_DETAIL = 1;
    // 初始化控件
    private ViewPager viewPager;
    private TextView shopNameTextView, commNumTextView, priceTextView, serviceNameTextView, visitNumTextView,
            timeTextView, memoConTextView, serviceConTextView, contactTextView, phoneTextView;
    private TextView scoreTextView, photoNumTextView, addressTextView, commTextView, moreCommTextView;
    /**
     * Written on the worker thread in serviceDetail and read on the main thread only after the
     * message arrives; null means the response gave no usable model.
     */
    private ServiceDetailModel model;
    /**
     * Assigned in setTopPhoto; the page listener reads its size, so it depends on a successful
     * load having run first.
     */
    private List<ShopImgModel> photoList;
    private RatingBar ratingBar;
    private ServiceCommListAdapter commListAdapter;
    private AtMostListView listView;
    /**
     * Used for the comment screens; serviceDetail reads the same extra again on its own rather
     * than using this field.
     */
    private String service_id = "";
    // 是否为编辑模式,决定是否显示导航栏的编辑按钮
    private boolean is_edit = false;
    /**
     * Read from the intent and only passed on to the publish screen when editing.
     */
    private String type = "";

    /**
     * @Description: 处理详情数据加载结果
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        // Picks one of three outcomes: a null model means the load failed, a model with an empty
        // user_id is treated as no record, and only otherwise are the views filled.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SERVICE_DETAIL:
                    if (model == null) {
                        onFirstLoadDataFailed();
                    } else if (TextUtils.isEmpty(model.getUser_id())) {
                        onFirstLoadNoData();
                    } else {
                        onFirstLoadSuccess();
                        setValueByModel();
                    }
                    break;
            }
        }
    };

    @Override
    protected void initView() {
        // Inflated without a parent; addViewToContainer attaches it to the base layout.
        View view = View.inflate(context, R.layout.activity_service_detail, null);
        viewPager = getView(view, R.id.viewpager);
        shopNameTextView = getView(view, R.id.tv_shop_name);
        ratingBar = getView(view, R.id.rt_comment);
        scoreTextView = getView(view, R.id.tv_comm_scord);
        commNumTextView = getView(view, R.id.tv_comm_num);
        photoNumTextView = getView(view, R.id.tv_photo_num);
        priceTextView = getView(view, R.id.tv_price);
        serviceNameTextView = getView(view, R.id.tv_service_name);
        visitNumTextView = getView(view, R.id.tv_visit_num);
        timeTextView = getView(view, R.id.tv_publish_time);
        memoConTextView = getView(view, R.id.tv_special_content);
        serviceConTextView = getView(view, R.id.tv_suply_service);
        contactTextView = getView(view, R.id.tv_contact);
        phoneTextView = getView(view, R.id.tv_contact_phone);
        addressTextView = getView(view, R.id.tv_service_address);
        commTextView = getView(view, R.id.tv_comm);
        listView = getView(view, R.id.listview);
        moreCommTextView = getView(view, R.id.tv_more_comm);

        addViewToContainer(view);
    }

    @Override
    protected void initValues() {
        // May be null if the caller gave no "id" extra; it is passed on unchanged.
        service_id = getIntent().getStringExtra("id");
        type = getIntent().getStringExtra("type");
        titleBaseTextView.setText(R.string.title_detail);
        // 判断是否是编辑 更多
        is_edit = getIntent().getBooleanExtra("is_edit", false);
        // In edit mode the top button shows the edit label with 10dp padding on each side;
        // otherwise it is INVISIBLE, which hides it but keeps its space in the bar.
        if (is_edit) {
            moreBaseTextView.setText(R.string.edit);
            int pad = DensityUtils.dip2px(context, 10);
            moreBaseLayout.setPadding(pad, pad, pad, pad);
        } else {
            moreBaseLayout.setVisibility(View.INVISIBLE);
        }

        // First load; onResume skips its first call so this is not fetched twice.
        serviceDetail();
    }

    @Override
    protected void initListeners() {
        commTextView.setOnClickListener(this);
        moreCommTextView.setOnClickListener(this);
        moreBaseLayout.setOnClickListener(this);
        addressTextView.setOnClickListener(this);
        // 给viewpager添加监听事件
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            public void onPageSelected(int arg0) {
                // arg0 is the zero-based page index, so the third of five photos gives arguments 3
                // and 5 to the photo_num format.
                photoNumTextView.setText(String.format(getString(R.string.photo_num), arg0 + 1, photoList.size()));
            }

            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    /**
     * Fetches the record again when the base class calls its load hook.
     */
    protected void onLoad() {
        super.onLoad();
        serviceDetail();
    }

    /**
     * Counts whether onResume has already run once; only used in edit mode.
     */
    private int start = 0;

    @Override
    protected void onResume() {
        super.onResume();
        if (is_edit) {
            // The first resume follows initValues, which has already started a load; later
            // resumes, such as returning from the publish screen, fetch the record again.
            if (start == 0) {
                start = 1;
            } else {
                serviceDetail();
            }
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.tv_service_address:
                intent = new Intent(context, MapActivity.class);
                // Reads the model directly, so this relies on the detail having loaded.
                intent.putExtra("la", model.getLatitude());
                intent.putExtra("lo", model.getLongitude());
                intent.putExtra("only_show_map", true);
                intent.putExtra("title", model.getTitle());
                break;
            case R.id.tv_comm:
                // Adding a comment needs a logged-in user; otherwise the login screen opens
                // instead. The mark value 2 and the service id go to CommAddActivity.
                if (UserInfoUtils.isLogin(context)) {
                    intent = new Intent(context, CommAddActivity.class);
                    intent.putExtra("mark", 2);
                    intent.putExtra("id", service_id);
                } else {
                    intent = new Intent(context, LoginActivity.class);
                }
                break;
            case R.id.tv_more_comm:
                intent = new Intent(context, ServiceCommListActivity.class);
                intent.putExtra("id", service_id);
                break;
            case R.id.ll_base_top_more:
                // 编辑发布页
                if (model == null || TextUtils.isEmpty(model.getUser_id())) {
                    return;
                }
                intent = new Intent(context, ServicePublishActivity.class);
                intent.putExtra("is_edit", true);
                intent.putExtra("model", model);
                intent.putExtra("type", type);
                break;
        }
        startActivity(intent);
    }

    /**
     * @Description: 上部viewpager展示
     */
    public void setTopPhoto() {
        // 设置viewpager高度宽度
        int width = ScreenUtils.getScreenWidth(context);
        // Integer division runs before the multiply: a width of 1080 gives 216 * 3 = 648, and 1081
        // also gives 648.
        int height = width / 5 * 3;
        Log.i("chh", "viewPager is ==" + viewPager);
        viewPager.setLayoutParams(new FrameLayout.LayoutParams(width, height));
        photoList = model.getServicephotolist();
        // With no photos, one empty ShopImgModel is added so the pager still shows a single page.
        if (photoList == null || photoList.size() == 0) {
            photoList = new ArrayList<ShopImgModel>();
            ShopImgModel photoModel = new ShopImgModel();
            photoList.add(photoModel);
        }
        List<String> smallList = new ArrayList<String>();
        List<String> bigList = new ArrayList<String>();
        // Builds two lists that line up by index with photoList: source images and big images.
        for (int i = 0; i < photoList.size(); i++) {
            smallList.add(photoList.get(i).getSource_img());
            bigList.add(photoList.get(i).getBig_img());
        }
        TopPhotoCommAdapter imageAdapter = new TopPhotoCommAdapter(context, photoList, bigList, smallList);
        viewPager.setAdapter(imageAdapter);
        // 设置图片数量
        if (photoList.size() == 1) {
            photoNumTextView.setVisibility(View.GONE);
        } else {
            photoNumTextView.setVisibility(View.VISIBLE);
            photoNumTextView.setText(String.format(getString(R.string.photo_num), 1, photoList.size()));
        }
    }

    /**
     * @Description: 数据设置
     */
    public void setValueByModel() {
        setTopPhoto();
        // 设置数据
        shopNameTextView.setText(model.getTitle());
        // The label uses the raw score, while the rating bar below falls back to "0" when the
        // score is empty.
        scoreTextView.setText(String.format(getString(R.string.comm_scord), model.getAvg_score()));
        String score = model.getAvg_score();
        if (TextUtils.isEmpty(score)) {
            score = "0";
        }
        // Parses the score string, so "4.5" sets four and a half stars.
        ratingBar.setRating(Float.valueOf(score));
        commNumTextView.setText(String.format(getString(R.string.shop_comm_num), model.getComment_count()));
        // The formatted string is parsed as HTML, so markup in the resource or the value is
        // rendered, not shown as text.
        priceTextView.setText(Html.fromHtml(String.format(getString(R.string.detail_price), model.getService_price())));
        serviceNameTextView.setText(model.getTitle());
        visitNumTextView.setText(String.format(getString(R.string.visit_num), model.getVisit_count()));
        // 处理日期格式
        String publish_time = FormatUtils.getFormatDateString("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd",
                model.getAdd_time());
        timeTextView.setText(String.format(getString(R.string.publish_time), publish_time));
        memoConTextView.setText(model.getSpecial());
        serviceConTextView.setText(model.getService());
        contactTextView.setText(Html.fromHtml(String.format(getString(R.string.detail_contact), model.getContact())));
        phoneTextView
                .setText(Html.fromHtml(String.format(getString(R.string.detail_phone), (model.getTelphone()))));
        addressTextView.setText(Html.fromHtml(String.format(getString(R.string.detail_address), model.getAddress())));
        // A new adapter is built from this load's comment list, replacing any adapter from an
        // earlier load.
        List<ServiceCommListModel> commListModels = model.getCommentlist();
        commListAdapter = new ServiceCommListAdapter(context, commListModels);
        listView.setAdapter(commListAdapter);
    }

    /**
     * @Description: 获取服务详情
     */
    public void serviceDetail() {
        // A local copy shadowing the field, final so the worker thread can read it.
        final String service_id = getIntent().getStringExtra("id");
        // Each call starts its own thread, so calls from initValues, onLoad and onResume can
        // overlap; model holds whichever result was written last.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = ServiceDataManager.serviceDetail(service_id);
                // Parses the raw response into model; the handler treats a null model as a failed
                // load.
                model = ModelUtils.getModel("code", "result", ServiceDetailModel.class, result, true);
                Log.i("chh", "detail result===" + result);
                // Hands control back to the main thread, where the views may be touched.
                handler.sendEmptyMessage(SERVICE_DETAIL);
            }
        }).start();
    }

}
