/*
 * Drives the messaging side of the app: pushed chat and group messages, unread counts on the
 * message tab, friend and circle requests, system messages, and one-to-one chat. Other users'
 * actions are made by calling the data managers directly and by push() with payloads from chatPush
 * and groupPush; notified() reads the intent of the notification that followed. Tests that open
 * ChatActivity bind the message service first. Sending and loading are asynchronous, so the list
 * adapters and the letters stored in the backend are polled with waitFor.
 */
package com.albetia.lifeservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.albetia.lifeservice.constant.ConstantParam;
import com.albetia.lifeservice.data.CircleDataManager;
import com.albetia.lifeservice.data.UserDataManger;
import com.albetia.lifeservice.im.model.MessageHisModel;
import com.albetia.lifeservice.view.RecordButton;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The message tab, friend requests, system messages, one-to-one chat and pushed messages. */
public class MessageTest extends ScreenTest {

	@Test
	public void pushedMessagesAreStoredNotifiedAndListedWithTheirUnreadCounts() throws Exception {
		Map<String, String> me = user("消息甲");
		Map<String, String> friend = user("老同学");
		Map<String, String> other = user("邻居");
		login(me, "1");
		// a message that reached this phone before the app was opened
		push(chatPush(other, "0", "快递到了"));

		// Built through a controller, so the test can pause and resume it later to make the tab
		// read its counts again.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
		final AdapterView<?> chats = messageTab(controller.get());
		waitFor(() -> rows(chats).contains("邻居"));
		// messages that arrive while the tab shows
		push(chatPush(friend, "0", "周末有空吗"));
		push(chatPush(friend, "0", "一起爬山"));
		// Two messages from one sender add up on one conversation to a count of 2, while the
		// earlier sender stays at 1.
		waitFor(() -> rows(chats).contains("老同学") && conversation(chats, "老同学").getUnreadCount() == 2);
		assertEquals(1, conversation(chats, "邻居").getUnreadCount());

		// the notification opens the chat with the sender; reading it clears that conversation's count only
		Intent tap = notified();
		assertEquals(ChatActivity.class.getName(), tap.getComponent().getClassName());
		bindMessageService();
		final ChatActivity chat = open(ChatActivity.class, tap);
		final ListView messages = chat.findViewById(R.id.lv_msg);
		waitFor(() -> rows(messages).contains("一起爬山"));
		assertEquals("老同学", text(chat, R.id.tv_base_top_title));
		chat.finish();
		// Pausing and resuming makes the tab read the conversations again, so the chat just read
		// shows 0 and the other still shows 1.
		controller.pause().resume();
		waitFor(() -> conversation(chats, "老同学").getUnreadCount() == 0);
		assertEquals(1, conversation(chats, "邻居").getUnreadCount());

		// a conversation of the tab opens its chat
		clickRow(chats, "邻居");
		// next() takes the ChatActivity the tab started for that row.
		final ChatActivity neighbour = next(controller.get(), ChatActivity.class);
		final ListView neighbourMessages = neighbour.findViewById(R.id.lv_msg);
		waitFor(() -> rows(neighbourMessages).contains("快递到了"));
	}

