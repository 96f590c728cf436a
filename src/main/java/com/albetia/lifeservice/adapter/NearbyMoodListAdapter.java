/*
 * Binds each nearby post into a list row showing the poster's name, text, time and distance, like
 * and comment counts, avatar, and a photo grid sized to its number of rows. Each bind gives the
 * row's views one click listener that opens the profile, comment list, image browser or login
 * screen, or starts a background request to like, unlike or delete the post. Each request runs on
 * its own thread and posts the server code and the post's id to handler. The handler finds the
 * post again by id, updates the stored model and any visible row through chagne, then rebinds, or
 * passes a deletion to NearbyMoodActivity.changeUI.
 */
package com.albetia.lifeservice.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.lifeservice.CircleCommListActivity;
import com.albetia.lifeservice.ImageBrowerActivity;
import com.albetia.lifeservice.LoginActivity;
import com.albetia.lifeservice.NearbyMoodActivity;
import com.albetia.lifeservice.R;
import com.albetia.lifeservice.UserMessageActivity;
import com.albetia.lifeservice.constant.ConstantParam;
import com.albetia.lifeservice.data.CircleDataManager;
import com.albetia.lifeservice.data.JsonParse;
import com.albetia.lifeservice.model.CircleFriendListModel;
import com.albetia.lifeservice.model.EventPhotoListModel;
import com.albetia.lifeservice.utils.UserInfoUtils;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.ScreenUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.tools.ViewHelper;
import com.albetia.utils.view.AtMostGridView;
import com.albetia.utils.view.RefreshListView;
import com.albetia.utils.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述:圈子
 */
public class NearbyMoodListAdapter extends SimpleBaseAdapter<CircleFriendListModel> {

    /**
     * Used only by chagne, to map a data index to an on-screen row and rewrite its like count in
     * place.
     */
    private RefreshListView listView;
    /**
     * Rebuilt on every grid tap from the tapped post's photos, in the same order, so index n in
     * smallList and index n in bigList refer to the same photo.
     */
    private ArrayList<String> smallList, bigList;

