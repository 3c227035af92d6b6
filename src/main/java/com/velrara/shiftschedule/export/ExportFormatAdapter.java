/*
 * Supplies the rows of the export-format list. Each position shows a name from export_formats, a
 * description from export_format_descriptions and an icon from the fixed icons array, all indexed
 * by the same position. getView installs a click handler that makes the tapped row the list's only
 * checked item and redraws the rows. It paints each row from the ListView's checked state, so the
 * selection lives in the list, not in the adapter.
 */
package com.velrara.shiftschedule.export;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velrara.shiftschedule.R;

public class ExportFormatAdapter extends BaseAdapter {
    /**
     * Indexed by list position in step with the format string arrays; this order (calendar, CSV,
     * XML, PDF) matches the position switch in SelectExportFormatFragment.
     */
    private static final int icons[] = {R.drawable.ic_calendar,
            R.drawable.ic_csv,
            R.drawable.ic_xml,
            R.drawable.ic_pdf,
    };
    private String[] formats;
    private Context context;
    private String[] format_descriptions;

    public ExportFormatAdapter(Context context) {
        this.context = context;
        formats = context.getResources().getStringArray(R.array.export_formats);
        format_descriptions = context.getResources().getStringArray(R.array.export_format_descriptions);
    }

    @Override
    public int getCount() {
        // Row count comes from formats alone, so the descriptions and icons must have at least as
        // many entries.
        return formats.length;
    }

    @Override
    public Object getItem(int position) {
        // Each item is just its own position, boxed as an Integer.
        return position;
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final ViewHolder holder;
        final View v;

        // Recycled rows reuse the holder stored with setTag below; fresh rows look up their child
        // views once.
        if (convertView != null) {
            v = convertView;
            holder = (ViewHolder) v.getTag();
        } else {
            v = inflater.inflate(R.layout.schedule_type_item, parent, false);
            holder = new ViewHolder();
            holder.typeTv = (TextView) v.findViewById(R.id.type);
            holder.icon = (ImageView) v.findViewById(R.id.icon);
            holder.typeDescriptionTv = (TextView) v.findViewById(R.id.type_desctiption);
        }

        final String formatName = formats[position];
        holder.typeTv.setText(formatName);

        final int iconId = icons[position];
        holder.icon.setImageResource(iconId);

        final String formatDescription = format_descriptions[position];
        holder.typeDescriptionTv.setText(formatDescription);

        // parent is cast to ListView, so this adapter only works inside a ListView.
        final ListView listView = (ListView) parent;
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checking only the tapped row and then invalidating views makes every visible row
                // run getView again and recolour itself.
                listView.clearChoices();
                listView.setItemChecked(position, true);
                listView.setSelection(position);
                listView.invalidateViews();
            }
        });

        // The checked row gets the highlight colour. The others get 0, a fully transparent
        // background, which also clears colour left on a recycled row.
        if (listView.isItemChecked(position)) {
            v.setBackgroundColor(0x8800FFFF);
        } else {
            v.setBackgroundColor(0);
        }
        v.setTag(holder);
        return v;
    }

    private class ViewHolder {
        TextView typeTv;
        ImageView icon;
        TextView typeDescriptionTv;
    }
}
