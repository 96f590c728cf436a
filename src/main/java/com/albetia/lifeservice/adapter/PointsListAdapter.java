/*
 * Binds each points record to a row showing a type label with a signed change amount, the date
 * without time, the running total and a memo. A divider line is hidden on the first row only. The
 * label and sign come from a switch on the numeric type.
 */
package com.albetia.lifeservice.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.lifeservice.R;
import com.albetia.lifeservice.model.PointsModel;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.FormatUtils;

import java.util.List;

/**
 * 描述: 积分adapter
 */

public class PointsListAdapter extends SimpleBaseAdapter<PointsModel>{

    public PointsListAdapter(Context context, List<PointsModel> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Views are looked up once per inflated row through the base class's getViewByID and kept
        // on the tag for reuse.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_points, null);
            viewHolder = new ViewHolder();
            viewHolder.stypeTextView = (TextView) getViewByID(convertView, R.id.tv_type);
            viewHolder.timeTextView = (TextView) getViewByID(convertView, R.id.tv_time);
            viewHolder.allPointsTextView = (TextView) getViewByID(convertView, R.id.tv_all_points);
            viewHolder.changePointTextView = (TextView) getViewByID(convertView, R.id.tv_chang_points);
            viewHolder.introduceTextView = (TextView) getViewByID(convertView, R.id.tv_instroduce);
            viewHolder.lineView = (View) getViewByID(convertView, R.id.v_line);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Both branches set the divider's visibility because a recycled first row could otherwise
        // keep a hidden line, or the reverse.
        if (position == 0) {
            viewHolder.lineView.setVisibility(View.GONE);
        }else {
            viewHolder.lineView.setVisibility(View.VISIBLE);
        }
        PointsModel model = list.get(position);
        // The type string is parsed with Integer.valueOf, so a null or non-numeric type throws.
        // Types outside 1 to 19 match no case, and the row keeps the label and amount it had
        // before it was recycled.
        switch (Integer.valueOf(model.getType())){
            case 1:{
                viewHolder.stypeTextView.setText(R.string.stype_one);
                // The sign is a literal prefix chosen per type. Types 1, 2, 8, 12, 15, 17 and 18
                // show "+", and all other listed types show "-".
                viewHolder.changePointTextView.setText("+"+model.getChange_amount());
                break;
            }
            case 2:{
                viewHolder.stypeTextView.setText(R.string.stype_two);
                viewHolder.changePointTextView.setText("+"+model.getChange_amount());
                break;
            }
            case 3:{
                viewHolder.stypeTextView.setText(R.string.stype_three);
                viewHolder.changePointTextView.setText("-"+model.getChange_amount());
                break;
            }
            // Types 4, 5, 6, 7, 9, 10, 13 and 14 all share the stype_four label with a "-" amount.
            case 4:{
                viewHolder.stypeTextView.setText(R.string.stype_four);
                viewHolder.changePointTextView.setText("-"+model.getChange_amount());
                break;
            }
            case 5:{
                viewHolder.stypeTextView.setText(R.string.stype_four);
                viewHolder.changePointTextView.setText("-"+model.getChange_amount());
                break;
            }
            case 6:{
                viewHolder.stypeTextView.setText(R.string.stype_four);
                viewHolder.changePointTextView.setText("-"+model.getChange_amount());
                break;
            }
            case 7:{
                viewHolder.stypeTextView.setText(R.string.stype_four);
                viewHolder.changePointTextView.setText("-"+model.getChange_amount());
                break;
            }
            case 8:{
                viewHolder.stypeTextView.setText(R.string.stype_five);
                viewHolder.changePointTextView.setText("+"+model.getChange_amount());
                break;
            }
            case 9:{
                viewHolder.stypeTextView.setText(R.string.stype_four);
                viewHolder.changePointTextView.setText("-"+model.getChange_amount());
                break;
            }
            case 10:{
                viewHolder.stypeTextView.setText(R.string.stype_four);
                viewHolder.changePointTextView.setText("-"+model.getChange_amount());
                break;
            }
            case 11:{
                viewHolder.stypeTextView.setText(R.string.stype_six);
                viewHolder.changePointTextView.setText("-"+model.getChange_amount());
                break;
            }
            case 12:{
                viewHolder.stypeTextView.setText(R.string.stype_seven);
                viewHolder.changePointTextView.setText("+"+model.getChange_amount());
                break;
            }
            case 13:{
                viewHolder.stypeTextView.setText(R.string.stype_four);
                viewHolder.changePointTextView.setText("-"+model.getChange_amount());
                break;
            }
            case 14:{
                viewHolder.stypeTextView.setText(R.string.stype_four);
                viewHolder.changePointTextView.setText("-"+model.getChange_amount());
                break;
            }
            // Type 15 reuses type 1's label and sign.
            case 15:{
                viewHolder.stypeTextView.setText(R.string.stype_one);
                viewHolder.changePointTextView.setText("+"+model.getChange_amount());
                break;
            }
            case 16:{
                viewHolder.stypeTextView.setText(R.string.stype_eight);
                viewHolder.changePointTextView.setText("-"+model.getChange_amount());
                break;
            }
            case 17:{
                viewHolder.stypeTextView.setText(R.string.stype_nine);
                viewHolder.changePointTextView.setText("+"+model.getChange_amount());
                break;
            }
            case 18:{
                viewHolder.stypeTextView.setText(R.string.stype_ten);
                viewHolder.changePointTextView.setText("+"+model.getChange_amount());
                break;
            }
            case 19:{
                viewHolder.stypeTextView.setText(R.string.stype_eleven);
                viewHolder.changePointTextView.setText("-"+model.getChange_amount());
                break;
            }
        }
        // add_time is reformatted from date-and-time to date only, so the time of day is dropped.
        viewHolder.timeTextView.setText(FormatUtils.getFormatDateString("yyyy-MM-dd HH:mm:ss","yyyy-MM-dd",model.getAdd_time()));
        // Total and memo are shown after their label strings.
        viewHolder.allPointsTextView.setText(context.getString(R.string.all_points)+model.getUser_fees());
        viewHolder.introduceTextView.setText(context.getString(R.string.memo)+model.getMemo());
        return convertView;
    }

    private class ViewHolder{
        TextView stypeTextView,timeTextView,allPointsTextView,changePointTextView,introduceTextView;
        View lineView;
    }
}
