/*
 * Supplies a list with a single row, inflated from the customer info group layout, whose title,
 * text and image views are handed to UIhelper row helpers when the row is first built. The Context
 * constructor stores the LayoutInflater that getView depends on. getCount reports one item,
 * getItem echoes the position back, and every item id is 0.
 */
package com.norrarel.activity.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lx.helper.UIhelper;
import com.norrarel.R;

public class CustomerExpendListViewAdapter extends BaseAdapter {


    /**
     * Assigned only through initData, which only the Context constructor calls; getView inflates
     * with it.
     */
    private  LayoutInflater inflater;

    public CustomerExpendListViewAdapter(Context context)
    {
        initData(context);
    }

    public CustomerExpendListViewAdapter(String[] strs)
    {

    }

    private void initData(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public Object getItem(int position) {
        return  position;
    }

    @Override
    public long getItemId(int position) {
        return  0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The row is built only when no recycled view is given and the position is 0. Because
        // getCount is 1, position 0 is the only one requested. A non-null convertView is returned
        // as it is, without the UIhelper calls being repeated.
        if(convertView==null && position==0) {
            // The parent passed is null, so the layout params on the XML root are not resolved
            // against the list.
            convertView = inflater.inflate(R.layout.customer_info_expand_list_group, null);
            UIhelper.fixUIViewRow(convertView.findViewById(R.id.customer_one_title),convertView.findViewById(R.id.customer_one_text));
            UIhelper.fixUIViewSelectRow(convertView.findViewById(R.id.customer_two_title),convertView.findViewById(R.id.customer_two_text), convertView.findViewById(R.id.customer_two_img));
            UIhelper.fixUIViewSelectRow(convertView.findViewById(R.id.customer_two_title),convertView.findViewById(R.id.customer_two_text), convertView.findViewById(R.id.customer_two_img));
            UIhelper.fixUIViewRow(convertView.findViewById(R.id.customer_one_title),convertView.findViewById(R.id.customer_one_text));
            UIhelper.fixUIViewSelectRow(convertView.findViewById(R.id.customer_two_title),convertView.findViewById(R.id.customer_two_text), convertView.findViewById(R.id.customer_two_img));
            UIhelper.fixUIViewSelectRow(convertView.findViewById(R.id.customer_two_title),convertView.findViewById(R.id.customer_two_text), convertView.findViewById(R.id.customer_two_img));
        }
        return  convertView;
    }
}
