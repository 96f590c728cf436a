/*
 * Shows the applications for one task as a paged list; the task id comes from the launching
 * intent's "id" extra. Each page request sends the page index and task id, stores the response
 * code in the inherited code field and parses the result array into models for the adapter.
 */
package com.albetia.lifeservice;

import com.albetia.lifeservice.adapter.TaskApplyListAdapter;
import com.albetia.lifeservice.data.AllPeopleTaskDataManager;
import com.albetia.lifeservice.data.JsonParse;
import com.albetia.lifeservice.model.TaskApplyListModel;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.ModelUtils;

import java.util.List;

/**
 * 任务的报名列表
 * 
 */
public class UserTaskApplyActivity extends BaseSwipeListViewActivity<TaskApplyListModel> {

	@Override
	protected void initValues() {
		titleBaseTextView.setText(R.string.task_apply_list);
		super.initValues();
	}

	@Override
	protected void initListeners() {
		super.initListeners();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Unlike the user lists, this reloads on every resume, the first one included.
		getDataListInThread();
	}

	@Override
	protected List<TaskApplyListModel> getDataList(int pageindex) {
		String task_id = getIntent().getStringExtra("id");
		String result = AllPeopleTaskDataManager.getTaskApplyList(pageindex, task_id);
		code = JsonParse.getResponceCode(result);
		return ModelUtils.getModelList("code", "result", TaskApplyListModel.class, result, true);
	}

	@Override
	protected SimpleBaseAdapter<TaskApplyListModel> instanceAdapter(List<TaskApplyListModel> list) {
		return new TaskApplyListAdapter(context, list);
	}

}
