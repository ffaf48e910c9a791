/*
 * Adapter that shows FacebookFriend items, one row per friend with its name and the same fixed
 * icon.
 */
package com.welvono.fscikernel.ui.editcontact;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvono.kernel.facebook.ui.FacebookFriend;

import java.util.List;

public class FriendMenuArrayAdapter extends ArrayAdapter {

	private List friends;
	private Context context;

	public FriendMenuArrayAdapter(Context ctx, List items) {
		super(ctx, 2130903040, items);
		this.friends = items;
		this.context = ctx;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// A recycled row is reused as it is; a new row is inflated only when none is given.
		if (convertView == null) {
			LayoutInflater vi = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = vi.inflate(2130903040, null);
		}
		FacebookFriend friend = (FacebookFriend) friends.get(position);
		// A null entry returns the row unchanged, so a recycled row keeps the previous friend's
		// text.
		if (friend != null) {
			TextView tt = (TextView) view.findViewById(2131296257);
			if (tt != null) {
				tt.setText(friend.getName());
			}

			ImageView iv = (ImageView) view.findViewById(2131296256);
			iv.setImageDrawable(context.getResources().getDrawable(
					2130837520));
		}
		return view;
	}
}
