/*
 * List adapter for the contact editor's action menu that draws two row kinds from one list:
 * LabeledIconItem entries become icon-and-label rows and String entries become section headers,
 * told apart by comparing getItemViewType with the inherited itemType.
 */
package com.welvono.fsci.view.main.contact;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvono.fsci.R;
import com.welvono.fsci.model.menu.LabeledIconItem;
import com.welvono.fsci.view.contacts.BaseContactAdapter;

import java.util.ArrayList;

public class ActionListAdapter extends BaseContactAdapter {
    public ActionListAdapter(Context context, ArrayList objects) {
        super(context, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        int viewType = getItemViewType(position);

        // A recycled convertView is reused as is; Android recycles views per view type, so this
        // holds as long as the base adapter reports both types.
        if (v == null) {
            if (viewType == itemType) {
                v = inflater.inflate(R.layout.action_item_row, null);
            }
            else {
                v = inflater.inflate(R.layout.list_header, null);
            }
        }

        if (viewType == itemType) {
            LabeledIconItem o = (LabeledIconItem) this.getItem(position);
            if (o != null) {
                TextView tt = (TextView) v.findViewById(R.id.toptext);

                if (tt != null) {
                    tt.setText(o.getLabel());
                    tt.setCompoundDrawablesWithIntrinsicBounds(o.getIcon(), null, null, null);
                }
            }
        }
        else {
            // Any position whose type is not itemType is treated as a header, and its item is cast
            // to String.
            String s = (String) getItem(position);
            TextView t = (TextView) v.findViewById(R.id.list_header_title);

            t.setText(s);
        }

        return v;
    }
}
