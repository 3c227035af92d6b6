/*
 * Lists help topics from one string array. On a tap it opens WebHelpActivity on a fixed base
 * address plus the matching entry of a second array. Both arrays are indexed by the same list
 * position, so they must keep the same length and order.
 */
package com.velrara.shiftschedule.help;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.velrara.shiftschedule.BaseFragmentActivity;
import com.velrara.shiftschedule.R;

public class HelpListActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_list);
		String[] helpTopics = getResources().getStringArray(R.array.help_topics);
		String[] helpTopicUrls = getResources().getStringArray(R.array.help_topic_urls);
		ArrayAdapter<String> adapter = new HelpTopicsAdapter(this, android.R.layout.simple_list_item_1,
				helpTopics, helpTopicUrls);
		ListView lv = (ListView) findViewById(R.id.list);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView parent, View view, int position,
					long id) {
				// Position 2 shows the third topic and appends the third URL entry; a shorter URL
				// array throws ArrayIndexOutOfBoundsException.
				String url = "http://help.example/" + ((HelpTopicsAdapter)parent.getAdapter()).getUrl(position);
				Log.d("HelpListActivity", "url: " + url);
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(HelpListActivity.this, WebHelpActivity.class);
				intent.setData(uri);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * ArrayAdapter for the topic titles that also holds the parallel URL array, looked up by
	 * position.
	 */
	private class HelpTopicsAdapter extends ArrayAdapter {
		String[] helpTopicUrls;

		public HelpTopicsAdapter(Context context, int textViewResourceId,
				String[] objects, String[] helpTopicUrls) {
			super(context, textViewResourceId, objects);
			this.helpTopicUrls = helpTopicUrls;
		}
		
		public String getUrl(int pos) {
			return helpTopicUrls[pos];
		}
		
	}
}
