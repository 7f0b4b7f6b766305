/*
 * Turns a list of Message objects into list rows, each showing a shortened, single-line preview of
 * the message content, and reuses recycled row views.
 */
package com.sytetor.eidmessages.controllers.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.sytetor.eidmessages.R;
import com.sytetor.eidmessages.model.Message;

import java.util.List;

public class MessageAdapter extends ArrayAdapter<Message> {

	private final Activity _context;

	private LayoutInflater _inflater = null;
	private List<Message> _list = null;

	public MessageAdapter(Activity context, List<Message> lst) {
		super(context, R.layout.row_item, lst);
		_context = context;
		_list = lst;

		_inflater = _context.getLayoutInflater();
	}

	@Override
	public Message getItem(int position) {
		return _list.get(position);
	}

	@Override
	public int getCount() {
		return _list.size();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.ArrayAdapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		View view = convertView;
		// Inflates a new row only when no recycled view is offered.
		if (view == null) {

			view = _inflater.inflate(R.layout.row_item, null);

		}

		Message messageItem = _list.get(position);

		TextView itemContent = (TextView) view.findViewById(R.id.item_content);

		// Show a one-line preview of the message
		String content = messageItem.getContent().replace("\n", " ");
		// Previews longer than 60 characters are cut to 60. Shorter ones lose their last 5
		// characters, or all of them at 5 or fewer. So 100 characters give 60, 20 give 15 and 3
		// give none, each followed by "..."; empty content shows only "...".
		if (content.length() > 0) {

			int maxLength = 60;
			content = content.substring(0, maxLength < content.length() ? maxLength : Math.max(0, content.length() - 5));
		}
		itemContent.setText(content + "...");

		return view;
	}
}
