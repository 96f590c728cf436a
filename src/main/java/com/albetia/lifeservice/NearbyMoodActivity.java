/*
 * Hosts two mood-list fragments, nearby and friends, switched by a radio group, plus a publish
 * button in the title bar. Both fragments are added to one container as needed and then only shown
 * or hidden, with currentFrag tracking the visible one. The friends tab needs login: without it
 * the login screen opens for a result and the selection reverts. A result code 1 for request 1
 * opens the friends tab and flags the nearby tab to refresh on its next selection.
 */
package com.albetia.lifeservice;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.albetia.lifeservice.fragment.MoodFriendListFragment;
import com.albetia.lifeservice.fragment.MoodNearbyListFragment;
import com.albetia.lifeservice.utils.UserInfoUtils;
import com.albetia.utils.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 附近心情列表
 */
public class NearbyMoodActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    private RadioGroup radioGroup;
    private RadioButton friendButton;

    private FragmentManager manager;
    private MoodNearbyListFragment nearbyFragment;
    private MoodFriendListFragment friendFragment;


    private List<Fragment> list;
    private int currentFrag = 0;

    /**
     * 从好友列表回来是否是刷新数据
     */
    private boolean is_update = false;

    /**
     * The empty overrides skip the base implementations, so no state is saved or restored.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // 不保存状态
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // 不恢复状态
    }

    /**
     * 初始化布局
     */
    @Override
    protected void initView() {
        View view = View.inflate(context, R.layout.activity_mood_main, null);
        radioGroup = getView(view, R.id.rg_mood_main);
        friendButton = getView(view, R.id.rb_mood_friend);
        addViewToContainer(view);
    }

    @Override
    protected void initValues() {
        titleBaseTextView.setText(R.string.nearby_mood);
        moreBaseTextView.setText(R.string.publish);

        nearbyFragment = new MoodNearbyListFragment();
        friendFragment = new MoodFriendListFragment();
        // Index 0 is nearby and 1 is friends; this order must match the radio group's children,
        // since getChildAt(currentFrag) maps back to a button.
        list = new ArrayList();
        list.add(0, nearbyFragment);
        list.add(1, friendFragment);
        // 获取fragmentMangage
        manager = getSupportFragmentManager();
        radioGroup.check(radioGroup.getChildAt(0).getId());
        showFragmentItem(0);
    }

    @Override
    protected void initListeners() {
        radioGroup.setOnCheckedChangeListener(this);
        moreBaseTextView.setOnClickListener(this);
    }

    /**
     * 显示fragment
     *
     * @param posi
     */
    private void showFragmentItem(int posi) {
        // The previously visible fragment gets onPause called directly; on the first call
        // currentFrag is 0.
        list.get(currentFrag).onPause();// 当前的不可见
        for (int i = 0; i < list.size(); i++) {
            Fragment fragment = list.get(i);
            // One transaction per fragment: fragments already added get onResume called directly,
            // even the one about to be hidden.
            FragmentTransaction ft = manager.beginTransaction();
            // 判断是否已添加
            if(fragment.isAdded()){
                fragment.onResume();
            }else{
                ft.add(R.id.fl_main_content, fragment);
            }
            if (posi == i) {
                ft.show(fragment);
            } else {
                ft.hide(fragment);
            }
            ft.commit();
        }
        currentFrag = posi;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_mood_nearby:
                // Set after a login returns, so the nearby list refreshes once on the next switch
                // back.
                if (is_update) {
                    nearbyFragment.onRefresh();
                    is_update = false;
                }
                showFragmentItem(0);
                break;
            case R.id.rb_mood_friend:
                if(UserInfoUtils.isLogin(context)) {
                    showFragmentItem(1);
                } else {
                    Intent intent = new Intent(context, LoginActivity.class);
                    startActivityForResult(intent, 1);
                    // Re-checking the previous tab's button fires this listener again for that
                    // tab.
                    radioGroup.check(radioGroup.getChildAt(currentFrag).getId());
                }

                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int arg0, int arg1, Intent arg2) {
        super.onActivityResult(arg0, arg1, arg2);
        // Only result code 1 for request code 1, the login started from the friends tab, is
        // handled.
        if (arg1 == 1) {
            switch (arg0) {
                case 1:
                    // Checking the button also fires onCheckedChanged, which shows fragment 1 now
                    // that login succeeded.
                    friendButton.setChecked(true);
                    friendFragment.onRefresh();
                    showFragmentItem(1);
                    is_update = true;
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_base_top_more:
                Intent intent;
                if (UserInfoUtils.isLogin(context)) {
                    intent = new Intent(context, CircleFriendPublishActivity.class);
                } else {
                    intent = new Intent(context, LoginActivity.class);
                }
                startActivity(intent);
                break;
        }
    }

    /**
     * 改变当前页面的UI显示
     *
     * @param posi
     */
    public void changeUI(int posi) {
        // Any currentFrag other than 0 forwards to the friends fragment.
        if (currentFrag == 0) {
            nearbyFragment.changeUI(posi);
        } else {
            friendFragment.changeUI(posi);
        }
    }
}
