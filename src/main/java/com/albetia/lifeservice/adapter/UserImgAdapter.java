/*
 * Shows a grid of photo thumbnails in which the last entry may be a placeholder whose thumb value
 * is "add", drawn as an add-image tile without a delete button. A tile's delete button does one of
 * two things. It can ask the server, chosen by mark, to delete the photo on a worker thread and
 * remove the item locally only when the response code is 100. Or it can simply remove the item
 * from the list. After either removal an add placeholder is appended if the last item is not one.
 * After a server delete the hosting activity, cast according to mark, is asked to redraw its grid.
 */
package com.albetia.lifeservice.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.lifeservice.ApplyToShopActivity;
import com.albetia.lifeservice.EditMessageActivity;
import com.albetia.lifeservice.PublishXiangQinActivity;
import com.albetia.lifeservice.R;
import com.albetia.lifeservice.ReleaseCouponActivity;
import com.albetia.lifeservice.constant.ConstantParam;
import com.albetia.lifeservice.data.BlindDateManger;
import com.albetia.lifeservice.data.JsonParse;
import com.albetia.lifeservice.data.UserDataManger;
import com.albetia.lifeservice.data.YouhuiDateManger;
import com.albetia.lifeservice.model.UserImgModel;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.ScreenUtils;
import com.albetia.utils.tools.TipUtils;

import java.util.List;

/**
 * 用户照片适配器
 */
public class UserImgAdapter extends SimpleBaseAdapter<UserImgModel> {

	/**
	 * When false, the delete button is hidden on every tile.
	 */
	private boolean is_need_del = false;//是否需要删除按钮
	/**
	 * When true, a tap asks the server to delete first; when false, the item is only removed from
	 * the local list.
	 */
	private boolean is_need_to_del = true;//点击是否需要删除，或者只是移除数据
	/**
	 * 标记哪里需要使用
	 */
	private int mark = 0;//0：个人资料编辑，1：优惠店铺，2：发布相亲，3：发布优惠券

	/**
	 * mark also decides which activity class context is cast to after a successful server delete,
	 * so for marks 0 to 3 the context passed here must be that activity.
	 */
	public UserImgAdapter(Context context, List<UserImgModel> list,
			boolean is_need_del, boolean is_need_to_del, int mark) {
		super(context, list);
		this.is_need_del = is_need_del;
		this.is_need_to_del = is_need_to_del;
		this.mark = mark;
	}

