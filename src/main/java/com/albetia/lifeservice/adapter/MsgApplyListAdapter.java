/*
 * Shows a list of applications, each with the applicant's avatar, nickname and message, and lets
 * the user agree to or refuse the pending ones. Rows whose is_audit is "0" show agree and refuse
 * buttons. A tap on either button starts a worker thread that sends the request and posts the
 * response code, the mark and the model to the handler. On the main thread the handler shows a
 * toast, writes the new audit state into the model and refreshes the list, so the row redraws as
 * settled. Tapping an avatar opens UserMessageActivity for that applicant.
 */
package com.albetia.lifeservice.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.lifeservice.R;
import com.albetia.lifeservice.UserMessageActivity;
import com.albetia.lifeservice.constant.ConstantParam;
import com.albetia.lifeservice.data.CircleDataManager;
import com.albetia.lifeservice.data.JsonParse;
import com.albetia.lifeservice.model.MsgApplyListModel;
import com.albetia.lifeservice.utils.UserInfoUtils;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.tools.ViewHelper;
import com.albetia.utils.view.CircleImageView;

import java.util.List;

/**
 * 
 * 申请列表适配器
 * 
 */
public class MsgApplyListAdapter extends SimpleBaseAdapter<MsgApplyListModel> {

	/**
	 * 构造器
	 * 
	 * @param context
	 * @param list
	 */
	public MsgApplyListAdapter(Context context, List<MsgApplyListModel> list) {
		super(context, list);
	}