    /**
     * listView should be the list this adapter feeds, because chagne uses its first visible
     * position and header count to reach a row's views.
     */
    public NearbyMoodListAdapter(Context context, List<CircleFriendListModel> list, RefreshListView listView) {
        super(context, list);
        this.listView = listView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // A new row inflates the layout and looks up its views once, then keeps them in a
        // ViewHolder on the tag so recycled rows skip the lookups.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_circle_firends_list, null);
            viewHolder.titleTextView = (TextView) ViewHelper.getView(convertView, R.id.tv_circle_title);
            viewHolder.reviewsTextView = (TextView) ViewHelper.getView(convertView, R.id.tv_circle_reviews);
            viewHolder.timeTextView = (TextView) ViewHelper.getView(convertView, R.id.tv_circle_time);
            viewHolder.likeTextView = (TextView) ViewHelper.getView(convertView, R.id.tv_likes);
            viewHolder.commentTextView = (TextView) ViewHelper.getView(convertView, R.id.tv_reviews);
            viewHolder.headImageView = (RoundImageView) ViewHelper.getView(convertView, R.id.riv_head_imag);
            viewHolder.gridView = (AtMostGridView) ViewHelper.getView(convertView, R.id.gv_circle_photo);
            viewHolder.delTextView = (TextView) ViewHelper.getView(convertView, R.id.tv_circle_del);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            // A recycled row still shows the previous post's avatar, so it is reset to the default
            // first. The default also stays when this post has no head image.
            viewHolder.headImageView.setImageResource(R.drawable.default_photo);
        }
        final CircleFriendListModel model = list.get(position);
        if (model.getPhotolist() != null && model.getPhotolist().size() != 0) {
            viewHolder.gridView.setVisibility(View.VISIBLE);
            // The grid is given the screen width less 90dp, and each cell is taken to be a square
            // a third of that wide.
            float width = ScreenUtils.getScreenWidth(context) - DensityUtils.dip2px(context, 90);
            int i;
            // Row count is the ceiling of photos / 3. For example, 4 photos give 4 / 3 = 1 with a
            // remainder, so 2 rows, and 6 photos give exactly 2 rows.
            if (model.getPhotolist().size() % 3 == 0) {
                i = model.getPhotolist().size() / 3;
            } else {
                i = model.getPhotolist().size() / 3 + 1;
            }
            // Height is one cell height per row plus a 5dp gap between rows. For example, width
            // 990px, 2 rows and 5dp = 15px give 330 * 2 + 15 = 675px.
            float height = width / 3 * i + DensityUtils.dip2px(context, 5) * (i - 1);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) height);
            viewHolder.gridView.setLayoutParams(lp);
        } else {
            viewHolder.gridView.setVisibility(View.GONE);
        }
        // The delete label shows only when a user is logged in and the post's user_id equals the
        // stored user_id, so only the user's own posts can be deleted.
        if (UserInfoUtils.isLogin(context) && model.getUser_id().equals(UserInfoUtils.getUserParam(context, "user_id"))) {
            viewHolder.delTextView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.delTextView.setVisibility(View.GONE);
        }
        // A new listener is made on every bind so it holds this row's current position, which
        // onClick uses to read the list.
        OnSightItemClickListener listener = new OnSightItemClickListener(model.getUser_id(),
            model.getDynamic_id(), position);
        viewHolder.likeTextView.setOnClickListener(listener);
        viewHolder.commentTextView.setOnClickListener(listener);
        viewHolder.titleTextView.setOnClickListener(listener);
        viewHolder.reviewsTextView.setOnClickListener(listener);
        viewHolder.headImageView.setOnClickListener(listener);
        viewHolder.delTextView.setOnClickListener(listener);

        // A recycled grid keeps its CircleFriendGridAdapter, which is given the new post's photos
        // and refreshed. A new grid gets a new adapter. The cast assumes no other adapter type is
        // ever set on this grid.
        if (viewHolder.gridView.getAdapter() != null) {
            CircleFriendGridAdapter adapter = (CircleFriendGridAdapter) viewHolder.gridView.getAdapter();
            adapter.setList(model.getPhotolist());
            adapter.notifyDataSetChanged();
        } else {
            final CircleFriendGridAdapter adapter = new CircleFriendGridAdapter(
                context, model.getPhotolist());
            viewHolder.gridView.setAdapter(adapter);
        }

        // Set again on every bind so the click uses this row's model and not the one that last
        // used the recycled row.
        viewHolder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                smallList = new ArrayList<>();
                bigList = new ArrayList<>();
                for (EventPhotoListModel eventPhotoListModel : model.getPhotolist()) {
                    smallList.add(eventPhotoListModel.getThumb_img());
                    bigList.add(eventPhotoListModel.getSource_img());
                }
                Intent intent = new Intent(context, ImageBrowerActivity.class);
                intent.putExtra("list", smallList);
                intent.putExtra("big", bigList);
                // The grid's own position (the tapped photo's index) is sent as the browser's
                // starting index.
                intent.putExtra("posi", position);
                context.startActivity(intent);
            }
        });

        UserInfoUtils.setVipSign(context, viewHolder.titleTextView, model.getUser_type(), model.getNick_name());
        viewHolder.reviewsTextView.setText(model.getDynamic_content());
        viewHolder.timeTextView.setText(model.getAdd_time() + "|" + model.getDistance());
        // Only "0" counts as not liked; any other value shows the liked icon. onClick uses the
        // same test to choose between liking and unliking.
        if (model.getIs_praise().equals("0")) {
            viewHolder.likeTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.circle_friend_praise,
                0, 0, 0);
        } else {
            viewHolder.likeTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.circle_friend_praise_click,
                0, 0, 0);
        }
        viewHolder.likeTextView.setText(model.getPraise_count());
        viewHolder.commentTextView.setText(model.getComment_count());
        // With a null head image nothing is loaded, and the default avatar set above stays.
        if (model.getHead_img() != null) {
            HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(R.drawable.default_photo,
                model.getHead_img(), viewHolder.headImageView, true);
        }
        return convertView;
    }

    /**
     * Handles every tappable view in a row and chooses the action by the clicked view's id.
     */
    private class OnSightItemClickListener implements View.OnClickListener {
        private String dynamicIDStr;
        private int position;


        public OnSightItemClickListener(String userID, String ID, int position) {
            // The post id is read from the list when the row is bound, while position is used to
            // read the list again at click time.
            dynamicIDStr = list.get(position).getDynamic_id();
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            Intent intent;
            switch (v.getId()) {
                // The avatar opens the poster's profile, passing user id and nickname, but only
                // for a logged-in user. Anyone else is sent to login.
                case R.id.riv_head_imag:
                    if (UserInfoUtils.isLogin(context)) {
                        intent = new Intent(context,
                            UserMessageActivity.class);
                        intent.putExtra("id", list.get(position).getUser_id());
                        intent.putExtra("title", list.get(position).getNick_name());
                        context.startActivity(intent);
                    } else {
                        intent = new Intent(context, LoginActivity.class);
                        context.startActivity(intent);
                    }
                    break;
                // Tapping the title or content opens the comment list with no login check, unlike
                // the comment count below.
                case R.id.tv_circle_title:
                case R.id.tv_circle_reviews:
                    intent = new Intent(context, CircleCommListActivity.class);
                    intent.putExtra("id", list.get(position).getDynamic_id());
                    context.startActivity(intent);
                    break;
                case R.id.tv_circle_del:
                    NearbyMoodListAdapter.this.deleteCircleDynamic(dynamicIDStr);
                    break;
                case R.id.tv_likes:
                    if (UserInfoUtils.isLogin(context)) {
                        // Liking toggles on the post's current is_praise: "0" sends a like,
                        // anything else cancels it. Logged-out users go to login.
                        if (list.get(position).getIs_praise().equals("0")) {
                            prise(dynamicIDStr);
                        } else {
                            deletePraise(dynamicIDStr);
                        }
                    } else {
                        intent = new Intent(context, LoginActivity.class);
                        context.startActivity(intent);
                    }
                    break;
                case R.id.tv_reviews:
                    if (UserInfoUtils.isLogin(context)) {
                        intent = new Intent(context, CircleCommListActivity.class);
                        intent.putExtra("id", list.get(position).getDynamic_id());
                        context.startActivity(intent);
                    } else {
                        intent = new Intent(context, LoginActivity.class);
                        context.startActivity(intent);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    // what: 0 = praise, 1 = cancel praise, 2 = delete; arg1 = response code, obj = the post's id
    private Handler handler = new Handler() {
        // Runs on the looper of the thread that built the adapter (normally the UI thread), so it
        // can change the list and views that the request threads must not touch.
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    switch (msg.arg1) {
                        case 100:
                            // The post is found by id, not by a stored position, because the list
                            // may change while a request runs. If the post is gone, only the toast
                            // is shown.
                            int praiseIndex = CircleFriendListAdapter.indexOfDynamic(list, (String) msg.obj);
                            TipUtils.showToast(context, R.string.praise_su);
                            if (praiseIndex < 0) {
                                break;
                            }
                            CircleFriendListModel childModel = list.get(praiseIndex);
                            // chagne updates the stored count, and the visible row's text if the
                            // row is on screen, before notifyDataSetChanged rebinds it.
                            chagne(praiseIndex, 0);
                            childModel.setIs_praise("1");
                            NearbyMoodListAdapter.this.notifyDataSetChanged();
                            break;
                        case -1:
                            TipUtils.showToast(context, R.string.net_error);
                            break;
                        // Code 103 has its own message (praise_re). Any code other than 100, -1
                        // and 103 shows the failure toast.
                        case 103:
                            TipUtils.showToast(context, R.string.praise_re);
                            break;
                        default:
                            TipUtils.showToast(context, R.string.praise_fa);
                            break;
                    }
                    break;
                case 1:
                    switch (msg.arg1) {
                        case 100:
                            int praiseIndex = CircleFriendListAdapter.indexOfDynamic(list, (String) msg.obj);
                            TipUtils.showToast(context, R.string.praise_cancel_su);
                            if (praiseIndex < 0) {
                                break;
                            }
                            CircleFriendListModel childModel = list.get(praiseIndex);
                            // Type 1 makes chagne take one from the count, which stops at zero.
                            chagne(praiseIndex, 1);
                            childModel.setIs_praise("0");
                            NearbyMoodListAdapter.this.notifyDataSetChanged();
                            break;
                        case -1:
                            TipUtils.showToast(context, R.string.net_error);
                            break;
                        default:
                            TipUtils.showToast(context, R.string.praise_cancel_fa);
                            break;
                    }
                    break;
                case 2:
                    switch (msg.arg1) {
                        // On success the activity removes the row. This cast requires the
                        // adapter's context to be a NearbyMoodActivity; any other context throws
                        // ClassCastException here.
                        case 100:
                            TipUtils.showToast(context, R.string.del_su);
                            int delIndex = CircleFriendListAdapter.indexOfDynamic(list, (String) msg.obj);
                            if (delIndex >= 0) {
                                ((NearbyMoodActivity) context).changeUI(delIndex);
                            }
                            break;
                        case -1:
                            TipUtils.showToast(context, R.string.net_error);
                            break;
                        default:
                            TipUtils.showToast(context, R.string.del_fa);
                            break;
                    }
                    break;
                default:
            }
        }
    };

    /**
     * The request runs off the UI thread. The result comes back through handler with what = 0, the
     * server code and the post's id.
     */
    private void prise(final String id) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String user_id = UserInfoUtils.getUserParam(context, "user_id");
                Log.i("xiao", "id===" + id + "====user_id===" + user_id);
                // The blocking network call runs here, off the UI thread. The reply is turned into
                // a code that the handler switches on.
                String data = CircleDataManager.addCircleFriendPraise(id, user_id);
                int code = JsonParse.getResponceCode(data);
                android.os.Message msg = handler.obtainMessage();
                msg.what = 0;
                msg.arg1 = code;
                // The id, not a position, goes back, so the handler can find the post even if the
                // list shifted meanwhile.
                msg.obj = id;
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Same flow as prise but cancels the like; the result comes back with what = 1.
     */
    private void deletePraise(final String id) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String user_id = UserInfoUtils.getUserParam(context, "user_id");
                Log.i("xiao", "id===" + id + "====user_id===" + user_id);
                String data = CircleDataManager.deleteCircleFriendPraise(id, user_id);
                int code = JsonParse.getResponceCode(data);
                android.os.Message msg = handler.obtainMessage();
                msg.what = 1;
                msg.arg1 = code;
                msg.obj = id;
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Same flow as prise but deletes the post; the result comes back with what = 2.
     */
    private void deleteCircleDynamic(final String id) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String user_id = UserInfoUtils.getUserParam(context, "user_id");
                Log.i("xiao", "id===" + id + "====user_id===" + user_id);
                String data = CircleDataManager.deleteCircleDynamic(id, user_id);
                int code = JsonParse.getResponceCode(data);
                android.os.Message msg = handler.obtainMessage();
                msg.what = 2;
                msg.arg1 = code;
                msg.obj = id;
                handler.sendMessage(msg);
            }
        }).start();
    }


    private class ViewHolder {
        TextView titleTextView, reviewsTextView, timeTextView, likeTextView, commentTextView, delTextView;
        RoundImageView headImageView;
        AtMostGridView gridView;
    }


    // Updates the stored praise count, and a visible row in place; type 0 adds one, otherwise removes one
    private void chagne(int currentPosi, int type) {
        // Turns a data index into a child index of the visible rows. Example: 1 header, first
        // visible 3, item 5 gives 5 - 3 + 1 = 3. Rows off screen only get the stored count.
        int first = listView.getFirstVisiblePosition();
        int posi = currentPosi - first + listView.getHeaderViewsCount();
        String greatNum = list.get(currentPosi).getPraise_count();
        int num = 0;
        // An empty or null count counts as 0. A non-numeric count throws NumberFormatException.
        if (!TextUtils.isEmpty(greatNum)) {
            num = Integer.valueOf(greatNum.trim());
        }
        if (type == 0) {
            num++;
        } else {
            // Removing a like never takes the count below zero, so "0" stays 0.
            if (num > 0) {
                num--;
            }
        }
        list.get(currentPosi).setPraise_count(num + "");
        // Only rows inside the visible child range are updated directly. A row off screen shows
        // the stored count when it is next bound.
        if (posi >= 0 && posi < listView.getChildCount()) {
            TextView textView_button = (TextView) listView.getChildAt(posi)
                .findViewById(R.id.tv_likes);
            textView_button.setText(num + "");
        }
    }
}
