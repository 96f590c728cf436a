/*
 * Binds circle-friend posts into list rows: avatar, nickname with VIP mark, text, time, like and
 * comment counts, and a photo grid sized to its number of grid rows. Taps on a row go to one
 * listener per row, which opens the profile, comment or login screens or starts like, unlike and
 * delete requests. Each request runs on its own thread and posts a message to the shared handler.
 * The handler finds the post again by its id, updates the model and count, and asks the adapter or
 * the activity to refresh.
 */
package com.albetia.lifeservice.adapter;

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
import com.albetia.lifeservice.CircleFriendListActivity;
import com.albetia.lifeservice.ImageBrowerActivity;
import com.albetia.lifeservice.LoginActivity;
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
 * 圈友动态列表适配器
 *
 */
public class CircleFriendListAdapter extends SimpleBaseAdapter<CircleFriendListModel> {
    /**
     * Thumbnail and full-size URLs of the tapped post's photos. They are rebuilt on each grid tap
     * and handed to the image browser in the same order.
     */
    private ArrayList<String> smallList, bigList;
    /**
     * Kept so changeUI can be called when a delete succeeds.
     */
    private CircleFriendListActivity activity;
    /**
     * Used by chagne to map a list position to an on-screen child row.
     */
    private RefreshListView listView;

    /**
     * When true, the delete button can appear on the logged-in user's own posts; when false it
     * stays hidden on every row.
     */
    private boolean is_nearby = false;

    public CircleFriendListAdapter(CircleFriendListActivity context, List<CircleFriendListModel> list, RefreshListView listView, boolean is_nearby) {
        super(context, list);
        activity = context;
        this.listView = listView;
        this.is_nearby = is_nearby;
    }

    /**
     * Builds or recycles a row, then rebinds each view from the model at position, so values from
     * the row's previous post are overwritten.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        // New rows look up their views once and keep them in the tag; later binds read them back
        // from there.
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
            // A recycled row first gets the default avatar, so a post with a null head_img does
            // not keep the previous post's avatar.
            viewHolder.headImageView.setImageResource(R.drawable.default_photo);
        }
        final CircleFriendListModel model = list.get(position);
        // 设置图片
        if (model.getPhotolist() != null && model.getPhotolist().size() != 0) {
            viewHolder.gridView.setVisibility(View.VISIBLE);
            // Grid height is computed, not measured: three square cells per grid row across the
            // screen width less 90dp, plus a 5dp gap between grid rows.
            float width = ScreenUtils.getScreenWidth(context) - DensityUtils.dip2px(context, 90);
            int i;
            // i is the number of grid rows, which is the photo count divided by 3 and rounded up:
            // 3 photos give 1, 4 give 2, 7 give 3.
            if (model.getPhotolist().size() % 3 == 0) {
                i = (model.getPhotolist().size() / 3);
            } else {
                i = (model.getPhotolist().size() / 3) + 1;
            }
            // Example: if the usable width is 810px and 5dp is 15px, 4 photos give i = 2 and
            // height = 270 * 2 + 15 = 555px.
            float height = width / 3 * i + DensityUtils.dip2px(context, 5) * (i - 1);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, (int) height);
            viewHolder.gridView.setLayoutParams(lp);
        } else {
            viewHolder.gridView.setVisibility(View.GONE);
        }

        // The delete button shows only in nearby mode, for a logged-in user, on a post whose
        // user_id equals the stored user_id. Every other case hides it, which also resets recycled
        // rows.
        if (is_nearby) {

            if (!UserInfoUtils.isLogin(context)) {
                viewHolder.delTextView.setVisibility(View.GONE);
            } else {
                if (model.getUser_id().equals(UserInfoUtils.getUserParam(context, "user_id"))) {
                    viewHolder.delTextView.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.delTextView.setVisibility(View.GONE);
                }
            }
        } else {
            viewHolder.delTextView.setVisibility(View.GONE);
        }

        // One listener per bind serves all six clickable views and tells them apart by view id; it
        // holds the position of this bind.
        OnSightItemClickListener listener = new OnSightItemClickListener(model.getUser_id(),
                model.getDynamic_id(), position);
        viewHolder.likeTextView.setOnClickListener(listener);
        viewHolder.commentTextView.setOnClickListener(listener);
        viewHolder.titleTextView.setOnClickListener(listener);
        viewHolder.reviewsTextView.setOnClickListener(listener);
        viewHolder.headImageView.setOnClickListener(listener);
        viewHolder.delTextView.setOnClickListener(listener);
        // A recycled row keeps its grid adapter, which is given the new photo list and refreshed
        // instead of being replaced.
        if (viewHolder.gridView.getAdapter() != null) {
            CircleFriendGridAdapter adapter = (CircleFriendGridAdapter) viewHolder.gridView.getAdapter();
            adapter.setList(model.getPhotolist());
            adapter.notifyDataSetChanged();
        } else {
            CircleFriendGridAdapter adapter = new CircleFriendGridAdapter(context, model.getPhotolist());
            viewHolder.gridView.setAdapter(adapter);
        }
        // A new item listener is set on each bind so it refers to this row's model. Inside it,
        // position is the photo's index in the grid, which ImageBrowerActivity receives as posi.
        viewHolder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                smallList = new ArrayList<>();
                bigList = new ArrayList<>();
                for (EventPhotoListModel imageModel : model.getPhotolist()) {
                    smallList.add(imageModel.getThumb_img());
                    bigList.add(imageModel.getSource_img());
                }
                Intent intent = new Intent(context, ImageBrowerActivity.class);
                intent.putExtra("list", smallList);
                intent.putExtra("big", bigList);
                intent.putExtra("posi", position);
                context.startActivity(intent);
            }
        });
        UserInfoUtils.setVipSign(context, viewHolder.titleTextView, model.getUser_type(), model.getNick_name());
        viewHolder.reviewsTextView.setText(model.getDynamic_content());
        viewHolder.timeTextView.setText(model.getAdd_time());
        // An is_praise of "0" means not yet liked and picks the plain icon; any other value picks
        // the highlighted one. The same test chooses like or unlike in the click listener.
        if (model.getIs_praise().equals("0")) {
            viewHolder.likeTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.circle_friend_praise, 0, 0, 0);
        } else {
            viewHolder.likeTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.circle_friend_praise_click, 0, 0, 0);
        }
        viewHolder.likeTextView.setText(model.getPraise_count());
        viewHolder.commentTextView.setText(model.getComment_count());
        // With a null head_img no load is started, so the default avatar stays.
        if (model.getHead_img() != null) {
            HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(R.drawable.default_photo, model.getHead_img(), viewHolder.headImageView, true);
        }
        return convertView;
    }

    /**
     * 点击每条的监听
     */
    private class OnSightItemClickListener implements View.OnClickListener {
        /**
         * Post id used for like, unlike and delete requests.
         */
        private String dynamicIDStr;
        private int position;

