/*
 * Shows a pick list of education levels, experience levels, task classes or service classes,
 * chosen by the "mark" intent extra, and hands the tapped item's name and id back to the caller.
 * initValues and onLoad both turn "mark" into a call to one of four fetch methods. Each fetch
 * method runs its request on a new thread, stores the parsed models in its own field, then posts a
 * message whose what names the list kind and whose arg1 holds the response code. The handler runs
 * on the main thread. It copies the stored models into the shared list field as CommonStringModel
 * entries and binds a new adapter. onItemClick reads that same list by position.
 */
package com.albetia.lifeservice;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.albetia.lifeservice.adapter.CommonStringAdapter;
import com.albetia.lifeservice.data.AllPeopleTaskDataManager;
import com.albetia.lifeservice.data.JsonParse;
import com.albetia.lifeservice.data.ServiceDataManager;
import com.albetia.lifeservice.model.CommonStringModel;
import com.albetia.lifeservice.model.EducationModel;
import com.albetia.lifeservice.model.ExperienceModel;
import com.albetia.lifeservice.model.ServiceClassListModel;
import com.albetia.lifeservice.model.TaskClassModel;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.ui.BaseDataActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 学历， 经验 的界面 及 通用服务列表
 * 
 */
public class CommonStringListActivity extends BaseDataActivity implements
		AdapterView.OnItemClickListener {
	/**
	 * Message what codes for the handler. Their values match the "mark" cases 0 to 3, although the
	 * dispatch switches use the literal numbers.
	 */
	private static final int GET_EDUCTION_LIST = 0,GET_EXPERIENCE_LIST=1,GET_TASK_CLASS_LIST=2,GET_SERVICE_CLASS_LIST=3;
	private ListView listView;
	/**
	 * Rebuilt from scratch on every successful load and given to the adapter, so adapter positions
	 * and list indexes always match.
	 */
	private List<CommonStringModel> list;
	private CommonStringAdapter adapter;
	/**
	 * Each of these four lists is written on a worker thread and read by the handler; the message
	 * is sent only after the field is assigned.
	 */
	private List<EducationModel> eductionList;
	private List<ExperienceModel> experienceList;
	private List<TaskClassModel> taskClassList;
	private List<ServiceClassListModel> serviceClassLists;

	@Override
	protected void initView() {
		// The inflated layout goes into the base activity's container, which holds the content
		// area below the title bar.
		View view = View.inflate(context, R.layout.activity_common_string, null);
		listView = getView(view, R.id.lv_acs);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		// The title is optional; without the extra the title bar keeps its existing text.
		if (!TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
			titleBaseTextView.setText(getIntent().getStringExtra("title"));
		}
		// "mark" is a string parsed with Integer.parseInt, so a non-numeric value throws
		// NumberFormatException; a number outside 0 to 3 starts no request.
		if (!TextUtils.isEmpty(getIntent().getStringExtra("mark"))) {
			switch (Integer.parseInt(getIntent().getStringExtra("mark"))) {
			case 0:
				getEductionList();
				break;
			case 1:
				getExperienceList();
				break;
			case 2:
				getTaskClassList();
				break;
			case 3:
				getServiceClassList();
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void initListeners() {
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void onLoad() {
		super.onLoad();
		// Same dispatch as initValues, but without the title, so a reload fetches the same kind of
		// list again.
		if (!TextUtils.isEmpty(getIntent().getStringExtra("mark"))) {
			switch (Integer.parseInt(getIntent().getStringExtra("mark"))) {
			case 0:
				getEductionList();
				break;
			case 1:
				getExperienceList();
				break;
			case 2:
				getTaskClassList();
				break;
			case 3:
				getServiceClassList();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 将选择过的项目传回
		Intent intent = new Intent();
		// The position indexes the list directly, because the adapter was built from this very
		// list.
		intent.putExtra("name", list.get(position).getName());
		intent.putExtra("id", list.get(position).getId());
		// The caller gets RESULT_OK with "name" and "id" extras, and the screen closes.
		setResult(RESULT_OK, intent);
		finish();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GET_EDUCTION_LIST:
				// 请求完成 可以进行下一步操作

				switch (msg.arg1) {
				// Code 100 means success; for example, three fetched education entries become list
				// positions 0, 1 and 2 in the same order.
				case 100:
					onFirstLoadSuccess();
					list = new ArrayList<CommonStringModel>();
					for (int i = 0; i < eductionList.size(); i++) {
						CommonStringModel education = new CommonStringModel();
						education.setId(eductionList.get(i).getEducation_id());
						education.setName(eductionList.get(i)
								.getEducation_name());
						list.add(i, education);
					}
					adapter = new CommonStringAdapter(context, list);
					listView.setAdapter(adapter);

					break;
				// -1 marks a failed request; the default branch treats every other code as "no
				// data".
				case -1:
					onFirstLoadDataFailed();
					break;
				default:
					onFirstLoadNoData();
					break;
				}

				break;
			// Same steps as the education branch, mapping experience id and name.
			case GET_EXPERIENCE_LIST:
				// 请求完成 可以进行下一步操作

				switch (msg.arg1) {
				case 100:
					onFirstLoadSuccess();
					list = new ArrayList<CommonStringModel>();
					for (int i = 0; i < experienceList.size(); i++) {
						CommonStringModel experience = new CommonStringModel();
						experience.setId(experienceList.get(i)
								.getExperience_id());
						experience.setName(experienceList.get(i)
								.getExperience_name());
						list.add(i, experience);
					}

					adapter = new CommonStringAdapter(context, list);
					listView.setAdapter(adapter);

					break;
				case -1:
					onFirstLoadDataFailed();
					break;
				default:
					onFirstLoadNoData();
					break;
				}
				break;
			// Task classes map class_id and class_name into the shared list.
			case GET_TASK_CLASS_LIST:
				// 请求完成 可以进行下一步操作

				switch (msg.arg1) {
				case 100:
					onFirstLoadSuccess();
					list = new ArrayList<CommonStringModel>();
					for (int i = 0; i < taskClassList.size(); i++) {
						CommonStringModel model = new CommonStringModel();
						model.setId(taskClassList.get(i).getClass_id());
						model.setName(taskClassList.get(i).getClass_name());
						list.add(i, model);
					}

					adapter = new CommonStringAdapter(context, list);
					listView.setAdapter(adapter);

					break;
				case -1:
					onFirstLoadDataFailed();
					break;
				default:
					onFirstLoadNoData();
					break;
				}
				break;
			// Service classes use the same class_id and class_name mapping as task classes.
			case GET_SERVICE_CLASS_LIST:
				// 请求完成 可以进行下一步操作

				switch (msg.arg1) {
				case 100:
					onFirstLoadSuccess();
					list = new ArrayList<CommonStringModel>();
					for (int i = 0; i < serviceClassLists.size(); i++) {
						CommonStringModel serviceClassModel = new CommonStringModel();
						serviceClassModel.setId(serviceClassLists.get(i)
								.getClass_id());
						serviceClassModel.setName(serviceClassLists.get(i)
								.getClass_name());
						list.add(i, serviceClassModel);
					}

					adapter = new CommonStringAdapter(context, list);
					listView.setAdapter(adapter);

					break;
				case -1:
					onFirstLoadDataFailed();
					break;
				default:
					onFirstLoadNoData();
					break;
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 获取教育的数据
	 */
	private void getEductionList() {
		// Every call starts a new thread, so calling it twice runs two requests that both post to
		// the handler.
		new Thread(new Runnable() {

			@Override
			public void run() {
				// 访问网络获取json数据
				String json = AllPeopleTaskDataManager.getEductionList();
				// Parses the models under the "result" key of the JSON; the field is set before
				// the message that reads it is posted.
				eductionList = ModelUtils.getModelList("code", "result",
						EducationModel.class, json, true);

				// The response code goes to arg1, where the handler uses it to pick success,
				// failure or no data.
				int code = JsonParse.getResponceCode(json);
				// 请求完成，可以进行下一步操作，不知道是成功还是失败，用code来判断
				Message msg = handler.obtainMessage();
				msg.arg1 = code;
				msg.what = GET_EDUCTION_LIST;
				handler.sendMessage(msg);

			}
		}).start();
	}

	/**
	 * 获取经验列表
	 */
	private void getExperienceList() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// 访问网络获取json数据
				String json = AllPeopleTaskDataManager.getExperienceList();
				experienceList = ModelUtils.getModelList("code", "result",
						ExperienceModel.class, json, true);

				int code = JsonParse.getResponceCode(json);
				// 请求完成，可以进行下一步操作，不知道是成功还是失败，用code来判断
				Message msg = handler.obtainMessage();
				msg.arg1 = code;
				msg.what = GET_EXPERIENCE_LIST;
				handler.sendMessage(msg);

			}
		}).start();
	}

	/**
	 * 服务类别列表
	 */
	private void getServiceClassList() {
		// The "type" extra is read on the main thread before the thread starts and is captured as
		// a final local for the runnable.
		final String type=getIntent().getStringExtra("type");
		new Thread(new Runnable() {

			@Override
			public void run() {
				// 访问网络获取json数据
				String json = ServiceDataManager.getServiceClassList(type);
				serviceClassLists = ModelUtils.getModelList("code", "result",
						ServiceClassListModel.class, json, true);

				int code = JsonParse.getResponceCode(json);
				// Logs the raw response for debugging.
				Log.i("chh", "服务类别 result===" + json);
				// 请求完成，可以进行下一步操作，不知道是成功还是失败，用code来判断
				Message msg = handler.obtainMessage();
				msg.arg1 = code;
				msg.what = GET_SERVICE_CLASS_LIST;
				handler.sendMessage(msg);

			}
		}).start();
	}

	/**
	 * 获取任务类别列表
	 */
	private void getTaskClassList() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// 访问网络获取json数据
				String json = AllPeopleTaskDataManager.getTaskClassList();
				taskClassList = ModelUtils.getModelList("code", "result",
						TaskClassModel.class, json, true);

				int code = JsonParse.getResponceCode(json);
				// 请求完成，可以进行下一步操作，不知道是成功还是失败，用code来判断
				Message msg = handler.obtainMessage();
				msg.arg1 = code;
				msg.what = GET_TASK_CLASS_LIST;
				handler.sendMessage(msg);

			}
		}).start();
	}

}
