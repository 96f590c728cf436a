/*
 * Provides the "nearby" hub screen: each tile, and two buttons in the top bar, open a different
 * activity. All views share one click handler. A view with a tag, which here is only the added
 * add-friend button, always opens the nearby search. Views without a tag are matched by id, and
 * the id decides the target activity and its extras.
 */
package com.albetia.lifeservice.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.lifeservice.MyActionActivity;
import com.albetia.lifeservice.MyCircleActivity;
import com.albetia.lifeservice.MyFriendsListActivity;
import com.albetia.lifeservice.MyTaskActivity;
import com.albetia.lifeservice.NearByBlindDataListActivity;
import com.albetia.lifeservice.NearbyMoodActivity;
import com.albetia.lifeservice.NearbySearchListActivity;
import com.albetia.lifeservice.NearbyShopListActivity;
import com.albetia.lifeservice.PublishMainActivity;
import com.albetia.lifeservice.R;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.ui.frag.HHBaseFragment;

/**
 * 附近界面
 */
public class NearbyFragment extends HHBaseFragment implements View.OnClickListener {

    private TextView peopleTextView, moodTextView, workTextView, couponTextView,
            friendTextView, eventTextView, blindTextView;

    @Override
    protected void initView(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = View.inflate(context, R.layout.frgement_nearby, null);
        peopleTextView = (TextView) getView(view, R.id.tv_nearby_people);
        moodTextView = (TextView) getView(view, R.id.tv_nearby_mood);
        workTextView = (TextView) getView(view, R.id.tv_nearby_work);
        couponTextView = (TextView) getView(view, R.id.tv_nearby_coupon);
        friendTextView = (TextView) getView(view, R.id.tv_nearby_friend);
        eventTextView = (TextView) getView(view, R.id.tv_nearby_event);
        blindTextView = (TextView) getView(view, R.id.tv_nearby_blind);
        addViewToContainer(view);
    }

    @Override
    protected void initValues() {
        titleBaseTextView.setText(R.string.main_near);
        backBaseTextView.setVisibility(View.GONE);
        // The existing more button is reused as the publish button; in onClick it is matched by
        // its id, tv_base_top_more.
        moreBaseTextView.setBackgroundResource(R.drawable.nearby_top_publish);// 加号
        // 添加搜索
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Ten density-independent pixels are converted to pixels and used as a right margin for
        // the new button inside the top bar's layout.
        int pad = DensityUtils.dip2px(context, 10);
        lp.setMargins(0, 0, pad, 0);
        TextView publishTextView = new TextView(context);
        publishTextView.setLayoutParams(lp);
        publishTextView.setBackgroundResource(R.drawable.nearby_top_friend_add);
        // The non-null tag sends this button to the else branch of onClick, whatever its id.
        publishTextView.setTag("friend");
        publishTextView.setOnClickListener(this);
        // The button is added to moreBaseLayout after the existing more button, and it registers
        // its own click listener here, not in initListeners.
        moreBaseLayout.addView(publishTextView);
    }

    @Override
    protected void initListeners() {
        peopleTextView.setOnClickListener(this);
        moodTextView.setOnClickListener(this);
        workTextView.setOnClickListener(this);
        couponTextView.setOnClickListener(this);
        friendTextView.setOnClickListener(this);
        eventTextView.setOnClickListener(this);
        blindTextView.setOnClickListener(this);
        // Each view registered here has a matching case in the id switch.
        moreBaseTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        // A view's tag is checked before its id, so a tagged view never reaches the id switch.
        if (null == v.getTag()) {
            switch (v.getId()) {
                case R.id.tv_nearby_people:// 附近的人
                    intent = new Intent(context, MyFriendsListActivity.class);
                    // The same friends-list activity is reused here, with the extra "mark" set to
                    // 1.
                    intent.putExtra("mark", 1);
                    break;
                case R.id.tv_nearby_mood:// 附近的心情
                    intent = new Intent(context, NearbyMoodActivity.class);
                    break;
                case R.id.tv_nearby_work:// 附近的工作
                    intent = new Intent(context, MyTaskActivity.class);
                    // This activity receives its title as a string extra, together with
                    // "user_type" set to "0".
                    intent.putExtra("title", getString(R.string.nearby_work));
                    intent.putExtra("user_type", "0");
                    break;
                case R.id.tv_nearby_coupon:// 附近的优惠券
                    intent = new Intent(context, NearbyShopListActivity.class);
                    break;
                case R.id.tv_nearby_friend:// 附近的圈子
                    intent = new Intent(context, MyCircleActivity.class);
                    intent.putExtra("title", getString(R.string.nearby_friend));
                    // The circle and event screens receive a title and "user_mark" set to "0".
                    intent.putExtra("user_mark", "0");
                    break;
                case R.id.tv_nearby_event:// 附近的活动
                    intent = new Intent(context, MyActionActivity.class);
                    intent.putExtra("title", getString(R.string.nearby_event));
                    intent.putExtra("user_mark", "0");
                    break;
                case R.id.tv_nearby_blind:
                    intent = new Intent(context, NearByBlindDataListActivity.class);
                    break;
                case R.id.tv_base_top_more:// 发布
                    intent = new Intent(context, PublishMainActivity.class);
                    break;
            }
        } else {
            // 发现附近的朋友搜索
            intent = new Intent(context, NearbySearchListActivity.class);
        }
        // The intent is started directly; the tiles pass no request code and expect no result.
        startActivity(intent);
    }
}