        /**
         * Reads the post id from list at the given position, so the list must still hold that
         * position when the listener is built.
         */
        public OnSightItemClickListener(String userID, String ID, int position) {
            dynamicIDStr = list.get(position).getDynamic_id();
            this.position = position;
        }

        /**
         * Profile, like and comment taps need a login and open LoginActivity otherwise. Title and
         * text taps open the comment list without a check, and delete starts its request directly.
         */
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.riv_head_imag://头像
                    if (UserInfoUtils.isLogin(context)) {
                        Intent intent = new Intent(context, UserMessageActivity.class);
                        intent.putExtra("id", list.get(position).getUser_id());
                        intent.putExtra("title", list.get(position).getNick_name());
                        context.startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, LoginActivity.class);
                        context.startActivity(intent);
                    }
                    break;
                case R.id.tv_circle_title:
                case R.id.tv_circle_reviews:
                    Intent intent1 = new Intent(context, CircleCommListActivity.class);
                    intent1.putExtra("id", list.get(position).getDynamic_id());
                    context.startActivity(intent1);
                    break;
                case R.id.tv_circle_del:
                    deleteCircleDynamic(dynamicIDStr);
                    break;
                case R.id.tv_likes:
                    if (UserInfoUtils.isLogin(context)) {
                        // The choice follows the model's is_praise, which changes only when the
                        // handler receives a success code.
                        if (list.get(position).getIs_praise().equals("0")) {
                            prise(dynamicIDStr);
                        } else {
                            deletePraise(dynamicIDStr);
                        }

                    } else {
                        Intent intent = new Intent(context, LoginActivity.class);
                        context.startActivity(intent);
                    }
                    break;
                case R.id.tv_reviews:
                    if (UserInfoUtils.isLogin(context)) {
                        Intent intent = new Intent(context, CircleCommListActivity.class);
                        intent.putExtra("id", list.get(position).getDynamic_id());
                        context.startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, LoginActivity.class);
                        context.startActivity(intent);
                    }
                    break;
            }
        }
    }

    /**
     * 点赞
     */
    private void prise(final String id) {
        // The request runs off the main thread. The result goes to handler as what=0, arg1 =
        // response code, obj = the post's id.
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Read when the thread runs, not when the tap happened.
                String user_id = UserInfoUtils.getUserParam(context, "user_id");
                Log.i("xiao", "id===" + id + "====user_id===" + user_id);
                // Blocking network call whose reply is reduced to a response code for the handler
                // to interpret.
                String data = CircleDataManager.addCircleFriendPraise(id, user_id);
                int code = JsonParse.getResponceCode(data);
                // obtainMessage takes a pooled message already targeted at handler.
                Message msg = handler.obtainMessage();
                msg.what = 0;
                msg.obj = id;
                msg.arg1 = code;
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * 取消点赞
     */
    private void deletePraise(final String id) {
        // Same flow as prise, but the message uses what = 1 so the handler treats it as an unlike.
        new Thread(new Runnable() {

            @Override
            public void run() {
                String user_id = UserInfoUtils.getUserParam(context, "user_id");
                Log.i("xiao", "id===" + id + "====user_id===" + user_id);
                String data = CircleDataManager.deleteCircleFriendPraise(id, user_id);
                int code = JsonParse.getResponceCode(data);
                Message msg = handler.obtainMessage();
                msg.what = 1;
                msg.obj = id;
                msg.arg1 = code;
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Created without a Looper, the handler is tied to the thread that constructs the adapter, and
     * all list and view updates from the request threads happen there. what selects like (0),
     * unlike (1) or delete (2). arg1 is the response code, with 100 meaning success and -1 a
     * network error.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    switch (msg.arg1) {
                        case 100:
                            // The index is looked up by id at reply time, because the list may
                            // have changed while the request was in flight. The toast shows even
                            // if the post is gone.
                            final int praiseIndex = indexOfDynamic(list, (String) msg.obj);
                            TipUtils.showToast(context, R.string.praise_su);
                            if (praiseIndex < 0) {
                                break;
                            }
                            final CircleFriendListModel childModel = list.get(praiseIndex);
                            // chagne adjusts the count before is_praise is set to "1";
                            // notifyDataSetChanged then rebinds the rows, picking up the new icon.
                            chagne(praiseIndex, 0);
                            childModel.setIs_praise("1");
                            notifyDataSetChanged();

                            break;
                        // Code 103 gets its own message for likes only; for unlike and delete it
                        // falls to the default failure toast.
                        case 103:
                            TipUtils.showToast(context, R.string.praise_re);
                            break;
                        case -1:
                            TipUtils.showToast(context, R.string.net_error);
                            break;
                        default:
                            TipUtils.showToast(context, R.string.praise_fa);
                            break;
                    }
                    break;
                case 1:
                    switch (msg.arg1) {
                        case 100:
                            // Mirrors the like case: the count goes down by one and is_praise goes
                            // back to "0".
                            final int praiseIndex = indexOfDynamic(list, (String) msg.obj);
                            TipUtils.showToast(context, R.string.praise_cancel_su);
                            if (praiseIndex < 0) {
                                break;
                            }
                            final CircleFriendListModel childModel = list.get(praiseIndex);
                            chagne(praiseIndex, 1);
                            childModel.setIs_praise("0");
                            notifyDataSetChanged();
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
                        case 100:
                            TipUtils.showToast(context, R.string.del_su);
                            // On success the row is removed by the activity, given its current position.
                            int delIndex = indexOfDynamic(list, (String) msg.obj);
                            if (delIndex >= 0) {
                                activity.changeUI(delIndex);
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
            }
        }
    };

    /**
     * 数据变化
     *
     * @param currentPosi 列表中的位置
     * @param type 0：点赞 1：取消点赞
     */
    private void chagne(int currentPosi, int type) {
        // Always updates the model count; a row that is on screen also gets its text updated.
        int first = listView.getFirstVisiblePosition();
        // Converts the adapter position to a child index among the visible rows; ListView
        // positions count header views, hence the addition. Example: position 5, one header and
        // first visible 3 give child 3.
        int posi = currentPosi - first + listView.getHeaderViewsCount();
        // The count is read from the model. Empty counts as 0, and cancelling never
        // goes below 0.
        String greatNum = list.get(currentPosi).getPraise_count();
        int num = 0;
        if (!TextUtils.isEmpty(greatNum)) {
            // Integer.valueOf needs digits after trimming, such as " 12 "; other text makes it
            // throw NumberFormatException.
            num = Integer.valueOf(greatNum.trim());
        }
        // Example: "0" becomes 1 on like; on unlike, "0" stays 0 and "5" becomes 4.
        if (type == 0) {
            num++;
        } else {
            if (num > 0) {
                --num;
            }
        }
        list.get(currentPosi).setPraise_count(num + "");
        // Only a row that is currently a child of the list is edited in place; rows off screen
        // pick up the model value when next bound.
        if (posi >= 0 && posi < listView.getChildCount()) {
            TextView likeTextView = (TextView) listView.getChildAt(posi).findViewById(R.id.tv_likes);
            likeTextView.setText(num + "");
        }
    }

    /** The position of the post with this id in the list, or -1 when it is no longer there. */
    static int indexOfDynamic(List<CircleFriendListModel> list, String id) {
        for (int i = 0; i < list.size(); i++) {
            // TextUtils.equals accepts nulls, so a null id matches only a post whose id is null;
            // with duplicate ids the first match wins.
            if (TextUtils.equals(id, list.get(i).getDynamic_id())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Sends the delete on a worker thread and reports back with what = 2 and the id, so the
     * handler can locate the row at reply time.
     */
    private void deleteCircleDynamic(final String id) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                String user_id = UserInfoUtils.getUserParam(context, "user_id");
                Log.i("xiao", "id===" + id + "====user_id===" + user_id);
                String data = CircleDataManager.deleteCircleDynamic(id, user_id);
                int code = JsonParse.getResponceCode(data);
                Message msg = handler.obtainMessage();
                msg.what = 2;
                msg.obj = id;
                msg.arg1 = code;
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Views of one row, looked up once on inflation and kept in the row's tag.
     */
    private class ViewHolder {
        TextView titleTextView, reviewsTextView, timeTextView,
                likeTextView, commentTextView, delTextView;

        RoundImageView headImageView;

        AtMostGridView gridView;
    }
}