	@Override
	public int getCount() {
		return super.getCount();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_img, null);
			holder.imageView = (ImageView) getViewByID(convertView,
					R.id.img_friend);
			holder.delTextView = (ImageView) getViewByID(convertView,
					R.id.tv_del);
			// Tiles are square, a quarter of the screen width less 25dp. For example, on a
			// 1080px-wide screen where 25dp converts to 75px, each side is (1080 - 75) / 4 =
			// 251px, with integer division dropping the remainder.
			int width = ScreenUtils.getScreenWidth(context)
					- DensityUtils.dip2px(context, 25F);
			FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(width / 4, width / 4);
			holder.imageView.setLayoutParams(fl);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// 复用时先重置为添加图片
			holder.imageView.setImageResource(R.drawable.add_img);
		}
		// 如果不需要显示删除按钮就设置为不显示
		if (!is_need_del) {
			// Visibility is set on every bind because a recycled tile keeps whatever state it had
			// at its previous position.
			holder.delTextView.setVisibility(View.INVISIBLE);
		} else {
			holder.delTextView.setVisibility(View.VISIBLE);
		}
		// Only the last position is checked for the add placeholder; every earlier position always
		// loads its thumb value as an image.
		if (position == list.size() - 1) {
			if (list.get(position).getThumb_img().equals("add")) {// 当显示的position为添加按钮时隐藏删除按钮
				holder.delTextView.setVisibility(View.INVISIBLE);
				holder.imageView.setImageResource(R.drawable.add_img);
			} else {
				HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE)
						.loadImage(R.drawable.default_image,
								list.get(position).getThumb_img(),
								holder.imageView, true);
			}
		} else {
			HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE)
					.loadImage(R.drawable.default_image,
							list.get(position).getThumb_img(),
							holder.imageView, true);
		}
		// A new listener is made on every bind so that it holds the current position; a recycled
		// tile therefore acts on the item it now shows.
		OnSingleClickListener listener = new OnSingleClickListener(position);
		holder.delTextView.setOnClickListener(listener);
		return convertView;
	}

	private class ViewHolder {
		ImageView imageView;
		FrameLayout layout;
		ImageView delTextView;
	}

	private class OnSingleClickListener implements View.OnClickListener {

		/**
		 * Index into the adapter's list, fixed when getView creates the listener.
		 */
		private int posi = 0;

		public OnSingleClickListener(int position) {
			posi = position;
		}

		@Override
		public void onClick(View v) {
			if (is_need_to_del) {
				delPhoto();
			} else {
				// 只移除本地数据
				list.remove(posi);
				// After the removal the list is topped up with a trailing add placeholder if none
				// is there. For example, removing one of three photos with no placeholder leaves
				// two photos plus an add tile.
				if (!list.get(list.size() - 1).getThumb_img()
						.equals("add")) {
					list.add(list.size(), new UserImgModel("",
							"add", "", ""));
				}
				notifyDataSetChanged();
			}
		}

		// 删除照片
		private void delPhoto() {
			// The dialog opened here is closed at the start of handleMessage, whatever the result.
			TipUtils.showProgressDialog(context, R.string.deling_photo);
			new Thread(new Runnable() {
				public void run() {
					String result = "";
					// mark picks the data manager that performs the delete, each keyed by the
					// item's user_photo_id; any other mark leaves result as an empty string.
					switch (mark) {
					case 0:
						result = UserDataManger.delUserPhoto(list.get(posi)
								.getUser_photo_id());
						Log.i("chen", "个人资料 图片解过==="
								+ result);
						break;
					case 1:
						result = YouhuiDateManger.delPhoto(list.get(posi)
								.getUser_photo_id());
						Log.i("chen", "1优惠店铺 图片解过==="
								+ result);

						break;
					case 2:
						result = BlindDateManger.delPhoto(list.get(posi)
								.getUser_photo_id());
						Log.i("chen", "删除相亲 图片解过==="
								+ result);

						break;
					case 3:
						result = YouhuiDateManger.delYouhuiPhoto(list.get(posi).getUser_photo_id());
						Log.i("chen", "删除相亲 图片解过==="
								+ result);
					default:
						break;
					}
					Log.i("chen", "userphoto_id==="
							+ list.get(posi).getUser_photo_id());
					// The code is handed to the handler so that the dialog, the toasts and the
					// list changes run on the handler's thread rather than on this worker thread.
					int code = JsonParse.getResponceCode(result);
					Message msg = handler.obtainMessage();
					msg.what = 0;
					msg.arg1 = code;
					handler.sendMessage(msg);
				}
			}).start();
		}

		/**
		 * A Handler built with no arguments binds to the looper of the thread that creates the
		 * listener, which here is the thread running getView.
		 */
		private Handler handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				TipUtils.dismissProgressDialog();
				switch (msg.what) {
				case 0:
					switch (msg.arg1) {
					// -1 shows a network error, 100 means success, and every other code shows the
					// delete-failed toast.
					case -1:
						TipUtils.showToast(context, R.string.net_error);
						break;
					case 100:
						TipUtils.showToast(context, R.string.del_img_su);
						// 网络删除成功后移除数据
						list.remove(posi);
						if (!list.get(list.size() - 1).getThumb_img()
								.equals("add")) {
							list.add(list.size(), new UserImgModel("",
									"add", "", ""));
						}
						// This path does not call notifyDataSetChanged; refreshing is left to the
						// host activity's showGridView. A context that is not the activity
						// matching mark makes the cast throw ClassCastException.
						switch (mark) {
						case 0:
							((EditMessageActivity) context).showGridView();
							break;
						case 1:
							((ApplyToShopActivity) context).showGridView();
							break;
						case 2:
							((PublishXiangQinActivity) context).showGridView();
							break;

						case 3:
							((ReleaseCouponActivity) context).showGridView();
							break;
						default:
							break;
						}
						break;
					default:
						TipUtils.showToast(context, R.string.del_img_fa);
						break;
					}
					break;
				default:
					break;
				}
			};
		};
	}
}
