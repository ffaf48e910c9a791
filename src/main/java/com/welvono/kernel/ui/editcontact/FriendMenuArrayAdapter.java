/*
 * Shows a list of FacebookFriend rows, each with the friend's name and one fixed icon, and maps an
 * index letter to a list position. The same list object is passed to ArrayAdapter and kept in
 * friends, so getView, getFriends and getPositionForLetter all read the rows the adapter holds.
 */
package com.welvono.kernel.ui.editcontact;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvono.facebook.FacebookFriend;

import java.util.List;

public class FriendMenuArrayAdapter extends ArrayAdapter<FacebookFriend> implements AdapterGetPositionFromLetter
{
    private Context context;
    private List<FacebookFriend> friends;

    public FriendMenuArrayAdapter(Context context, List<FacebookFriend> values)
    {
        super(context, 2130903040, values);
        this.context = context;
        this.friends = values;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // A recycled row is reused as is; only a null convertView leads to inflation.
        View v = convertView;
        if (v == null)
        {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(2130903040, null);
        }
        FacebookFriend friendsMap = (FacebookFriend) friends.get(position);
        if (friendsMap != null)
        {
            TextView tt = (TextView) v.findViewById(2131296257);
            if (tt != null)
            {
                tt.setText(friendsMap.getName());
            }

            ImageView iv = (ImageView) v.findViewById(2131296256);
            // The same drawable resource is set on every row, whatever the friend.
            Drawable icon = context.getResources().getDrawable(2130837530);
            iv.setImageDrawable(icon);
        }
        return v;
    }

    public final List<FacebookFriend> getFriends()
    {
        return friends;
    }

    /* Looks for the first friend starting with the letter at the given index; falls back to the previous letters. */
    @Override
    public final int getPositionForLetter(String letter, int oldposition)
    {
        while (true)
        {
            // Reset to 0 on each pass, so the returned value is the index of the first matching
            // friend in list order.
            int position = 0;
            for (FacebookFriend entry : friends)
            {
                // Compares the friend's first character with the character at oldposition, both
                // lower-cased, so "a" and "A" match. Example: letter "@ABC", oldposition 3, no
                // name starting with c but one starting with b at index 2: the second pass returns
                // 2.
                if (entry.getName().substring(0, 1).toLowerCase().equals(letter.substring(oldposition, oldposition + 1).toLowerCase()))
                {
                    return position;
                }
                position++;
            }
            // When even index 0 finds no match, the search stops and returns the top of the list.
            if (oldposition <= 0)
            {
                return 0;
            }
            oldposition--;
        }
    }
}