	@Test
	public void friendAndCircleRequestsAreAnsweredFromTheMessageTab() throws Exception {
		Map<String, String> me = user("跑团团长");
		Map<String, String> asker = user("想交朋友");
		Map<String, String> joiner = user("跑步新人");
		Map<String, String> circle = circle(me, "五点跑团", "7");
		// they ask from their phones
		UserDataManger.editfriendrelation(1, me.get("user_id"), asker.get("user_id"));
		CircleDataManager.addCircleMember(circle.get("circle_id"), joiner.get("user_id"), "我每天五点起");
		login(me, "1");

		MainActivity main = open(MainActivity.class, new Intent());
		final AdapterView<?> chats = messageTab(main);
		// Once the requests exist the list carries two header rows; the one at position 1 opens
		// the request list.
		waitFor(() -> ((ListView) chats).getHeaderViewsCount() == 2);
		chats.performItemClick(chats.getAdapter().getView(1, null, chats), 1, 1);
		final MsgApplyActivity applies = next(main, MsgApplyActivity.class);
		waitFor(() -> rows(applies.listView).contains("想交朋友") && rows(applies.listView).contains("跑步新人"));
		// A circle request reads as the apply text with the circle's name and the joiner's
		// message.
		assertTrue(rows(applies.listView).contains("申请加入五点跑团：我每天五点起"));

		rowView(applies.listView, "想交朋友").findViewById(R.id.rb_msg_apply_agree).performClick();
		waitFor(() -> getString(R.string.msg_apply_agree_yes).equals(ShadowToast.getTextOfLatestToast()));
		rowView(applies.listView, "跑步新人").findViewById(R.id.rb_msg_apply_refuse).performClick();
		waitFor(() -> getString(R.string.msg_apply_refuse_yes).equals(ShadowToast.getTextOfLatestToast()));
		// Agreeing sets the friend row's relation to 1; refusing sets the member row's is_audit to
		// 2.
		assertEquals("1", backend.store.find("friend", "user_id", asker.get("user_id")).get("relation"));
		assertEquals("2", backend.store.find("circle_member", "user_id", joiner.get("user_id")).get("is_audit"));

		// the next read shows both answered, and the tab no longer counts them
		final MsgApplyActivity again = open(MsgApplyActivity.class, new Intent());
		// A fresh list shows both requests with their answered labels.
		waitFor(() -> rows(again.listView).contains(getString(R.string.msg_apply_agree_yes))
				&& rows(again.listView).contains(getString(R.string.msg_apply_refuse_yes)));
		final MainActivity tab = open(MainActivity.class, new Intent());
		messageTab(tab);
		// With both answered, the tab's content shows the no_data text.
		waitFor(() -> texts(tab.findViewById(R.id.fl_main_content)).contains(getString(R.string.no_data)));
	}

	@Test
	public void systemMessagesTellTheAnswerToAFriendRequest() throws Exception {
		Map<String, String> me = user("系统消息甲");
		Map<String, String> friend = user("老王");
		UserDataManger.editfriendrelation(1, friend.get("user_id"), me.get("user_id"));
		// 老王 agrees on his phone
		CircleDataManager.auditFriendRelation(me.get("user_id"), friend.get("user_id"), "1");
		login(me, "1");

		MainActivity main = open(MainActivity.class, new Intent());
		((RadioButton) main.findViewById(R.id.rb_main_nest)).performClick();
		// Lets the tab switch finish before the message icon is clicked.
		idle();
		main.findViewById(R.id.img_msg).performClick();
		final UserMsgActivity messages = next(main, UserMsgActivity.class);
		// The system list holds the friend's agreement and the system notice row.
		waitFor(() -> rows(messages.listView).contains("老王同意了你的好友申请"));
		assertTrue(rows(messages.listView).contains("系统公告"));
	}

	@Test
	public void chatSendsTextEmotionPhotoAndVoiceThatShowAgainOnReopening() throws Exception {
		final Map<String, String> me = user("聊天甲");
		final Map<String, String> friend = user("聊天乙");
		login(me, "1");
		bindMessageService();
		push(chatPush(friend, "0", "在吗"));
		MainActivity main = open(MainActivity.class, new Intent());
		final AdapterView<?> chats = messageTab(main);
		waitFor(() -> rows(chats).contains("聊天乙"));
		clickRow(chats, "聊天乙");
		// started() returns the intent the tab used, so the same chat can be reopened with it
		// after finish().
		Intent opened = started(main, ChatActivity.class);
		final ChatActivity chat = open(ChatActivity.class, opened);
		final ListView messages = chat.findViewById(R.id.lv_msg);
		waitFor(() -> messages.getAdapter() != null);

		((EditText) chat.findViewById(R.id.et_msg)).setText("周末一起吃饭");
		chat.findViewById(R.id.tv_send_msg).performClick();
		// letter(user, type) is the stored letter that user sent with that type; the typed text is
		// type 0 and its re_key_id is the friend.
		waitFor(() -> letter(me, "0") != null);
		assertEquals("周末一起吃饭", letter(me, "0").get("content"));
		assertEquals(friend.get("user_id"), letter(me, "0").get("re_key_id"));

		sendEmotionPhotoAndVoice(chat, me);
		chat.finish();

		final ChatActivity reopened = open(ChatActivity.class, opened);
		final ListView history = reopened.findViewById(R.id.lv_msg);
		// The reopened chat must load five rows from its stored history, including the pushed
		// text, the typed text and a 1' voice row.
		waitFor(() -> history.getAdapter() != null && history.getAdapter().getCount() == 5);
		assertTrue(rows(history).contains("在吗"));
		assertTrue(rows(history).contains("周末一起吃饭"));
		assertTrue(rows(history).contains("1'"));
	}