	/**
	 * Receives results from the audit threads on the thread that created the adapter. Only what 0
	 * is handled: arg1 carries the parsed response code, arg2 the mark (1 agree, 2 refuse) and obj
	 * the row's model.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				int arg1 = msg.arg1;
				switch (arg1) {
				// Only code 100 changes the model. For every other code the model keeps is_audit
				// "0", so the row keeps its buttons and can be tried again.
				case 100:
					MsgApplyListModel model = (MsgApplyListModel) msg.obj;
					// Mark 1 stores "1" and any other mark stores "2". Either way the value is no
					// longer "0", so the next getView takes the settled branch.
					if (msg.arg2 == 1) {
						TipUtils.showToast(context, R.string.msg_apply_agree_yes);
						model.setIs_audit("1");

					} else {
						TipUtils.showToast(context, R.string.msg_apply_refuse_yes);
						model.setIs_audit("2");
					}
					// The model was changed in place, so the list must be redrawn for the row to
					// switch from buttons to a status label.
					notifyDataSetChanged();
					break;
				case 103:
					TipUtils.showToast(context, R.string.circle_creat_no);
					break;
				case -1:
					TipUtils.showToast(context, R.string.net_error);
					break;
				default:
					TipUtils.showToast(context, R.string.net_error);
					break;
				}
				break;
			}
		}

	};

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_msg_apply, null);
			holder = new ViewHolder();
			holder.imageView = (CircleImageView) ViewHelper.getView(convertView, R.id.iv_msg_apply_head);
			holder.titleTextView = (TextView) ViewHelper.getView(convertView, R.id.tv_msg_apply_name);
			holder.applyTextView = (TextView) ViewHelper.getView(convertView, R.id.tv_msg_apply_info);
			holder.radioGroup = (RadioGroup) ViewHelper.getView(convertView, R.id.rg_msg_apply);
			holder.agreeButton = (RadioButton) ViewHelper.getView(convertView, R.id.rb_msg_apply_agree);
			holder.refuseButton = (RadioButton) ViewHelper.getView(convertView, R.id.rb_msg_apply_refuse);
			// The refuse button's original text is saved when the row is inflated. Settled rows
			// overwrite it with a status label, and pending rows put it back later from here.
			holder.refuseText = holder.refuseButton.getText();
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final MsgApplyListModel model = list.get(position);
		HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(R.drawable.default_photo, model.getHead_img(), holder.imageView, true);
		// The listener is set again on every bind because a recycled view would otherwise open the
		// user from the item it showed before.
		holder.imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, UserMessageActivity.class);
				intent.putExtra("id", model.getApply_user_id());
				intent.putExtra("title", model.getNick_name());
				context.startActivity(intent);
			}
		});
		holder.titleTextView.setText(model.getNick_name());
		holder.applyTextView.setText(model.getApply_words());
		// getIs_audit must not be null, since equals is called on it. "0" is the only value that
		// shows the action buttons.
		if (model.getIs_audit().equals("0")) {
			holder.radioGroup.setBackgroundResource(R.drawable.msg_apply_check);
			holder.agreeButton.setVisibility(View.VISIBLE);
			holder.refuseButton.setVisibility(View.VISIBLE);
			// Colour and text are reset here because a recycled view may have been styled as a
			// settled row last time.
			holder.refuseButton.setTextColor(context.getResources().getColor(R.color.white));
			holder.refuseButton.setText(holder.refuseText);
			holder.agreeButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A type of "0" goes to the circle-member request, and any other type goes to
					// the friend request. Mark 1 means agree.
					if (model.getType().equals("0")) {
						auditCircleMember(model, 1);
					} else {
						auditFriendRelation(model, 1);
					}

				}
			});
			holder.refuseButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (model.getType().equals("0")) {
						auditCircleMember(model, 2);
					}else{
						auditFriendRelation(model, 2);
					}
					
				}
			});
		} else {
			// For a settled row the agree button is made INVISIBLE, so it keeps its space. The
			// refuse button becomes a status label, and its listener is cleared so a tap sends
			// nothing.
			holder.radioGroup.setBackgroundResource(0);
			holder.agreeButton.setVisibility(View.INVISIBLE);
			holder.refuseButton.setVisibility(View.VISIBLE);
			holder.refuseButton.setTextColor(context.getResources().getColor(R.color.common_blue));
			holder.refuseButton.setOnClickListener(null);
			// "1" shows the agreed text, and any other value that is not "0" shows the refused
			// text.
			if (model.getIs_audit().equals("1")) {
				holder.refuseButton.setText(R.string.msg_apply_agree_yes);
			} else {
				holder.refuseButton.setText(R.string.msg_apply_refuse_yes);
			}

		}
		return convertView;
	}

	private static class ViewHolder {
		CircleImageView imageView;
		TextView titleTextView, applyTextView;
		RadioGroup radioGroup;
		RadioButton agreeButton, refuseButton;
		CharSequence refuseText;
	}

	/**
	 * Runs the network call on a new thread. It sends the applicant's id, the current user's id
	 * read from UserInfoUtils as the holder, and the model's key_id as the circle id. The mark is
	 * sent as text, so 2 becomes "2".
	 */
	private void auditCircleMember(final MsgApplyListModel model, final int mark) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				String user_id = model.getApply_user_id();
				String holder_id = UserInfoUtils.getUserParam(context, "user_id");
				String circle_id = model.getKey_id();
				String json = CircleDataManager.auditCircleMember(user_id, holder_id, circle_id, mark + "");
				int code = JsonParse.getResponceCode(json);
				// The pooled Message from obtainMessage is already bound to this handler, so
				// sendMessage delivers it to handleMessage above.
				Message msg = handler.obtainMessage();
				msg.what = 0;
				msg.arg1 = code;
				msg.arg2 = mark;
				msg.obj = model;
				handler.sendMessage(msg);

			}
		}).start();

	}
	// 处理好友申请
	private void auditFriendRelation(final MsgApplyListModel model, final int mark) {
		// Works the same way as auditCircleMember but sends no circle id. The current user's id
		// goes in as friend_id.
		new Thread(new Runnable() {

			@Override
			public void run() {
				String user_id = model.getApply_user_id();
				String friend_id = UserInfoUtils.getUserParam(context, "user_id");
				String json = CircleDataManager.auditFriendRelation(user_id, friend_id, mark + "");
				int code = JsonParse.getResponceCode(json);
				Message msg = handler.obtainMessage();
				msg.what = 0;
				msg.arg1 = code;
				msg.arg2 = mark;
				msg.obj = model;
				handler.sendMessage(msg);

			}
		}).start();

	}

}
