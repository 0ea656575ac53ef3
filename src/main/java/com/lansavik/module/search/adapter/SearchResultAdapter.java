/*
 * Lists the contacts that match the typed key, one row each with the name, the first number, and
 * call and message buttons. Button presses go to the ContactActionListener given to
 * setActionListener, and setData swaps the whole list and redraws. Rows are recycled, so each
 * getView binds the texts and both click handlers again.
 */
package com.lansavik.module.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lansavik.module.search.SearchLayouts;
import com.lansavik.module.search.SearchViewIds;
import com.lansavik.module.search.bean.ContactInfo;
import com.lansavik.module.search.view.ContactActionListener;

import java.util.List;

/** The matching contacts: name, first number, and buttons to call or message. */
public class SearchResultAdapter extends BaseAdapter {

    private final Context context;
    private List<ContactInfo> data;
    private ContactActionListener actionListener;

    public SearchResultAdapter(Context context, List<ContactInfo> data) {
        this.context = context;
        this.data = data;
    }

    public void setActionListener(ContactActionListener listener) {
        this.actionListener = listener;
    }

    /**
     * The new list is kept as given and must not be null, because getCount reads its size.
     */
    public void setData(List<ContactInfo> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(SearchLayouts.item_contact, parent, false);
        final ContactInfo contact = data.get(position);
        ((TextView) convertView.findViewById(SearchViewIds.contact_name)).setText(contact.getName());
        ((TextView) convertView.findViewById(SearchViewIds.contact_number)).setText(contact.getNumber());
        // The handlers are set again on every bind, so a recycled row acts on the contact it shows
        // now, not on the contact it first showed.
        convertView.findViewById(SearchViewIds.contact_call).setOnClickListener(v -> {
            // The listener is read when the button is clicked, so a listener set after the rows
            // were drawn still gets the press; if no listener is set, the press does nothing.
            if (actionListener != null)
                actionListener.onCallClick(contact);
        });
        convertView.findViewById(SearchViewIds.contact_sms).setOnClickListener(v -> {
            if (actionListener != null)
                actionListener.onSmsClick(contact);
        });
        return convertView;
    }
}