	@Test
	public void sendingAnEmptyMessageIsRefused() throws Exception {
		Map<String, String> me = user("空消息甲");
		Map<String, String> friend = user("空消息乙");
		login(me, "1");
		bindMessageService();
		final ChatActivity chat = open(ChatActivity.class, chatWith(friend));
		final ListView messages = chat.findViewById(R.id.lv_msg);
		waitFor(() -> messages.getAdapter() != null);

		((EditText) chat.findViewById(R.id.et_msg)).setText("   ");
		// Spaces alone count as empty: the input_content toast appears and no row is added.
		chat.findViewById(R.id.tv_send_msg).performClick();
		assertEquals(getString(R.string.input_content), ShadowToast.getTextOfLatestToast());
		assertEquals(0, messages.getAdapter().getCount());
	}

	@Test
	public void aMessageThatFailedIsSentAgain() throws Exception {
		final Map<String, String> me = user("重发甲");
		Map<String, String> friend = user("重发乙");
		login(me, "1");
		bindMessageService();
		final ChatActivity chat = open(ChatActivity.class, chatWith(friend));
		final ListView messages = chat.findViewById(R.id.lv_msg);
		waitFor(() -> messages.getAdapter() != null);
		// the server doesn't know the receiver for a while
		backend.store.rows("user").remove(friend);
		((EditText) chat.findViewById(R.id.et_msg)).setText("收到请回复");
		chat.findViewById(R.id.tv_send_msg).performClick();
		// With the receiver's row removed the send fails, and the first row shows its failure
		// mark.
		waitFor(() -> failed(messages).getVisibility() == View.VISIBLE);
		// Putting the same row back lets the resend reach the receiver.
		backend.store.rows("user").add(friend);
		failed(messages).performClick();
		// The resend entry of the mark's dialog sends again; success stores the letter and hides
		// the mark.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_resend).performClick();
		waitFor(() -> letter(me, "0") != null && failed(messages).getVisibility() == View.GONE);
		assertEquals("收到请回复", letter(me, "0").get("content"));
	}

