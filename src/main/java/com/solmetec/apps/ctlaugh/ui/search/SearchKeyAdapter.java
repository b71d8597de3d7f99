/*
 * Turns a list of search key strings into numbered grid cells. Recycled rows are reused through a
 * holder kept in the row tag, and bindView builds a label with a colored index for each position.
 */
package com.solmetec.apps.ctlaugh.ui.search;

import android.app.Activity;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solmetec.apps.ctlaugh.App;
import com.solmetec.apps.ctlaugh.R;
import com.solmetec.apps.ctlaugh.utils.BaseListAdapter;

public class SearchKeyAdapter extends BaseListAdapter<String>{

    public SearchKeyAdapter(Activity context)
    {
        super(context);
    }

    @Override
    public boolean isEnabled(int position)
    {
        return true;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        String key = getItem(position);
        View row = convertView;
        KeyViewHolder holder;
        if (row == null) {
            row = activity.getLayoutInflater().inflate(R.layout.list_item_searchkey, parent, false);
            holder = new KeyViewHolder();
            holder.keyText = row.findViewById(R.id.tv_search_key);
            holder.row = row;
            row.setTag(holder);
        } else {
            holder = (KeyViewHolder)row.getTag();
        }

        bindView(position, holder, key);

        return row;
    }

    private void bindView(final int position, KeyViewHolder holder, String str_key)
    {
        // The background is reset on each bind because a recycled row may have been shown for
        // another key.
        holder.row.setBackgroundColor(Color.TRANSPARENT);

        // For position 2 and key "abc" the text is "3. abc". str_index is then "3.", so the span
        // covers characters 0 to 2 and colors only the number and dot with the white color
        // resource.
        SpannableString str_ss_key = new SpannableString(position + 1 + ". " + str_key);
        String str_index = position + 1 + ".";
        // SPAN_EXCLUSIVE_EXCLUSIVE stops the color from spreading to text inserted at either edge
        // of the span.
        str_ss_key.setSpan(new ForegroundColorSpan(App.getAppContext().getResources().getColor(R.color.white)), 0, str_index.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.keyText.setText(str_ss_key);
    }

    private static class KeyViewHolder {

        View row;
        TextView keyText;
    }
}
