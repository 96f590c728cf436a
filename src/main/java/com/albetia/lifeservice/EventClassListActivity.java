/*
 * Lists activity classes through BaseListViewActivity and hands the tapped class back to the
 * caller. getDataList does not use pageIndex and fetches the whole class list, parsing its code
 * and result fields into ClazzModel objects. instanceAdapter wraps the inherited list in a
 * ClazzListAdapter. A tap returns the class id and name with RESULT_OK and closes the screen.
 */
package com.albetia.lifeservice;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.albetia.lifeservice.adapter.ClazzListAdapter;
import com.albetia.lifeservice.data.CircleDataManager;
import com.albetia.lifeservice.model.ClazzModel;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.ModelUtils;

import java.util.List;

public class EventClassListActivity extends BaseListViewActivity<ClazzModel>
		implements AdapterView.OnItemClickListener {

	@Override
	protected void initValues() {
		super.initValues();
		titleBaseTextView.setText(R.string.event_class_title);
		listView.setBackgroundResource(R.color.white);
	}

	@Override
	protected void initListeners() {
		listView.setOnItemClickListener(this);
	}

	@Override
	protected List<ClazzModel> getDataList(int pageIndex) {
		String result = CircleDataManager.getEventClassList();
		return ModelUtils.getModelList("code", "result", ClazzModel.class,
				result, true);
	}

	@Override
	protected SimpleBaseAdapter<ClazzModel> instanceAdapter(
			List<ClazzModel> dataList) {
		return new ClazzListAdapter(context, list);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		// Rows are read at position-1: position 1 gives the first class's id and name.
		intent.putExtra("id", list.get(position-1).getClass_id());
		intent.putExtra("name", list.get(position-1).getClass_name());
		setResult(RESULT_OK, intent);
		finish();
	}

}