	@Test
	public void aVoiceCancelledByMovingUpLeavesTheNextOneToSend() throws Exception {
		final Map<String, String> me = user("录音甲");
		Map<String, String> friend = user("录音乙");
		login(me, "1");
		bindMessageService();
		final ChatActivity chat = open(ChatActivity.class, chatWith(friend));
		waitFor(() -> ((ListView) chat.findViewById(R.id.lv_msg)).getAdapter() != null);
		// moved up over the indicator before letting go
		RecordButton button = chat.findViewById(R.id.tv_say_voice);
		button.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		button.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 10, 0));
		button.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
		// The cancelled recording is followed by a one-second one that must still be stored as a
		// type 2 letter.
		assertEquals("取消录音！", ShadowToast.getTextOfLatestToast());
		record(chat, 1);
		waitFor(() -> letter(me, "2") != null);
	}

	@Test
	public void aReceivedVoiceIsDownloadedAndPlays() throws Exception {
		Map<String, String> me = user("语音甲");
		Map<String, String> friend = user("语音乙");
		login(me, "1");
		bindMessageService();
		// 语音乙 sends a voice from his phone; the push brings it here
		File voice = File.createTempFile("voice", ".amr");
		// Six bytes, so the downloaded copy can later be checked by its length of 6.
		Files.write(voice.toPath(), new byte[] { 35, 33, 65, 77, 82, 10 });
		// Stores the voice as sent by the friend; its content is a URL, which the push then
		// carries.
		CircleDataManager.sendLetter(voice.getPath(), "0", "4", "2", "", me.get("user_id"), friend.get("user_id"));
		push(chatPush(friend, "2", letter(friend, "2").get("content")));

		final ChatActivity chat = open(ChatActivity.class, chatWith(friend));
		final ListView messages = chat.findViewById(R.id.lv_msg);
		waitFor(() -> messages.getAdapter() != null && messages.getAdapter().getCount() == 1);
		String url = letter(friend, "2").get("content");
		// The cached file is named after the last path segment of that URL inside VOICE_CACHE_DIR.
		final File cached = new File(ConstantParam.VOICE_CACHE_DIR + url.substring(url.lastIndexOf('/') + 1));
		// The row view is built before the wait, which lasts until the cached file holds all six
		// bytes.
		View row = messages.getAdapter().getView(0, null, messages);
		waitFor(() -> cached.exists() && cached.length() == 6);

		// Registers a 4000 ms duration for the cached path with the shadow media player, so
		// playing it can proceed.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(cached.getPath()), new ShadowMediaPlayer.MediaInfo(4000, 0));
		row.findViewById(R.id.ll_voice).performClick();
		// Playing runs the voice animation and hides the unread mark.
		assertTrue(((AnimationDrawable) row.findViewById(R.id.img_content).getBackground()).isRunning());
		assertEquals(View.GONE, row.findViewById(R.id.img_voice_read).getVisibility());
	}

	@Test
	public void pushesOpenTheScreensTheyName() throws Exception {
		Map<String, String> me = user("推送丙");
		Map<String, String> friend = user("推送丁");
		Map<String, String> circle = circle(friend, "推送圈", "8");
		login(me, "1");

		// A group push notifies with CircleChatActivity as target and the circle id in "id".
		push(groupPush(friend, circle.get("circle_id"), "推送圈", "圈里见"));
		Intent tap = notified();
		assertEquals(CircleChatActivity.class.getName(), tap.getComponent().getClassName());
		assertEquals(circle.get("circle_id"), tap.getStringExtra("id"));

		// push_type 9 notifies with the request list as target.
		push(new JSONObject().put("push_type", "9"));
		assertEquals(MsgApplyActivity.class.getName(), notified().getComponent().getClassName());

		// push_type 8 starts RepeatLoginActivity at once, with login_no_other as its msg, instead
		// of notifying.
		push(new JSONObject().put("push_type", "8"));
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(RepeatLoginActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(getString(R.string.login_no_other), started.getStringExtra("msg"));
	}

	// ---- helpers ----

	/** The intent a chat screen is opened with for a user. */
	private static Intent chatWith(Map<String, String> user) {
		// The id, name, head and user_type extras for the chat screen; head is left empty.
		return new Intent(app(), ChatActivity.class).putExtra("id", user.get("user_id")).putExtra("name", user.get("nick_name"))
				.putExtra("head", "").putExtra("user_type", "1");
	}

	/** The failure mark of the first message of a chat. */
	private static View failed(ListView messages) {
		// Builds the first row from the adapter on each call, so every check sees the current send
		// state.
		return messages.getAdapter().getView(0, null, messages).findViewById(R.id.tv_send_faild);
	}

	/** The message tab's list of conversations. */
	private static AdapterView<?> messageTab(Activity main) {
		((RadioButton) main.findViewById(R.id.rb_main_together)).performClick();
		// Lets the tab switch finish so that the list exists before it is looked up.
		idle();
		return (AdapterView<?>) main.findViewById(R.id.srlv_base);
	}

	/**
	 * Finds the row showing the name and returns its item, whose unread count the tests read.
	 */
	private static MessageHisModel conversation(AdapterView<?> chats, String name) {
		return (MessageHisModel) chats.getItemAtPosition(rowOf(chats, name));
	}
}
