/*
 * Supplies a list view with QuestionInfo rows, each showing the item's key text in a recycled
 * item_poplistview row. The list is held by reference, not copied.
 */
package com.obvalin.cqbys.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvalin.cqbys.R;
import com.obvalin.cqbys.model.QuestionInfo;

import java.util.List;

public class QuestionAdapter extends BaseAdapter {
    private Context context;
    private List<QuestionInfo> list;

    public QuestionAdapter(Context context, List<QuestionInfo> mlist) {
        this.context = context;
        this.list = mlist;
    }

    @Override
    public int getCount() {
        // A null list counts as empty. getItem and getView index the list directly, so the list
        // view only calls them while the count is above zero.
        return list == null ? 0 : list.size();
    }

    @Override
    public QuestionInfo getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Only a newly inflated row gets a holder. Recycled rows bring theirs back through the tag
        // set below, so findViewById runs once per row view.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_poplistview, null);
            holder.tView = (TextView) convertView.findViewById(R.id.item_poplv_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tView.setText(list.get(position).getKey());
        return convertView;
    }

    class ViewHolder {
        TextView tView;
    }

}
